package com.braranor.sollezo.dao.model.chatmessage;

/**
 * 系统消息，包含群组和周边
 */
public class GroupSysMessage extends GroupNearbyMessageModel {

}
