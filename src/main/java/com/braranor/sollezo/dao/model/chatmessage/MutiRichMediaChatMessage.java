/*
 * Rich media message (msgtype 17) whose payload is a MutiRichMediaBlob, converted to and from
 * blobdata as JSON by JSONUtils. Its content text is the title of the blob's first rich media
 * item.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.dao.model.blobs.MutiRichMediaBlob;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;

public class MutiRichMediaChatMessage extends GroupNearbyMessageModel {

    private static final long serialVersionUID = 1L;
    private MutiRichMediaBlob blobObj;

    public MutiRichMediaChatMessage() {
        super();
        msgtype = 17;
    }

    @Override
    public void cleanAsEmptyMsg() {
        // After the inherited reset, drops both the parsed object and the bytes, so a later
        // encodeBlob returns null.
        super.cleanAsEmptyMsg();
        blobObj = null;
        blobdata = null;
    }

    @Override
    public String getContent() {
        // Returns null when there is no parsed object or it has no first item.
        if (blobObj != null) {
            RichMediaBlob richMediaBlob = blobObj.getFirstRichMedia();
            if (richMediaBlob != null) {
                return richMediaBlob.title;
            }
        }
        return null;
    }

    public void setBlobObj(MutiRichMediaBlob blobObj) {
        this.blobObj = blobObj;
    }

    public MutiRichMediaBlob getBlobObj() {
        return blobObj;
    }

    @Override
    public void decodeBlob() {
        // Requires non-null blobdata, because new String on a null array throws.
        blobObj = JSONUtils.fromJson(new String(blobdata), MutiRichMediaBlob.class);
    }

    @Override
    public byte[] encodeBlob() {
        if (blobObj != null) {
            blobdata = JSONUtils.toJson(blobObj).getBytes();
        }
        return blobdata;
    }
}
