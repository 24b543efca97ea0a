package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

/**
 * Declares its own httpCode, returnCode and userBean, which hide LoginBean's fields. Code that
 * reads the inherited protected fields directly sees the parent's values, not these.
 */
public class DeviceSignupBean extends LoginBean {
    private int httpCode = -1;
    private int returnCode = -1;
    private UserBean userBean = null;
    private UserConfigBean userConfigBean = null;
    private boolean alertBindPhone = false;

    /**
     * A null sessionContext returns at once and leaves every field at its default.
     */
    public DeviceSignupBean(JSONObject httpJson, SessionContext sessionContext) {
        if (sessionContext == null)
            return;
        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = decryptData(getString("data", httpJson), sessionContext);
        AZusLog.d("DeviceSignupBean", jsonObject.toString());
        returnCode = getInt("returncode", jsonObject);
        userBean = new UserBean(getJsonObject("profile", jsonObject));
        // The key is "alertBindPhone" in camel case, unlike the lowercase keys used elsewhere.
        alertBindPhone = getBoolean("alertBindPhone", jsonObject);
    }

    private JSONObject decryptData(String data, SessionContext sessionContext) {
        byte[] sourceData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = null;
        try {
            byte[] decryptedData = CryptUtil.aesDecrypt(sourceData, sessionContext.getSessionKey().getBytes(), false);
            jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
            AZusLog.d("CheckDeviceKeyBean robin", "data = " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * These overrides return this class's own fields, not the hidden ones in LoginBean.
     */
    @Override
    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public UserBean getUserBean() {
        return userBean;
    }

    @Override
    public String toString() {
        return "DeviceSignupBean [httpCode=" + httpCode + ", returnCode=" + returnCode + ", userBean=" + userBean + ", userConfigBean=" + userConfigBean
                + ", alertBindPhone=" + alertBindPhone + "]";
    }
}
