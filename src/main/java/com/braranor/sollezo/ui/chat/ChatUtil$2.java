/*
 * Downloads a chat message's content through a PublicGroupGetMessage request and reports progress
 * through a TransferTask. ajaxIn copies the message's from and to ids and its sent flag into the
 * request. Each progress update writes the sizes into the task, puts it in
 * TransferManager.activeTasks and notifies ChatLocationUtil.transferListener. A failure or a
 * finish removes the task, and a finish also passes the result to
 * ChatLocationUtil.onMessageDownloaded.
 */
package com.braranor.sollezo.ui.chat;

import com.sollezo.im.PublicGroupGetMessage;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.util.transfer.TransferManager;
import com.braranor.sollezo.util.transfer.TransferTask;

class ChatUtil$2 extends PublicGroupGetMessage
{
    private final ChatMessage message;
    private final TransferTask task;
    private final int chatType;

    ChatUtil$2(ChatMessage message, TransferTask task, int chatType)
    {
        super();
        this.message = message;
        this.task = task;
        this.chatType = chatType;
    }

    @Override
    public void ajaxIn()
    {
        super.ajaxIn();
        this.fromID = this.message.getFromId();
        this.toID = this.message.getToId();
        // recorded takes the message's sent flag, and preview is always false, so the full content
        // is requested.
        this.recorded = this.message.isSent();
        this.preview = false;
    }

    @Override
    public void ajaxProgress(long total, long current)
    {
        super.ajaxProgress(total, current);
        this.task.currentSize = (int) current;
        this.task.totalSize = (int) total;
        // The task is put again on every progress update under the same key, so it is registered
        // from the first update on.
        TransferManager.activeTasks.put(this.task.key, this.task);
        ChatLocationUtil.transferListener.onProgress(this.task);
    }

    @Override
    public void ajaxFail()
    {
        super.ajaxFail();
        TransferManager.activeTasks.remove(this.task.key);
        ChatLocationUtil.transferListener.onFailed(this.task);
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        // The task is removed before the callbacks run, so listeners already see it as no longer
        // active.
        TransferManager.activeTasks.remove(this.task.key);
        // onMessageDownloaded receives this request along with the message and chatType.
        ChatLocationUtil.onMessageDownloaded(this, this.message, this.chatType);
        ChatLocationUtil.transferListener.onFinished(this.task);
    }
}
