/*
 * Holds click listeners for list rows outside the message bubbles. One listener is empty, and the
 * lock listener reads a ChatListItem from the clicked view's tag and forwards the click to it.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.view.View;

import com.braranor.sollezo.activity.chat.control.ChatControl2;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.lock.bubble.ChatListItem;

public final class ChatItemActions {
	
	private ChatControl2 handler;

	public ChatItemActions() {
	}

	public ChatItemActions(ChatControl2 handler) {
		this.handler = handler;
	}
	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
			
	};
	
	private View.OnClickListener openChatClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ChatNavigator.openFriendInfo(v.getContext(), 10000L, 0);
		}
			
	};
	
	private View.OnClickListener lockClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ChatListItem chatItem = (ChatListItem) v.getTag();
			if (chatItem != null) {
				chatItem.onClickItem(v.getContext());
			}
		}
			
	};
	
	public View.OnClickListener getEmptyClickListener() {
		return emptyClickListener;
	}
	
	public View.OnClickListener getLockClickListener() {
		return lockClickListener;
	}
	
	/**
	 * Needs the handler passed to the one-argument constructor. After the no-argument constructor
	 * the handler is null and this call throws.
	 */
	public void refreshHandler() {
		handler.refresh();
	}
	
}
