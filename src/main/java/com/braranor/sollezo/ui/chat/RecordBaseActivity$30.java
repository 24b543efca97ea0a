/*
 * Callback for a chat-status send. A failure only logs the return code, while ajaxOut runs the
 * base handling, logs the code and passes it to RpcClient.handleReturnCode.
 */
package com.braranor.sollezo.ui.chat;

import com.sollezo.im.SendMessage;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.util.Logger;

class RecordBaseActivity$30 extends SendMessage
{
	final ChatStatusHelper outer;

	RecordBaseActivity$30( ChatStatusHelper owner)
	{
		this.outer = owner;
	}

	@Override
	public void ajaxFail()
	{
		Logger.debug("RecordBaseActivity", "sendChatStatus ajaxFail,returnCode="
				+ this.returnCode);
	}

	@Override
	public void ajaxOut()
	{
		super.ajaxOut();
		Logger.debug("RecordBaseActivity", "sendChatStatus ajaxOut,returnCode="
				+ this.returnCode);
		RpcClient.handleReturnCode(this.returnCode);
	}
}
