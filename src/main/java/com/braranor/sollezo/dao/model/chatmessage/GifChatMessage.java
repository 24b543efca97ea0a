/*
 * Handles a GIF message (msgtype 6) whose payload is a GifBlob stored in blobdata as JSON through
 * JSONUtils. decodeBlob rebuilds the object from the bytes and encodeBlob writes it back. The
 * thumbnail getter, the URL getter and the download check all read from that object.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import android.text.TextUtils;

import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.mention.GifBlob;
import com.braranor.sollezo.utils.GifCacheHolder;
import com.braranor.sollezo.utils.AppUtils;

/** 
 * @Description: gif chatmessage
 *  
 */
public class GifChatMessage extends GroupNearbyMessageModel{

    /**
     * Starts as an empty GifBlob, so the field is non-null before any decode.
     */
    private GifBlob blobObj ;

    public GifBlob getBlobObj() {
        return blobObj;
    }

    public GifChatMessage(){
        super();
        msgtype=6;
        blobObj = new GifBlob();
    }

    @Override
    public void decodeBlob() {
        // Requires blobdata to be set, because new String on a null array throws.
        blobObj = JSONUtils.fromJson(new String(blobdata), GifBlob.class);
    }

    @Override
    public byte[] encodeBlob() {
        // When blobObj is null, the current bytes are returned unchanged.
        if(blobObj != null){
            blobdata = JSONUtils.toJson(blobObj).getBytes();
        }
        return blobdata;
    }

    @Override
    public String getReplyDesc() {
        return AppUtils.getString(R.string.coco_gif);
    }

    @Override
    public String getBase64ThumbData() {
        return blobObj.thumb_bytes;
    }
    @Override
    public String getImgUrl() {
        return blobObj.getPlayAbleUrl();
    }
    public boolean isDownloaded() {
        if (!TextUtils.isEmpty(getImgUrl())) {
            String dvaUrl = getImgUrl();
            // True only when the URL is non-empty and the GIF cache maps it to a non-empty file
            // path.
            if (!TextUtils.isEmpty(GifCacheHolder.getCacheStore().getCacheFilePathByUrl(dvaUrl))) {
                return true;
            }
        }
        return false;
    }

}
