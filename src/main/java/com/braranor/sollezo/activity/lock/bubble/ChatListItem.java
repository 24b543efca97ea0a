/*
 * Base list row for chat messages shown on the lock screen. createView caches the avatar, content,
 * name and status subviews in the ViewHolder and tags them with this item. bindAdView later reads
 * those cached views to load the sender avatar and either show the sender name for incoming group
 * messages or set the send-status icon for outgoing ones. Subclasses supply the layout and can
 * turn off the avatar section through shouldShowAvatar, which also skips all of the caching and
 * listener wiring.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.WrapperListItem;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public abstract class ChatListItem extends WrapperListItem {
	protected ChatMessageModel message;
	protected ChatItemActions listener;
	/**
	 * Only set and read through its getter and setter; nothing in this class acts on it.
	 */
	private int layoutState;

	public ChatListItem(ChatMessageModel message, ChatItemActions listener) {
		super();
		this.message = message;
		this.listener = listener;
	}
	public ChatMessageModel getMessage() {
		return message;
	}
	public void setMessage(ChatMessageModel message) {
		this.message = message;
	}
	public int getLayoutState() {
		return layoutState;
	}
	public void setLayoutState(int layoutState) {
		this.layoutState = layoutState;
	}

	public long getRowId() {
		return this.message.getRowid();
	}

	/**
	 * True when ChatNavigator reports the message as incoming; every status check below then
	 * returns false, so status icons are only handled for outgoing messages.
	 */
	public boolean isSystemMessage() {
		return ChatNavigator.isIncomingMessage(message);
	}

	/**
	 * For outgoing messages, status 0 is failed, 1 sending, 2 sent and 3 delivered; bindAdView
	 * shows the sending icon for any code other than 0, 2 or 3.
	 */
	public boolean isSendingStatus() {
		return isSystemMessage() ? false : 1 == message.getStatus();
	}

	protected boolean isSentStatus() {
		return isSystemMessage() ? false : 2 == message.getStatus();
	}

	protected boolean isDeliveredStatus() {
		return isSystemMessage() ? false : 3 == message.getStatus();
	}

	protected boolean isFailedStatus() {
		return isSystemMessage() ? false : 0 == message.getStatus();
	}

	/**
	 * Hook for subclasses; returning false makes createView skip every lookup, tag and listener
	 * below.
	 */
	protected boolean shouldShowAvatar() {
		return true;
	}

	protected boolean shouldShowName() {
		return true;
	}

	@Override
	public View createView(Context context, ViewHolder viewHolder, int position,
			ViewGroup parent) {
		View view= super.createView(context, viewHolder, position, parent);
		// When this is false nothing is cached, so a subclass that binds its own views must cache
		// them itself, as FriendRequestItem and GroupEventItem do.
		if (shouldShowAvatar()) {
			View msgContent = view.findViewById(R.id.msgContent);
			View userAvatar = view.findViewById(R.id.userAvatar);
			View itemSentStatus = view.findViewById(R.id.iten_sent_status);
			View userAvatarLayout = view.findViewById(R.id.userAvatarLayout);
			viewHolder.putView(R.id.userAvatar, userAvatar);
			viewHolder.putView(R.id.msgContent, msgContent);
			viewHolder.putView(R.id.userAvatarLayout, userAvatarLayout);
			viewHolder.cacheView(view, R.id.username);
			viewHolder.cacheView(view, R.id.iten_sent_status);
			viewHolder.cacheView(view, R.id.send_progress);

			if (msgContent != null) {
				// Each tagged view carries this item, so code behind the shared listeners from
				// ChatItemActions can get the row back with getTag.
				msgContent.setTag(this);
				msgContent.setOnClickListener(listener.getLockClickListener());
				msgContent.setFocusable(true);
			}

			if (itemSentStatus != null) {
				itemSentStatus.setTag(this);
			}

			if (userAvatar != null) {
				userAvatar.setTag(this);
				userAvatar.setOnClickListener(listener.getEmptyClickListener());
				if (shouldShowName()) {
				}
			}
		}
		return view;
	}

	/**
	 * Returns null for a null message or an unknown sender; msgtype 17 resolves the sender through
	 * PlatformInfoHelper, and every other type goes through UserManager2, in both cases by
	 * fromuid.
	 */
	private String getSenderAvatarUrl() {
		if (message == null) {
			return null;
		}

		// 消息平台
		if (message.getMsgtype() == 17) {
			PlatformInfoModel music = PlatformInfoHelper.getPlatformInfo(message.getFromuid());
			if (music != null) {
				return music.getAvatarPrevUrl();
			}
		} else {
			UserModel user = UserManager2.getUserById(message.getFromuid());
			if (user != null) {
				return user.getAvatarPrevUrl();
			}
		}

		return null;
	}

	protected String getSenderName() {
		if (message == null) {
			return null;
		}

		// 消息平台
		if (message.getMsgtype() == 17) {
			PlatformInfoModel music = PlatformInfoHelper.getPlatformInfo(message.getFromuid());
			if (music != null) {
				return music.getName();
			}
		} else {
			UserModel user = UserManager2.getUserById(message.getFromuid());
			if (user != null) {
				return user.getDisplayName();
			}
		}

		return null;
	}

	@Override
	public void bindAdView(ViewHolder viewholder, int position,
			View convertView, ViewGroup parent) {
		RoundedImageView userAvatar = (RoundedImageView) viewholder
				.getView2(R.id.userAvatar);
		if (userAvatar != null) {
			userAvatar.setTag(this);
			userAvatar.loadImage(getSenderAvatarUrl());
		}

		// Incoming messages only get a visible sender name, and only when they come from the group
		// or nearby-group tables; one-to-one rows leave the name view as the layout has it.
		if (isSystemMessage()) {
			if (message.isFromNearbyGroupTable() || message.isFromGroupTable()) {
				TextView usernameView = (TextView) viewholder.getView2(R.id.username);
				if (usernameView != null) {
					usernameView.setVisibility(View.VISIBLE);
					EmojiSpannableFactory.setEmojiText(usernameView, getSenderName());
				}
			}
		} else {
			ImageView statusView = (ImageView) viewholder.getView2(R.id.iten_sent_status);
			if (statusView == null) {
				return;
			}

			// Failed and sending states make the icon visible, while sent and delivered make it
			// invisible. For example, status 2 in a group row gives icon_sent and INVISIBLE.
			boolean visible = false;
			if (isFailedStatus()) {
				statusView.setImageResource(R.drawable.chat_resend);
				visible = true;
			} else if (isSentStatus()) {
				statusView.setImageResource(R.drawable.icon_sent);
			} else if (isDeliveredStatus()) {
				statusView.setImageResource(R.drawable.icon_delivered);
			} else {
				statusView.setImageResource(R.drawable.icon_sending);
				visible = true;
			}
			// Visibility is only changed for group and nearby-group rows; other rows keep whatever
			// visibility the status view already had.
			if(message.isFromNearbyGroupTable() || message.isFromGroupTable()) {
				statusView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void onClickItem(Context context) {
	}
}
