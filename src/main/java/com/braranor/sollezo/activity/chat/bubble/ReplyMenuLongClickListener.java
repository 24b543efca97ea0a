/*
 * Long-press handler that opens a message's action menu. It stores the pressed item in a field,
 * lets the item fill a fresh ActionDialog, and routes the choice to MenuItemSelectListener, which
 * reads and then clears that same field. Delete choices go through showDeleteConfirm before
 * anything is removed.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;

class ReplyMenuLongClickListener implements View.OnLongClickListener {

	final ChatItemListeners listeners;

	ReplyMenuLongClickListener(ChatItemListeners listeners) {
		this.listeners = listeners;
		menuCallback = new MenuItemSelectListener(this);
	}

	private ActionDialog.ItemClickListener menuCallback;
	
	/**
	 * Shared with MenuItemSelectListener. A newer long press replaces it before the previous
	 * menu's choice is handled.
	 */
	BaseChatMessageItem item;

	@Override
	public boolean onLongClick(View v) {
		// Returns false when the view has no item, which leaves the long press unconsumed.
		item = (BaseChatMessageItem) v.getTag();
		if (item == null) {
			return false;
		}
		ActionDialog dlg = DialogFactory.createActionDialog(v.getContext());
		dlg.setItemClickListener(menuCallback);
		item.buildMenu(dlg);
		dlg.show();
		return true;
	}

	final void showDeleteConfirm(Context context, final ChatMessageModel model) {
		new CocoDialog.AlertDialogBuilder(context).setTitle(R.string.confirm_tag)
				.setMessage(R.string.talk_delete_message_alert)
				.setNegativeButton(R.string.Cancel, new CancelClickListener(this))
				.setPositiveButton(R.string.Delete, new DeleteClickListener(this, model))
				.setAccentButton(-2).create().show();
	}

}
