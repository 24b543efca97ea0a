package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONObject;

/**
 * 网页链接消息: url, title, description and image, kept in the blob as JSON.
 */
public class WebclipChatMessage extends GroupNearbyMessageModel {

    private static final long serialVersionUID = 1L;

    private String url;
    private String title;
    private String description;
    private String image;

    public WebclipChatMessage() {
        super();
        msgtype = ChatMessageModel.kChatMsgType_Webclip;
    }

    @Override
    public void decodeBlob() {
        try {
            // A null or non-JSON blob is caught below and leaves all four fields as they were.
            JSONObject obj = new JSONObject(new String(blobdata));
            // optString gives an empty string for a missing key instead of failing.
            url = obj.optString("url");
            title = obj.optString("title");
            description = obj.optString("description");
            image = obj.optString("image");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encodeBlob() {
        try {
            JSONObject obj = new JSONObject();
            // org.json drops a key whose value is null, so an unset field is left out and decodes
            // back as an empty string.
            obj.put("url", url);
            obj.put("title", title);
            obj.put("description", description);
            obj.put("image", image);
            blobdata = obj.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If building the JSON fails, blobdata keeps its previous value, and that is what is
        // returned.
        return blobdata;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
