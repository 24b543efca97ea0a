package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

/**
 * Carries the same fields as LoginBean plus binding details, but does not extend it.
 */
public class CheckVerifyPhoneStatusBean extends BaseJsonBean {
    protected int httpCode=-1;
    protected int returnCode=-1;
    protected UserBean userBean;
    protected UserConfigBean configBean;
    private boolean verifysuccess; //true 验证通过
    private String bindmobile;//期望绑定的手机号
    private long lastbinduid;//上次绑定的uid
    private String lastbindname;//上次绑定者的name

    public CheckVerifyPhoneStatusBean() {
    }

    /**
     * A null sessionContext means "data" arrives as plain JSON; otherwise it is Base64 text
     * decrypted with the session key.
     */
    public CheckVerifyPhoneStatusBean(JSONObject httpJson, SessionContext sessionContext) {
        httpCode=getInt("code",httpJson);
        JSONObject jsonObject= null;
        if(sessionContext==null){
            jsonObject=getJsonObject("data",httpJson);
        }else {
            jsonObject=decryptData(getString("data",httpJson),sessionContext);
        }
        returnCode=getInt("returncode",jsonObject);
        // verifysuccess is false unless the field reads "true" in any case. lastbinduid is -1 when
        // the field is absent.
        verifysuccess=getBoolean("verifysuccess",jsonObject);
        bindmobile=getString("bindmobile",jsonObject);
        lastbinduid=getLong("lastbinduid",jsonObject);
        lastbindname=getString("lastbindname",jsonObject);
        // Both beans are always created, even from an empty or null object.
        userBean=new UserBean(getJsonObject("profile",jsonObject));
        configBean=new UserConfigBean(getJsonObject("config",jsonObject));
    }
    /**
     * Decrypts the same way as LoginBean and logs under the same tag. Returns null on any failure.
     */
    private JSONObject decryptData(String data, SessionContext sessionContext){
        byte[] src= Base64.decode(data.getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject=null;
        try {
            byte[] destData= CryptUtil.aesDecrypt(src,sessionContext.getSessionKey().getBytes(),false);
            jsonObject=new JSONObject(new String(destData, "utf-8"));
            AZusLog.d("LoginBean ","data = "+jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public int getReturnCode() {
        return returnCode;
    }


    public UserBean getUserBean() {
        return userBean;
    }

    public boolean isVerifySuccess() {
        return verifysuccess;
    }

    public String getBindMobile() {
        return bindmobile;
    }

    public long getLastBindUid() {
        return lastbinduid;
    }

    public String getLastBindName() {
        return lastbindname;
    }

    /**
     * The beans are concatenated directly, so null beans print as "null".
     */
    @Override
    public String toString() {
        return "CheckVerifyPhoneStatusBean{" +
                "httpCode=" + httpCode +
                ", returnCode=" + returnCode +
                ", userBean=" + userBean +
                ", configBean=" + configBean +
                ", verifysuccess=" + verifysuccess +
                ", bindmobile='" + bindmobile + '\'' +
                ", lastbinduid=" + lastbinduid +
                ", lastbindname='" + lastbindname + '\'' +
                '}';
    }
}
