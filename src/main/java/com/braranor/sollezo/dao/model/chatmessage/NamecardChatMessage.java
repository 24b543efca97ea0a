/*
 * Name card message (msgtype 10) holding a uid, username, name and avatar URL, stored in blobdata
 * as a JSON object. encodeBlob and decodeBlob move the four fields to and from the bytes, and
 * getDisplayName picks one label from them. The static helper turns raw bytes straight into that
 * label.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import android.text.TextUtils;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;

import org.json.JSONObject;

public class NamecardChatMessage extends GroupNearbyMessageModel {

    private static final long serialVersionUID = 1L;
    private long uid;
    private String username;
    private String name;
    private String avatarUrl;

    public NamecardChatMessage() {
        super();
        msgtype = 10;
    }

    @Override
    public void decodeBlob() {
        try {
            JSONObject obj = new JSONObject(new String(blobdata));
            // The opt getters do not throw on absent keys: a missing uid reads as 0 and missing
            // strings read as empty.
            uid = obj.optLong("uid");
            username = obj.optString("username");
            name = obj.optString("name");
            avatarUrl = obj.optString("avatarUrl");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encodeBlob() {
        try {
            JSONObject obj = new JSONObject();
            // A null string field is left out, because org.json removes keys put with null;
            // decoding then yields an empty string for it.
            obj.put("uid", uid);
            obj.put("username", username);
            obj.put("name", name);
            obj.put("avatarUrl", avatarUrl);
            blobdata = obj.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return blobdata;
    }

    /**
     * Prefers a non-empty name, then a non-empty username, then the uid as decimal text. For
     * example, name "", username null and uid 42 give "42".
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ?
                TextUtils.isEmpty(username) ? ("" + uid) : username
                : name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        // The three string getters return an empty string instead of null.
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Decodes through a temporary message. If the bytes are not valid JSON, the fields stay unset
     * and the result is "0" from the default uid.
     */
    public static String getNameCardByDecodeBlob(byte[] blobdata) {
        NamecardChatMessage nc = new NamecardChatMessage();
        nc.setBlobdata(blobdata);
        nc.decodeBlob();
        String text = nc.getDisplayName();
        return text == null ? "" : text;
    }

    @Override
    public String getReplyDesc() {
        return AppUtils.getString(R.string.send_namecard_title);
    }
}
