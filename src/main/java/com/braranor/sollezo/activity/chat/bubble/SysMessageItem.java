/*
 * Row for a system event message in the list_item_group_event layout: createView caches the
 * time_split text view and bindAdView writes the event text into it. The text is built once
 * through MessageHelper2 from the ChatFirstP2PSysMessage's uid, nickname and message type. It is
 * then turned into an emoji spannable and reused on later binds. Because hasContentActions is
 * false and the base bindAdView is not called, the row has no avatar, click wiring or status icon.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.dao.model.chatmessage.ChatFirstP2PSysMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class SysMessageItem extends BaseChatMessageItem {
	private Spannable titleText;
	
	public SysMessageItem(ChatMessageModel message, ChatItemListeners listeners) {
		super(message, listeners);
	}
	
	@Override
	public void bindAdView(ViewHolder holder, int pos, View view, ViewGroup contentView) {
		if (message == null) {
			return;
		}
		TextView timeText = (TextView) holder.getView2(R.id.time_split);
		if (titleText == null) {
			// The message must be a ChatFirstP2PSysMessage; any other model type makes this cast
			// throw.
			ChatFirstP2PSysMessage chatSysMessage = (ChatFirstP2PSysMessage) message;
			String text = MessageHelper2.getAcceptedFriendText(chatSysMessage.getUid(), chatSysMessage.getNickname(), message.getMsgtype());
			titleText = EmojiSpannableFactory.buildEmojiSpannable(text, timeText);
		}
		
		timeText.setText(titleText);
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_group_event;
	}
	
	@Override
	protected boolean hasContentActions() {
		return false;
	}
	
	@Override
	public View createView(Context context, ViewHolder holder, int inflatePos, ViewGroup contentView) {
		View view = super.createView(context, holder, inflatePos, contentView);
		holder.cacheView(view, R.id.time_split);
		return view;
	}
	
}
