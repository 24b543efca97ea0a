package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckDeviceKeySignUpBean extends BaseJsonBean {
    private int httpCode = -1;
    private int returnCode = -1;
    private List<LoginBean> loginBeans = new ArrayList<LoginBean>();


    /**
     * Same layout as the device key check: "data" is decrypted with the session key, then
     * returncode and one LoginBean per "userinfo" entry are read.
     */
    public CheckDeviceKeySignUpBean(JSONObject httpJson, SessionContext sessionContext) {
        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = decryptData(getString("data", httpJson), sessionContext);
        returnCode = getInt("returncode", jsonObject);

        // toJsonObjectList returns null both for an empty array and for a null object, and the
        // null check below covers both.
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
     * Decodes Base64 with NO_WRAP, then decrypts with AES using the session key bytes, then parses
     * UTF-8 JSON. Any failure inside the try prints the trace and returns null.
     */
    private JSONObject decryptData(String data, SessionContext sessionContext) {
        JSONObject jsonObject = null;
        try {
            byte[] sourceData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
            byte[] decryptedData = CryptUtil.aesDecrypt(sourceData, sessionContext.getSessionKey().getBytes(), false);
            jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
            AZusLog.d("CheckDeviceKeySignUpBean casey" , "data = " + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public int getReturnCode() {
        return returnCode;
    }

    /**
     * loginBeans is set at construction and never reassigned, so it needs no null check here.
     */
    public int getLoginBeanCount() {
        return loginBeans.size();
    }

    public List<LoginBean> getLoginBeans() {
        return loginBeans;
    }

    @Override
    public String toString() {
        return "CheckDeviceKeySignUpBean [httpCode=" + httpCode + ", returnCode=" + returnCode + ", loginBeans=" + AppUtils.toStringList(loginBeans) + "]";
    }

}
