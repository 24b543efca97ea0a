/*
 * Handles the chosen entry of a message's action menu. It reads the item that the owning
 * ReplyMenuLongClickListener stored on long press and dispatches the entry id to the presenter
 * (copy, forward, draft, sticker), to the owner's delete confirmation, or to GifService.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.view.View;

import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

class MenuItemSelectListener implements ActionDialog.ItemClickListener {
	
	final ReplyMenuLongClickListener owner;

	MenuItemSelectListener(ReplyMenuLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(View v, int id) {
		if (owner.item == null) {
			return;
		}
		switch (id) {
			case 3: {
				owner.listeners.getPresenter().copyTextMessage(owner.item.getMessage());
				break;
			}
			case 4: {
				owner.listeners.getPresenter().forwardMessage(v.getContext(), owner.item.getMessage());
				break;
			}
			case 1: {
				ChatMessageModel message = owner.item.getMessage();
				if (message != null) {
					owner.listeners.getPresenter().saveDraft(message);
				}
				break;
			}
			case 2: {
				owner.showDeleteConfirm(v.getContext(), owner.item.getMessage());
				break;
			}
			// Only a GifChatMessage can be added. The loading indicator is shown first, then
			// GifService.addGif receives the gif's blob object.
			case 8: {
				ChatMessageModel message = owner.item.getMessage();
				if (message != null && message instanceof GifChatMessage) {
					owner.listeners.getPresenter().showLoading();
					GifService.addGif(((GifChatMessage) message).getBlobObj(), true);
				}
				break;
			}
			case 5: {
				owner.listeners.getPresenter().openSticker(v.getContext(), owner.item.getMessage());
				break;
			}
			default:
				break;
		}
		// The stored item is cleared after every selection, matched or not, so a second click
		// without a new long press returns early above.
		owner.item = null;
	}

}
