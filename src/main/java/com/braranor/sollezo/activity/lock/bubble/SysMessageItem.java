/*
 * Shows the first peer-to-peer system message, the text for an accepted friend, as a single line
 * with no avatar. The text is built once from the message's uid, nickname and type, then cached
 * and reused on later binds.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.dao.model.chatmessage.ChatFirstP2PSysMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class SysMessageItem extends ChatListItem {
	private Spannable cachedText;

	public SysMessageItem(ChatMessageModel message, ChatItemActions listener) {
		super(message, listener);
	}

	@Override
	public void bindAdView(ViewHolder viewholder, int position,
			View convertView, ViewGroup parent) {
		// With no message nothing is set, so a reused view keeps its previous text.
		if(message == null) {
			return;
		}

		TextView time = (TextView) viewholder.getView2(R.id.time_split);
		if(cachedText == null) {
			// Throws ClassCastException unless the message is a ChatFirstP2PSysMessage.
			ChatFirstP2PSysMessage sysMesage = (ChatFirstP2PSysMessage) message;
			cachedText = EmojiSpannableFactory.buildEmojiSpannable(MessageHelper2.getAcceptedFriendText(sysMesage.getUid(), sysMesage.getNickname(), message.getMsgtype()), time);
		}
		time.setText(cachedText);
	}

	@Override
	public View createView(Context context, ViewHolder viewHolder, int position,
			ViewGroup parent) {
		View v = super.createView(context, viewHolder, position, parent);
		// Cached here because the base createView skips caching when the avatar is hidden.
		viewHolder.cacheView(v, R.id.time_split);
		return v;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_group_event;
	}

	@Override
	protected boolean shouldShowAvatar() {
		return false;
	}
}
