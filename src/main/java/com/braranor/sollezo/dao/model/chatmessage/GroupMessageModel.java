/*
 * Subclass of PublicMessageModel that adds only a fixed serialVersionUID.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupMessageModel extends PublicMessageModel{
    private static final long serialVersionUID = 1L;
}
