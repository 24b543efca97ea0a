package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

/**
 * Base response for login calls: status codes plus the user's profile and config.
 */
public class LoginBean extends BaseJsonBean {

    protected int httpCode = -1;
    protected int returnCode = -1;
    protected UserBean userBean;
    protected UserConfigBean configBean;// 系统配置信息

    public LoginBean() {
    }

    /**
     * Used for the entries of a userinfo list, where both codes stay -1.
     */
    public LoginBean(UserBean userBean, UserConfigBean userConfigBean) {
        this.userBean = userBean;
        this.configBean = userConfigBean;
    }

    public LoginBean(JSONObject httpJson) {
        this(httpJson, null);
    }

    /**
     * With a session, "data" is Base64 text encrypted under the session key; without one it is
     * read as plain JSON. The profile and config beans are always constructed.
     */
    public LoginBean(JSONObject httpJson, SessionContext sessionContext) {
        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = null;
        if (sessionContext == null) {
            jsonObject = getJsonObject("data", httpJson);
        } else {
            jsonObject = decryptData(getString("data", httpJson), sessionContext);
        }
        returnCode = getInt("returncode", jsonObject);
        userBean = new UserBean(getJsonObject("profile", jsonObject));
        configBean = new UserConfigBean(getJsonObject("config", jsonObject));
    }

    /**
     * Returns null on any decoding, decryption or parsing error, and the getters then give -1 and
     * empty beans.
     */
    private JSONObject decryptData(String data, SessionContext sessionContext) {
        byte[] src = Base64.decode(data.getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = null;
        try {
            byte[] destData = CryptUtil.aesDecrypt(src, sessionContext.getSessionKey().getBytes(), false);
            jsonObject = new JSONObject(new String(destData, "utf-8"));
            AZusLog.d("LoginBean ", "data = " + jsonObject.toString());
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

    public UserConfigBean getConfigBean() {
        return configBean;
    }

    /**
     * Requires userBean and configBean to be non-null. The JSON constructors always set both.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "httpCode=" + httpCode +
                ", returnCode=" + returnCode +
                ", userBean=" + userBean.toString() +
                ", configBean=" + configBean.toString() +
                '}';
    }
}
