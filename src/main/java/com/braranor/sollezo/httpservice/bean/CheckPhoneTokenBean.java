package com.braranor.sollezo.httpservice.bean;

import org.json.JSONObject;

public class CheckPhoneTokenBean  extends BaseJsonBean {
    private int httpCode=-1;
    private int returnCode=-1;
    String cocoId;

    /**
     * "data" is read as plain JSON with no decryption. A missing "data" leaves returnCode at -1
     * and cocoId null.
     */
    public CheckPhoneTokenBean(JSONObject httpJson) {
        httpCode=getInt("code",httpJson);
        JSONObject  jsonObject=getJsonObject("data",httpJson);
        returnCode=getInt("returncode",jsonObject);
        cocoId=getString("cocoid",jsonObject);
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getCocoId() {
        return cocoId;
    }

    @Override
    public String toString() {
        return "CheckPhoneTokenBean{" +
                "httpCode=" + httpCode +
                ", returnCode=" + returnCode +
                ", cocoid=" + cocoId +
                '}';
    }
}
