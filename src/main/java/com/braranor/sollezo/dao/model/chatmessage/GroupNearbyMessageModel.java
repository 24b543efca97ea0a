/*
 * Subclass of GroupMessageModel that adds only a fixed serialVersionUID.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupNearbyMessageModel extends  GroupMessageModel {
    private static final long serialVersionUID = 1L;
}
