package com.braranor.sollezo.component.pipe;

import com.sollezo.events.Message;
import com.sollezo.im.PublicGroupGetMessage;
import com.braranor.sollezo.component.db.ChatMessage;

class PublicGroupUnsupportedMessageDownload extends PublicGroupGetMessage
{
  final CocoNetworkPipe pipe;
  private final Message message;
  private final ChatMessage dbRecord;

  PublicGroupUnsupportedMessageDownload(CocoNetworkPipe paramCocoNetworkPipe, Message paramMessage, ChatMessage paramChatMessage)
  {
    this.pipe = paramCocoNetworkPipe;
    this.message = paramMessage;
    this.dbRecord = paramChatMessage;
  }

  @Override
  public void ajaxFail()
  {
    super.ajaxFail();
    this.pipe.onDownloadFailed(this.message);
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    this.pipe.onUnsupportedDownloaded(this, this.message, this.dbRecord);
  }
}
