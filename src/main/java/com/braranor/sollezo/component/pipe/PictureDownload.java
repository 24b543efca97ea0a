/*
 * Fetches a one-to-one chat picture through GetMessage. A failure goes to the pipe's
 * onDownloadFailed with the message. A reply goes to onPictureDownloaded with this request, the
 * message, the destination file and the chat record.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.events.Message;
import com.sollezo.im.GetMessage;
import com.braranor.sollezo.component.db.ChatMessage;

import java.io.File;

class PictureDownload extends GetMessage
{
  final CocoNetworkPipe pipe;
  private final Message message;
  private final File file;
  private final ChatMessage dbRecord;

  PictureDownload(CocoNetworkPipe pipe, Message message, File file, ChatMessage dbRecord)
  {
    this.pipe = pipe;
    this.message = message;
    this.file = file;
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
    this.pipe.onPictureDownloaded(this, this.message, this.file, this.dbRecord);
  }
}
