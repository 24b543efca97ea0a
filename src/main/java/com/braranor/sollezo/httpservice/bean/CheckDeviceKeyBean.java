package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckDeviceKeyBean extends BaseJsonBean {
    private int httpCode = -1;
    private int returnCode = -1;
    private List<LoginBean> loginBeans = new ArrayList<LoginBean>();


    /**
     * "data" is Base64 text encrypted with the session key, and it is decrypted before returncode
     * and userinfo are read. Each userinfo entry becomes one LoginBean built from its "profile"
     * and "config" objects.
     */
    public CheckDeviceKeyBean(JSONObject httpJson, SessionContext sessionContext) {
        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = decryptData(getString("data", httpJson), sessionContext);
        returnCode = getInt("returncode", jsonObject);

        // A missing or empty userinfo array leaves loginBeans empty, never null.
        List<JSONObject> userInfoList = toJsonObjectList(getJsonArray("userinfo", jsonObject));
        if (userInfoList != null && userInfoList.size() > 0) {
            for (JSONObject json : userInfoList) {
                UserBean userBean = new UserBean(getJsonObject("profile", json));
                UserConfigBean configBean = new UserConfigBean(getJsonObject("config", json));
                loginBeans.add(new LoginBean(userBean, configBean));
            }
        }
    }

    /**
     * Returns null when data is missing or its decoding, decryption or JSON parsing fails. The
     * BaseJsonBean getters then give their defaults instead of throwing.
     */
    private JSONObject decryptData(String data, SessionContext sessionContext) {
        JSONObject jsonObject = null;
        try {
            byte[] sourceData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
            byte[] decryptedData = CryptUtil.aesDecrypt(sourceData, sessionContext.getSessionKey().getBytes(), false);
            jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
            AZusLog.d("CheckDeviceKeyBean robin" , "data = " + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Stays -1 when the response had no usable returncode.
     */
    public int getReturnCode() {
        return returnCode;
    }

    public List<LoginBean> getLoginBeans() {
        return loginBeans;

    }

    public int getLoginBeanCount() {
        if (loginBeans != null) {
            return loginBeans.size();
        } else {
            return 0;
        }
    }


    @Override
    public String toString() {
        return "CheckDeviceKeyBean [httpCode=" + httpCode + ", returnCode=" + returnCode + ", loginBeans=" + AppUtils.toStringList(loginBeans) + "]";
    }
}
