/*
 * Image message variant (msgtype 4) that adds the original image's URL, width and height to the
 * inherited image fields. The parent constructor first sets msgtype 1, and this constructor then
 * overwrites it with 4. Its encodeBlob and decodeBlob replace the parent's, so the inherited
 * setters also re-encode through this override, writing the five shared image keys plus the three
 * orig keys.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONObject;

/**
 * @Description: orignal imgMessage
 */
public class OrignalImageChatMessage extends ImageChatMessage {

    public OrignalImageChatMessage() {
        super();
        msgtype=4;
    }

    private String origImgUrl;
    private int origImgWidth;
    private int origImgHeight;

    public int getOrigImgWidth() {
        return origImgWidth;
    }

    public void setOrigImgWidth(int origImgWidth) {
        this.origImgWidth = origImgWidth;
        encodeBlob();
    }

    public int getOrigImgHeight() {
        return origImgHeight;
    }

    public void setOrigImgHeight(int origImgHeight) {
        this.origImgHeight = origImgHeight;
        encodeBlob();
    }

    public String getOrigImgUrl() {
        return origImgUrl;
    }

    public void setOrigImgUrl(String origImgUrl) {
        this.origImgUrl = origImgUrl;
        encodeBlob();
    }


    @Override
    public void decodeBlob() {
        try {
            JSONObject obj = new JSONObject(new String(blobdata));
            prevUrl = (String) obj.get("prevUrl");
            imgUrl = (String) obj.get("imgUrl");
            imgSize = (Integer) obj.get("imgSize");
            imgWidth = (Integer) obj.get("imgWidth");
            imgHeight = (Integer) obj.get("imgHeight");
            // getString and getInt throw on a missing key. A blob without the orig keys therefore
            // leaves the five base fields decoded and the three orig fields unchanged.
            origImgUrl = obj.getString("origImgUrl");
            origImgWidth = obj.getInt("origImgWidth");
            origImgHeight = obj.getInt("origImgHeight");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public byte[] encodeBlob() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("prevUrl", prevUrl);
            obj.put("imgUrl", imgUrl);
            obj.put("imgSize", imgSize);
            obj.put("imgWidth", imgWidth);
            obj.put("imgHeight", imgHeight);
            // A null origImgUrl leaves this key out of the JSON, and decoding such a blob then
            // stops at getString.
            obj.put("origImgUrl", origImgUrl);
            obj.put("origImgWidth", origImgWidth);
            obj.put("origImgHeight", origImgHeight);
            blobdata = obj.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return blobdata;
    }

}
