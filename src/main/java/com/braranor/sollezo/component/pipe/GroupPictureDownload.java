/*
 * Fetches a group chat picture and reports the outcome to the owning CocoNetworkPipe. A failure
 * calls onDownloadFailed with the message. A reply calls onPictureDownloaded with this request,
 * the message, the target file and its database record.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.events.Message;
import com.sollezo.im.GroupGetMessage;
import com.braranor.sollezo.component.db.ChatMessage;

import java.io.File;

class GroupPictureDownload extends GroupGetMessage
{
  final CocoNetworkPipe pipe;
  private final Message message;
  private final File file;
  private final ChatMessage dbRecord;

  GroupPictureDownload(CocoNetworkPipe pipe, Message message, File file, ChatMessage dbRecord)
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
