/*
 * Shows a group or nearby system event as one line of emoji-aware text in the time-split view, and
 * hides that view when no text could be built. The text comes from GroupMessageUtil when the
 * message is from the group table and from NearbyMessageUtil otherwise. It is built once and
 * cached in spannableText.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupEventItem extends BaseChatMessageItem
{
	/**
	 * Cached text; it stays null when building returns null, so the build is tried again on each
	 * bind.
	 */
	private Spannable spannableText;


	public GroupEventItem(ChatMessageModel message, ChatItemListeners listeners)
	{
		super(message, listeners);
	}

	@Override
	protected boolean hasContentActions()
	{
		return false;
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View convertView,
			ViewGroup parent)
	{
		// With no message, the cached view is left as it was last bound.
		if (message == null)
		{
			return;
		}
		
		TextView text = (TextView) holder.getView(R.id.time_split);
		if (spannableText == null)
		{
			String msg = null;
			// The nearby variant also receives the session id and sender uid; the group variant
			// needs only the type and blob.
			if (message.isFromGroupTable())
			{
				msg = GroupMessageUtil.getGroupEventTip(message.getMsgtype(),
						message.getBlobdata());
			} else
			{
				msg = NearbyMessageUtil.getGroupEventTip(message.getSessionid(),
						message.getMsgtype(), message.getBlobdata(),message.getFromuid());
			}

			spannableText = EmojiSpannableFactory.buildEmojiSpannable(msg, text);
		}

		if(spannableText == null)
		{
			text.setVisibility(View.GONE);
		}
		else
		{
			text.setText(spannableText);
			text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int position,
			ViewGroup parent)
	{
		View view = super.createView(ctx, holder, position, parent);
		holder.cacheView(view, R.id.time_split);
		return view;
	}

	@Override
	public int getContentLayoutId()
	{
		return R.layout.list_item_group_event;
	}


}
