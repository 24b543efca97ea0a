/*
 * Shows a group or nearby-group event message as a single line of text with no avatar. The tip
 * text is built once, with GroupMessageUtil for group-table messages and NearbyMessageUtil for the
 * others, then cached and set again on every later bind.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupEventItem extends ChatListItem {
	private Spannable cachedText;

	public GroupEventItem(ChatMessageModel message, ChatItemActions listener) {
		super(message, listener);
	}

	@Override
	public void bindAdView(ViewHolder viewholder, int position,
			View convertView, ViewGroup parent) {
		// With no message nothing is set, so a reused view keeps the text from its previous row.
		if(message == null) {
			return;
		}
		TextView time = (TextView) viewholder.getView2(R.id.time_split);
		if(cachedText == null) {
			if(message.isFromGroupTable()) {
				cachedText = EmojiSpannableFactory.buildEmojiSpannable(GroupMessageUtil.getGroupEventTip(message.getMsgtype(), message.getBlobdata()), time);
			}else {
				// The nearby path also passes the session id and sender uid, which the group path
				// does not need.
				cachedText = EmojiSpannableFactory.buildEmojiSpannable(NearbyMessageUtil.getGroupEventTip(message.getSessionid(), message.getMsgtype(), message.getBlobdata(), message.getFromuid()), time);
			}
		}
		time.setText(cachedText);
	}

	@Override
	public View createView(Context context, ViewHolder viewHolder, int position,
			ViewGroup parent) {
		View v = super.createView(context, viewHolder, position, parent);
		// Cached here because the base createView caches nothing when the avatar is hidden.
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
