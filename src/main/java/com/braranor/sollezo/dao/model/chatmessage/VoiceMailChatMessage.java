/*
 * Voice-mail variant of an audio message: it marks itself as message type 16 and adds a single
 * vmailId to the parent's JSON blob through the extra-blob hooks.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMailChatMessage extends AudioChatMessage {
    
    private static final long serialVersionUID = 1L;

    public VoiceMailChatMessage() {
        msgtype = 16;
    }
    
    private String vmailId;

    @Override
    protected void decodeExtraBlob(final JSONObject json) {
        if(null != json ) {
            // A missing key gives an empty string, not null.
            vmailId = json.optString("vmailId");
        }
    }

    @Override
    protected void encodeExtraBlob(final JSONObject json) {   
        try{
            json.put("vmailId", vmailId);
        } catch (JSONException e) {
        }
    }

    public String getVmailId() {
        return vmailId;
    }

    public void setVmailId(final String vmailId) {
        this.vmailId = vmailId;
    }
    
}
