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

  PictureDownload(CocoNetworkPipe paramCocoNetworkPipe, Message paramMessage, File paramFile, ChatMessage paramChatMessage)
  {
    this.pipe = paramCocoNetworkPipe;
    this.message = paramMessage;
    this.file = paramFile;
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
    this.pipe.onPictureDownloaded(this, this.message, this.file, this.dbRecord);
  }
}
