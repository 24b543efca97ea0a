/*
 * Its constructor sets msgtype to -1, the only negative type code among these message models.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class UnkownChatMessage extends GroupNearbyMessageModel {

    public UnkownChatMessage() {
        super();
        this.msgtype = -1;
    }
}
