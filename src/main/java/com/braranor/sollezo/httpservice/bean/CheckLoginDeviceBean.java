package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

/**
 * Fills the inherited LoginBean fields from an encrypted response that holds a single profile
 * rather than a list.
 */
public class CheckLoginDeviceBean extends LoginBean {

    /**
     * Leaves both codes at -1 and both beans null.
     */
    public CheckLoginDeviceBean() {
    }

    /**
     * Unlike LoginBean, this always decrypts "data"; there is no plain-JSON path.
     */
    public CheckLoginDeviceBean(JSONObject httpJson, SessionContext sessionContext) {

        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = decryptData(getString("data", httpJson), sessionContext);
        returnCode = getInt("returncode", jsonObject);
        userBean = new UserBean(getJsonObject("profile", jsonObject));
        configBean = new UserConfigBean(getJsonObject("config", jsonObject));

    }


    private JSONObject decryptData(String data, SessionContext sessionContext) {
        byte[] sourceData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = null;
        try {

            byte[] decryptedData = CryptUtil.aesDecrypt(sourceData, sessionContext.getSessionKey().getBytes(), false);
            jsonObject = new JSONObject(new String(decryptedData, "utf-8"));
            AZusLog.d("CheckLoginDeviceBean ", "data = " + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public UserBean getUserBean() {
        return userBean;
    }

    @Override
    public UserConfigBean getConfigBean() {
        return configBean;
    }

    /**
     * Requires userBean and configBean to be non-null. The JSON constructor always sets both.
     */
    @Override
    public String toString() {
        return "CheckLoginDeviceBean{" +
                "httpCode=" + httpCode +
                ", returnCode=" + returnCode +
                ", userBean=" + userBean.toString() +
                ", configBean=" + configBean.toString() +
                '}';
    }
}
