/*
 * Fetches a one-to-one voice message through GetMessage. A failure reports the message to the
 * pipe's onDownloadFailed. A reply passes this request, the message and its chat record to the
 * pipe's onVoiceConverted.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.events.Message;
import com.sollezo.im.GetMessage;
import com.braranor.sollezo.component.db.ChatMessage;

class VoiceDownload extends GetMessage
{
  final CocoNetworkPipe pipe;
  private final Message message;
  private final ChatMessage dbRecord;

  VoiceDownload(CocoNetworkPipe pipe, Message message, ChatMessage dbRecord)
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
