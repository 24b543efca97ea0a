/*
 * A list row with no data of its own: each time its view is created it posts an unread event to
 * the chat controller, if one was given, and binding does nothing.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.control.ChatControlContract;
import com.braranor.sollezo.activity.chat.control.ChatEvent;
import com.braranor.sollezo.activity.list.WrapperListItem;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class MoreItem extends WrapperListItem
{
	/**
	 * May be null, in which case creating the view posts nothing.
	 */
	private ChatControlContract listener;
	public MoreItem(ChatControlContract listener){
		this.listener = listener;
	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int position, ViewGroup parent)
	{
		View view = super.createView(ctx, holder, position, parent);
		if(listener!=null)
			listener.postEvent(ChatEvent.ofUnread());
		return view;
	}
	@Override
	public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent)
	{

	}

	@Override
	public int getContentLayoutId()
	{
		return R.layout.list_item_chat_more;
	}
}
