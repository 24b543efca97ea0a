/*
 * Sticker message (msgtype 11) that stores a set id and a sticker id in blobdata as JSON. Its
 * setters do not re-encode, so encodeBlob has to be called after changing them.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONObject;

public class StickerChatMessage extends GroupNearbyMessageModel {

    private static final long serialVersionUID = 8544405162198860076L;
    
    public StickerChatMessage() {
        super();
        msgtype=11;
    }
    
    private long setID;
    private long stickerID;


    /** 
     * @Fields setID : set ID
     */ 
    public long getSetID() {
        return setID;
    }


    /** 
     * @Fields setID : set ID
     */ 
    public void setSetID(long setID) {
        this.setID = setID;
    }


    /** 
     * @Fields stickerID : sticker ID
     */ 
    public long getStickerID() {
        return stickerID;
    }


    /** 
     * @Fields stickerID : sticker ID
     */ 
    public void setStickerID(long stickerID) {
        this.stickerID = stickerID;
    }


    @Override
    public byte[] encodeBlob(){
        try {
            JSONObject obj=new JSONObject();
            obj.put("setID", setID);
            // Example: setID 2 and stickerID 15 encode as {"setID":2,"stickerID":15}.
            obj.put("stickerID", stickerID);
            blobdata = obj.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return blobdata;
    }
    
    @Override
    public void decodeBlob(){
        try {
            JSONObject obj = new JSONObject(new String(blobdata));
            setID = obj.optLong("setID");
            // Absent keys decode as 0, and invalid JSON leaves both ids unchanged.
            stickerID = obj.optLong("stickerID");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public String getReplyDesc() {
        // Uses the inherited content text as the reply description rather than a fixed resource
        // string.
        return getContent();
    }
}
