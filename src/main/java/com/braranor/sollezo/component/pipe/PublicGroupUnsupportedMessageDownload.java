/*
 * Fetches a public group message of an unsupported type for the owning pipe. A failure calls
 * onDownloadFailed with the message. A reply passes this request, the message and its database
 * record to onUnsupportedDownloaded.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.events.Message;
import com.sollezo.im.PublicGroupGetMessage;
import com.braranor.sollezo.component.db.ChatMessage;

class PublicGroupUnsupportedMessageDownload extends PublicGroupGetMessage
{
  final CocoNetworkPipe pipe;
  private final Message message;
  private final ChatMessage dbRecord;

  PublicGroupUnsupportedMessageDownload(CocoNetworkPipe pipe, Message message, ChatMessage dbRecord)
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
    this.pipe.onUnsupportedDownloaded(this, this.message, this.dbRecord);
  }
}
