package com.braranor.sollezo.httpservice.bean;

import org.json.JSONObject;

/**
 * Plain-JSON login response that also carries a formatted and an example phone number.
 */
public class PhoneLoginBean extends LoginBean {
    private String formatPhone;
    private String examplePhone;

    /**
     * Runs LoginBean's empty constructor implicitly, then fills the inherited fields. "data" is
     * never decrypted.
     */
    public PhoneLoginBean(JSONObject httpJson) {
        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = getJsonObject("data", httpJson);
        returnCode = getInt("returncode", jsonObject);
        formatPhone = getString("formatphone", jsonObject);
        examplePhone = getString("examplephone", jsonObject);
        userBean = new UserBean(getJsonObject("profile", jsonObject));
        configBean = new UserConfigBean(getJsonObject("config", jsonObject));
    }

    public String getExamplePhone() {
        return examplePhone;
    }

    /**
     * The beans are concatenated without calling toString on them, so null beans print as "null".
     */
    @Override
    public String toString() {
        return "PhoneLoginBean{" +
                "httpCode=" + httpCode +
                ", returnCode=" + returnCode +
                ", formatphone='" + formatPhone + '\'' +
                ", userBean=" + userBean +
                ", examplephone='" + examplePhone + '\'' +
                '}';
    }
}
