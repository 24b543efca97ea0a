/*
 * One set of view listeners shared by every chat row. Each handler reads the BaseChatMessageItem
 * that createView put in the view's tag and forwards to that item or to the ChatControlContract
 * presenter. Clicks open details or a profile, jump to a quoted message, or offer to resend a
 * failed message; long clicks open the item's action menu or call onFetchProgress. The presenter
 * is only set by the one-argument constructor, and every handler that uses it needs it to be
 * non-null.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.DialogInterface;
import android.view.View;

import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.control.ChatControlContract;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

public class ChatItemListeners {
	ChatControlContract presenter;

	public ChatItemListeners() {

	}

	public ChatItemListeners(ChatControlContract presenter) {
		this.presenter = presenter;
	}

	/**
	 * Jumps to the quoted message through presenter.locateMessage. It does so only when the row
	 * has a relate message with both sender_uid and relate_msg_id present.
	 */
	private View.OnClickListener replyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseChatMessageItem item = (BaseChatMessageItem) v.getTag();
			if (item != null) {
				ChatMessageModel message = item.getMessage();
				if (message != null) {
					RelateMsgPB relateMsg = message.getRelateMsgPB();
					if (relateMsg != null && relateMsg.sender_uid != null && relateMsg.relate_msg_id != null) {
						presenter.locateMessage(relateMsg.sender_uid, relateMsg.relate_msg_id);
					}
				}
			}
		}

	};

	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseChatMessageItem item = (BaseChatMessageItem) v.getTag();
			if (item != null) {
				item.openUserProfile(v.getContext(), presenter.getSubType());
			}
		}

	};

	public View.OnClickListener getShareClickListener() {
		return shareClickListener;
	}

	/**
	 * Always returns true, so the long press is consumed even when the view carries no item.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			BaseChatMessageItem item = (BaseChatMessageItem) v.getTag();
			if (item != null) {
				presenter.onFetchProgress(item.getFromUid());
			}
			return true;
		}

	};

	public View.OnLongClickListener getLongClickListener() {
		return longClickListener;
	}

	private View.OnClickListener openChatClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ChatNavigator.openFriendInfo(v.getContext(), 10000L, 0);
		}

	};

	private View.OnClickListener dialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseChatMessageItem item = (BaseChatMessageItem) v.getTag();
			if (item == null) {
				return;
			}
			item.openDetail(v.getContext());
		}

	};

	public View.OnClickListener getMenuClickListener() {
		return dialogClickListener;
	}

	/**
	 * Built with this instance so the menu and delete dialogs can reach the presenter through
	 * getPresenter.
	 */
	private View.OnLongClickListener menuLongClickListener = new ReplyMenuLongClickListener(this);

	public View.OnLongClickListener getMenuLongClickListener() {
		return menuLongClickListener;
	}

	private View.OnClickListener resendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final BaseChatMessageItem item = (BaseChatMessageItem) v.getTag();
			if (item != null) {
				showResendDialog(item, v);
			}
		}

	};

	public View.OnClickListener getResendClickListener() {
		return resendClickListener;
	}

	public View.OnClickListener getReplyClickListener() {
		return replyClickListener;
	}

	/**
	 * Offers a resend only when the item's status is failed. The cancel button does nothing, and
	 * OK hands the message to presenter.retryMessage.
	 */
	private void showResendDialog(final BaseChatMessageItem item, View v) {
		if (item.isFailed()) {
			new CocoDialog.AlertDialogBuilder(v.getContext()).setMessage(R.string.delivery_fail_resend)
					.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							presenter.retryMessage(item.getMessage());
						}
					}).create().show();
		}
	}

	public int getViewMode() {
		return presenter.getSessionType();
	}

	public ChatPictureManager getChatContext() {
		return presenter.getSessionHelper();
	}

	public void notifyDataChanged() {
		presenter.registerListener();
	}

	public ChatControlContract getPresenter() {
		return presenter;
	}
}
