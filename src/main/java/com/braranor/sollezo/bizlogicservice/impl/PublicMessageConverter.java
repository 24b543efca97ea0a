/*
 * Converts public-message data into ChatMessageModel objects, either by cloning a stored
 * PublicMessageModel or by building one from a PublicMessageNotify. Each non-null result is marked
 * as coming from the public message table.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import com.sollezo.javaserver.cocopublicapp.proto.PublicMessageNotify;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.PublicMessageModel;
import com.braranor.sollezo.utils.TimeConverter;

import java.io.IOException;

public final class PublicMessageConverter
{
  public static ChatMessageModel toChatMessage(PublicMessageModel publicMsg)
  {
    // cloneToTypedModel may return null. A null result skips the marking and is returned unchanged
    // to the caller.
    ChatMessageModel msg = MessageProtoConverter.cloneToTypedModel(publicMsg);
    if (msg != null) {
      msg.setFromPublicMsgTable();
    }
    return msg;
  }

  public static ChatMessageModel buildChatMessage(PublicMessageNotify notify)
    throws IOException
  {
    ChatMessageModel msg = MessageProtoConverter.createMessageModel(notify.type.intValue(), notify.data);
    if (msg != null)
    {
      // When the model created from the notify's type and data has msgtype -1, the whole
      // serialized notify is kept as blob data.
      if (msg.getMsgtype() == -1) {
        msg.setBlobdata(notify.toByteArray());
      }
      msg.setTouid(notify.touid.longValue());
      msg.setFromuid(notify.pid.longValue());
      // The session id is the decimal text of pid, the same value stored as fromuid.
      msg.setSessionid(String.valueOf(notify.pid));
      msg.setSrvMsgId(notify.msgid.longValue());
      // One time parsed from the server msgid feeds both msgtime and displaytime.
      long mt = TimeConverter.parseMsgId(notify.msgid.longValue()).msgTime;
      msg.setMsgtime(mt);
      msg.setDisplaytime(mt);
      msg.setFromPublicMsgTable();
      // Each built message gets a fresh local row id from SessionManager.
      msg.setRowid(SessionManager.getInstance().nextRowId());
    }
    return msg;
  }
}
