/*
 * Group and nearby message whose constructor only sets msgtype to 514.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class SayHiChatMessage extends GroupNearbyMessageModel {
    private static final long serialVersionUID = 1L;

    public SayHiChatMessage() {
        super();
        msgtype = 514;
    }
}
