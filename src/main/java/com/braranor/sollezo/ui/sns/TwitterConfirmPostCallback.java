/*
 * Handles the server reply to a voice-message share on Twitter. MessageQueue first processes the
 * return code. On code 0, the shared text is sent as a new chat message from the current user,
 * with the voice message's content as its extra. The loading view is then hidden and
 * TwitterConfirmSucceededTask is posted. Any other code goes through ajaxFail, which posts
 * TwitterConfirmFailedTask.
 */
package com.braranor.sollezo.ui.sns;

import com.sollezo.im.ShareOnTwitter;
import com.braranor.sollezo.component.db.MessageDao;
import com.braranor.sollezo.component.pipe.MessageQueue;
import com.braranor.sollezo.util.ClientUtils;

class TwitterConfirmPostCallback extends ShareOnTwitter
{
    final TwitterConfirmClickListener listener;
    private final String message;

    TwitterConfirmPostCallback( final TwitterConfirmClickListener listener,
            final String message)
    {
        super();
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        MessageQueue.handleReturnCode(returnCode);
        if (returnCode != 0) this.ajaxFail();
        else
        { // Create a message.
            // The chat message is built and sent before the loading view is hidden and the success
            // task is posted.
            MessageDao
                    .createMessage(
                            1,
                            ClientUtils.getUserId(),
                            11010,
                            message,
                            true,
                            false)
                    .setExtra(listener.activity.voiceMessage.getContent()).send();

            listener.activity.hideLoading();

            listener.activity.postUiTask(new TwitterConfirmSucceededTask(this));
        }
    }

    @Override
    public void ajaxFail()
    {
        // Failure only posts the failed task; this method does not hide the loading view.
        listener.activity.postUiTask(new TwitterConfirmFailedTask(this));
    }
}
