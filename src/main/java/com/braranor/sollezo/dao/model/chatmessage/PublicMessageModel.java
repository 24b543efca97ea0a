/*
 * Subclass of ChatMessageModel that adds only a fixed serialVersionUID.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class PublicMessageModel extends ChatMessageModel {
    private static final long serialVersionUID = 1L;
}
