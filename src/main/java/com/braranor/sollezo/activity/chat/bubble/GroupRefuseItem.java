/*
 * Shows the names tied to a group refusal message as emoji-aware text in the time-split view. For
 * group-table messages GroupMessageUtil joins the id list; otherwise NearbyMessageUtil formats it
 * together with the message type. The result is built on the first bind and cached for later
 * binds.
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
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageRefuse;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupRefuseItem extends BaseChatMessageItem
{
	private GroupSysMessageRefuse refuseMessage;
	private Spannable spannableText;


	public GroupRefuseItem(ChatMessageModel message, ChatItemListeners listeners)
	{
		super(message, listeners);
		// The constructor casts, so any message passed in must be a GroupSysMessageRefuse.
		this.refuseMessage = (GroupSysMessageRefuse) message;
	}

	@Override
	protected boolean hasContentActions()
	{
		return false;
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent)
	{
		if (refuseMessage == null)
		{
			return;
		}

		TextView text = (TextView) holder.getView(R.id.time_split);
		// Built once per item; a null result is rebuilt on the next bind.
		if (spannableText == null)
		{
			String result = null;
			if (message.isFromGroupTable())
			{
				result = GroupMessageUtil.joinUserNames(refuseMessage.getIds());
			} else
			{
				result = NearbyMessageUtil.formatUserNames(refuseMessage.getMsgtype(),refuseMessage.getIds());
			}
			spannableText = EmojiSpannableFactory.buildEmojiSpannable(result, text);

		}
		// The view's visibility is left untouched here, whatever text was built.
		text.setText(spannableText);

	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int position, ViewGroup parent)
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
