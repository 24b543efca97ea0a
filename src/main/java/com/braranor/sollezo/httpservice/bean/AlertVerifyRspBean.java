package com.braranor.sollezo.httpservice.bean;

import android.text.TextUtils;

import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.utils.EmptyStub;

public class AlertVerifyRspBean extends EmptyStub{
    public int returnCode;
    public boolean alert;
    public long alertcycle;
    /**
     * Returns null for a null or empty string; otherwise returns whatever JSONUtils.fromJson
     * builds for this class.
     */
    public static AlertVerifyRspBean fromJson(String json){
        AlertVerifyRspBean result=null;
        if(TextUtils.isEmpty(json)){
            return result;
        }
        result=JSONUtils.fromJson(json, AlertVerifyRspBean.class);
        return result;
    }
}
