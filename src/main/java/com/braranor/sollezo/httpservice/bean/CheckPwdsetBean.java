package com.braranor.sollezo.httpservice.bean;

import org.json.JSONObject;

public class CheckPwdsetBean extends BaseJsonBean {
    private int httpCode=-1;
    private int returnCode=-1;


    /**
     * Only the status codes are kept. Each stays -1 when its field is missing or not an integer.
     */
    public CheckPwdsetBean(JSONObject httpJson) {
        httpCode = getInt("code", httpJson);
        JSONObject jsonObject = getJsonObject("data", httpJson);
        returnCode = getInt("returncode", jsonObject);
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return "CheckPwdsetBean{" +
                "httpCode=" + httpCode +
                ", returnCode=" + returnCode +
                '}';
    }
}
