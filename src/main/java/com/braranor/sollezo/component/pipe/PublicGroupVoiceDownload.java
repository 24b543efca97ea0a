/*
 * Fetches a public group voice message through PublicGroupGetMessage. A failure reports the
 * message to the pipe's onDownloadFailed. A reply gives this request, the message and its database
 * record to the pipe's onVoiceConverted.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.events.Message;
import com.sollezo.im.PublicGroupGetMessage;
import com.braranor.sollezo.component.db.ChatMessage;

class PublicGroupVoiceDownload extends PublicGroupGetMessage
{
  final CocoNetworkPipe pipe;
  private final Message message;
  private final ChatMessage dbRecord;

  PublicGroupVoiceDownload(CocoNetworkPipe pipe, Message message, ChatMessage dbRecord)
  {
    this.pipe = pipe;
    this.message = message;
    this.dbRecord = dbRecord;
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
    this.pipe.onVoiceConverted(this, this.message, this.dbRecord);
  }
}
