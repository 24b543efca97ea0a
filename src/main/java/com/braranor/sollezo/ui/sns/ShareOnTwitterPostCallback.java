/*
 * Handles the server reply to a Twitter share. RpcClient first processes the return code. Code 0
 * then posts TwitterShareSucceededTask, and any other code goes through ajaxFail, which posts
 * TwitterShareFailedTask onto the activity.
 */
package com.braranor.sollezo.ui.sns;

import com.sollezo.im.ShareOnTwitter;
import com.braranor.sollezo.component.RpcClient;

class ShareOnTwitterPostCallback extends ShareOnTwitter
{
    final TwitterPostClickListener listener;

    ShareOnTwitterPostCallback(final TwitterPostClickListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        RpcClient.handleReturnCode(returnCode);
        if (returnCode != 0)
            this.ajaxFail();
        else
        {
            listener.activity.post(new TwitterShareSucceededTask(this));
        }
    }

    @Override
    public void ajaxFail()
    {
        listener.activity.post(new TwitterShareFailedTask(this));
    }
}
