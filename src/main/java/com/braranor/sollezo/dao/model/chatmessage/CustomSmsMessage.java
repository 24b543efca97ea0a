package com.braranor.sollezo.dao.model.chatmessage;

/**
 * A phone SMS shown in the lock-screen chat. It is not stored; type 1 is sent, 2 received.
 */
public class CustomSmsMessage extends ChatMessageModel {

    private static final long serialVersionUID = 1L;

    private long sms_id;
    private String sms_phoneNumber;
    private String sms_content;
    private long sms_Date;
    private int type;

    public CustomSmsMessage(long id, String phoneNumber, String content, long date, int type) {
        super();
        // Sets the SMS type before the setters below run, so msgtype and getSmsOrCocoType agree.
        msgtype = ChatMessageModel.kChatMsgType_Sms;
        this.sms_id = id;
        this.sms_phoneNumber = phoneNumber;
        this.sms_content = content;
        this.sms_Date = date;
        this.type = type;
        setContent(content);
        // The phone number is used as the session id, so all SMS with one number share a session.
        setSessionid(phoneNumber);
        // Both the message time and the display time take the SMS date.
        setMsgtime(date);
        setDisplaytime(date);
    }

    @Override
    public int getSmsOrCocoType() {
        return ChatMessageModel.kChatMsgType_Sms;
    }

    public String getSms_phoneNumber() {
        return sms_phoneNumber;
    }

    public String getSms_content() {
        return sms_content;
    }

    public long getSms_Date() {
        return sms_Date;
    }

    public int getType() {
        return type;
    }
}
