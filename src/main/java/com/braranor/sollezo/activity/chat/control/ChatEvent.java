/*
 * Describes one chat-list change that travels with the message list to
 * ChatControlView.onMessagesUpdated. Instances come only from static factories. Each factory fixes
 * an integer type code and sets the fields that kind needs. There are no setters, and fields a
 * factory does not set keep false, zero or null.
 */
package com.braranor.sollezo.activity.chat.control;

import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

public final class ChatEvent {

    /**
     * The factories use codes 1 to 9 and 11; no factory produces 10.
     */
    private int type;

    private ChatMessageModel message;

    private boolean showHeader = false;

    private boolean unread = false;

    private long cocoId;

    private boolean fromSelf = false;

    private ChatEvent(int type) {
        this.type = type;
    }

    private ChatEvent(int type, ChatMessageModel message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Type 3 is the only kind that both carries a message and sets showHeader.
     */
    public static ChatEvent ofHeader(ChatMessageModel message) {
        ChatEvent chatEvent = new ChatEvent(3, message);

        chatEvent.showHeader = true;

        // A null message is accepted; fromSelf then stays false, as it does for every other
        // factory.
        if( message != null) {
            chatEvent.fromSelf = ChatNavigator.isIncomingMessage(message);
        }

        return chatEvent;
    }

    public static ChatEvent ofReply(ChatMessageModel message) {
        return new ChatEvent(4, message);
    }

    public static ChatEvent ofRecall(ChatMessageModel message) {
        return new ChatEvent(5,message);
    }

    public static ChatEvent ofNotice() {
        ChatEvent event = new ChatEvent(1);
        event.showHeader = true;
        return event;
    }

    public static ChatEvent ofDivider(){
        ChatEvent event = new ChatEvent(8);
        event.showHeader = true;
        return event;
    }

    public static ChatEvent ofTyping(){
        ChatEvent event = new ChatEvent(9);
        event.showHeader = true;
        return event;
    }

    /**
     * Type 2 is the only kind with unread set.
     */
    public static ChatEvent ofUnread() {
        ChatEvent event = new ChatEvent(2);

        event.unread = true;

        return event;
    }

    public static ChatEvent ofTime() {
        return new ChatEvent(6);
    }

    /**
     * Types 7 and 11 each carry only a coco id, and neither sets showHeader.
     */
    public static ChatEvent ofCocoId(long cocoId1) {
        ChatEvent event = new ChatEvent(7);
        event.cocoId = cocoId1;

        return event;
    }
    public static ChatEvent ofCocoIdNotice(long cocoId1) {
        ChatEvent event = new ChatEvent(11);
        event.cocoId = cocoId1;

        return event;
    }

    public int getType() {
        return type;
    }

    public ChatMessageModel getMessage() {
        return message;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isUnread() {
        return unread;
    }

    public long getCocoId() {
        return cocoId;
    }

    public boolean isFromSelf() {
        return fromSelf;
    }

}
