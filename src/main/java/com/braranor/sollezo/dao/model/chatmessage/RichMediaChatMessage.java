/*
 * Rich media message (msgtype 15) whose payload is one RichMediaBlob, converted to and from
 * blobdata as JSON by JSONUtils. Its content is that blob's title, or null when no blob is held.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;

public class RichMediaChatMessage extends GroupNearbyMessageModel{

    private static final long serialVersionUID = 1L;
    private RichMediaBlob blobObj;

    public RichMediaChatMessage() {
        super();
        msgtype = 15;
    }

    public RichMediaBlob getBlobObj() {
        return blobObj;
    }

    public void setBlobObj(RichMediaBlob blobObj) {
        this.blobObj = blobObj;
    }

    @Override
    public void cleanAsEmptyMsg() {
        super.cleanAsEmptyMsg();

        // Clears the parsed object and the bytes together, so a later encodeBlob returns null
        // instead of the old payload.
        blobObj = null;
        blobdata = null;
    }

    @Override
    public String getContent() {
        if (blobObj != null) {
            return blobObj.title;
        }
        return null;
    }

    @Override
    public void decodeBlob() {
        blobObj = JSONUtils.fromJson(new String(blobdata), RichMediaBlob.class);
    }

    @Override
    public byte[] encodeBlob() {
        // With no blob object, the current bytes are returned unchanged.
        if (blobObj != null) {
            blobdata = JSONUtils.toJson(blobObj).getBytes();
        }
        return blobdata;
    }


}
