/*
 * Sharing message (msgtype 12) that stores a set id and a sticker title in blobdata as a small
 * JSON object. The setters only change fields, so encodeBlob must run before the bytes reflect
 * them.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONObject;

public class ShareStickerChatMessage extends GroupNearbyMessageModel {


    private static final long serialVersionUID = -131733035363781346L;
    
    public ShareStickerChatMessage() {
        super();
        msgtype=12;
    }
    
    private long setID;
    private String stickerTitle;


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
     * @Fields stickerTitle : set title
     */ 
    public String getStickerTitle() {
        return stickerTitle;
    }


    /** 
     * @Fields stickerTitle : set title
     */ 
    public void setStickerTitle(String stickerTitle) {
        this.stickerTitle = stickerTitle;
    }

    @Override
    public byte[] encodeBlob(){
        try {
            JSONObject obj=new JSONObject();
            // Example: setID 7 and title "Cats" encode as {"setID":7,"stickerTitle":"Cats"}, and a
            // null title drops that key.
            obj.put("setID", setID);
            obj.put("stickerTitle", stickerTitle);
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
            // Missing keys decode as 0 and an empty title. A parse failure leaves both fields as
            // they were and is only printed.
            setID = obj.optLong("setID");
            stickerTitle = obj.optString("stickerTitle");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
   
}
