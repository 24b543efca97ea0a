/*
 * Positive-button handler for the delete confirmation. It deletes the message captured when the
 * dialog was built, through the presenter of the owner's shared ChatItemListeners.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.DialogInterface;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

class DeleteClickListener implements DialogInterface.OnClickListener {
	
	final ReplyMenuLongClickListener owner;
	final ChatMessageModel model;

	DeleteClickListener(ReplyMenuLongClickListener owner, ChatMessageModel model) {
		this.owner = owner;
		this.model = model;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.listeners.getPresenter().deleteMessage(model);
	}

}
