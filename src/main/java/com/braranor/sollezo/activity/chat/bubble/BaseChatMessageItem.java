/*
 * Shared base for chat rows that wrap a ChatMessageModel. createView inflates the row through
 * WrapperListItem, caches its child views in the ViewHolder, tags the avatar, content and status
 * views with this item, wires them to the shared ChatItemListeners, and fills any reply preview
 * from the message's RelateMsgPB. bindAdView then refreshes the avatar, the group sender name and
 * the outgoing status icon on each bind. Listeners read the item back from the view tag, so the
 * tag set here is what routes clicks to getMessage, openUserProfile, openDetail and buildMenu. The
 * pressed flag survives view recreation because createView reapplies it.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.image.ImageViewEx;
import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.WrapperListItem;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public abstract class BaseChatMessageItem extends WrapperListItem {

	/**
	 * The wrapped message. getAvatarUrl and getDisplayName2 guard against null, but most other
	 * methods dereference it directly, so it must be set before the row is built or bound.
	 */
	protected ChatMessageModel message;
	/**
	 * Shared handler set, which may be null. When it is null, createView wires no click handlers
	 * and isMenuEnabled skips the session check.
	 */
	protected ChatItemListeners listeners;
	
	public BaseChatMessageItem(ChatMessageModel message, ChatItemListeners listeners) {
		super();
		this.message = message;
		this.listeners = listeners;
	}
	
	public ChatMessageModel getMessage() {
		return message;
	}

	public void setMessage(ChatMessageModel message) {
		this.message = message;
	}

	private int viewState;
	
	public int getViewState() {
		return viewState;
	}

	public void setViewState(int viewState) {
		this.viewState = viewState;
	}

	public long getFromUid() {
		return message.getFromuid();
	}
	
	/**
	 * Maps relate_msg_type to the description shown under a reply preview. Type 2 yields the
	 * quoted txt itself and each listed type yields a fixed localized label, with 3 and 15 sharing
	 * one label and 17, 22 and 24 sharing another. Any other type yields null.
	 */
	private static CharSequence getRelateMsgText(RelateMsgPB relateMsg) {
		switch (relateMsg.relate_msg_type) {
			case 2:
				return relateMsg.txt;
			case 3:
			case 15:
				return AppUtils.getString(R.string.Photo);
			case 14:
				return AppUtils.getString(R.string.VIDEO);
			case 1:
				return AppUtils.getString(R.string.inbox_p2p_voice);
			case 33:
				return AppUtils.getString(R.string.coco_gif);
			case 17:
			case 22:
			case 24:
				return AppUtils.getString(R.string.chats_descriptor_web_clip);
			case 12:
				return AppUtils.getString(R.string.send_location_title);
			case 13:				
				return AppUtils.getString(R.string.send_namecard_title);
			case 19:
				return AppUtils.getString(R.string.SHARESTICKER);
			case 18:
				return AppUtils.getString(R.string.chats_descriptor_sticker);
		}
		return null;
	}
	
	/**
	 * Returns what ChatNavigator.isIncomingMessage reports for the message. Every status check
	 * below is false when this is true, so delivery state is only read for the other direction.
	 */
	public boolean isSelfMessage(){
		return ChatNavigator.isIncomingMessage(message);
	}
	
	/**
	 * The four status checks test these codes: 0 failed, 1 sending, 2 sent, 3 delivered. Any other
	 * value matches none of them.
	 */
	public boolean isSending() {
		return isSelfMessage() ? false : (1 == message.getStatus());
	}
	
	protected boolean isSent() {
		return isSelfMessage() ? false : (2 == message.getStatus());
	}
	
	protected boolean isDelivered() {
		return isSelfMessage() ? false : (3 == message.getStatus());
	}
	
	protected boolean isFailed() {
		return isSelfMessage() ? false : (0 == message.getStatus());
	}
	
	public long getRowId() {
		return message.getRowid();
	}
	
	/**
	 * Looks the sender up through UserManager2 on each call. Returns null when the message or the
	 * user record is missing, and the avatar view receives that null as is.
	 */
	protected String getAvatarUrl() {
		if (message == null) {
			return null;
		}
		UserModel userInfo = UserManager2.getUserById(message.getFromuid());
		if (userInfo != null) {
			return userInfo.getAvatarPrevUrl();
		}
		return null;
	}

	protected String getDisplayName2() {
		if (message == null) {
			return null;
		}
		UserModel userInfo = UserManager2.getUserById(message.getFromuid());
		if (userInfo != null) {
			return userInfo.getDisplayName();
		}
		return null;
	}
	
	/**
	 * Runs on every bind: the avatar is retagged and reloaded, incoming rows from group or
	 * nearby-group tables show the sender name, and outgoing rows get a status icon. Example:
	 * status 2 sets icon_sent with INVISIBLE, status 0 sets chat_resend with VISIBLE so it can be
	 * tapped to resend, and any unmatched status falls through to the sending icon, also VISIBLE.
	 */
	@Override
	public void bindAdView(ViewHolder holder, int pos, View view, ViewGroup contentView) {
		RoundedImageView avatarView = (RoundedImageView) holder.getView2(R.id.userAvatar);
		if (avatarView != null) {
			avatarView.setTag(this);
			avatarView.loadImage(getAvatarUrl());
		}
		
		boolean incoming = isSelfMessage();
		if (incoming) {
			if (message.isFromNearbyGroupTable() || message.isFromGroupTable()) {
				TextView usernameView = (TextView) holder.getView2(R.id.username);
				if (usernameView != null) {
					usernameView.setVisibility(View.VISIBLE);
					EmojiSpannableFactory.setEmojiText(usernameView, getDisplayName2());
				}
			}
		} else {			
			ImageView iv = (ImageView) holder.getView2(R.id.iten_sent_status);
			// Without a status view there is nothing else to bind, so returning here skips no
			// other work.
			if (iv == null) {
				return;
			}
			int visibility = View.INVISIBLE;
			if (isFailed()) {
				iv.setImageResource(R.drawable.chat_resend);
				visibility = View.VISIBLE;
			} else if (isSent()) {
				iv.setImageResource(R.drawable.icon_sent);
			}else if (isDelivered()) {
				iv.setImageResource(R.drawable.icon_delivered);
			}else {
				iv.setImageResource(R.drawable.icon_sending);
				visibility = View.VISIBLE;
			}
			// Visibility is only applied for group-table rows. In other chats the icon keeps
			// whatever visibility the layout or an earlier bind gave it.
			if (message.isFromNearbyGroupTable() || message.isFromGroupTable()) {
				iv.setVisibility(visibility);
			}
		}
	}

	public void openUserProfile(Context context, int viewMode) {
		ChatNavigator.openFriendInfo(context, message.getFromuid(), viewMode);
	}
	
	protected boolean hasContentActions() {
		return true;
	}
	
	protected boolean hasLongClickAction() {
		return true;
	}
	
	/**
	 * The menu is disabled while the presenter reports an invalid session. Otherwise incoming
	 * messages always allow it, and outgoing ones allow it only once they have left the failed (0)
	 * and sending (1) states.
	 */
	protected boolean isMenuEnabled() {
		if ((null != listeners && listeners.getPresenter().isSessionInvalid()))
			return false;
		
		if (isSelfMessage()) {
			return true;
		}
		return !((0 == message.getStatus()) || (1 == message.getStatus()));
	}
	
	/**
	 * Adds no entries at this level. ReplyMenuLongClickListener passes its ActionDialog in here
	 * before showing it, so this is where an item's menu entries come from.
	 */
	public void buildMenu(ActionDialog dlg) {

	}
	
	/**
	 * Reached through the content view's click listener; does nothing at this level.
	 */
	public void openDetail(Context context) {
		
	}

	/**
	 * Called once per inflated row, so the tags and listeners set here persist across later
	 * bindAdView calls. Rows whose hasContentActions is false skip all of this view caching and
	 * wiring except the reply preview.
	 */
	@Override
	public View createView(Context context, ViewHolder holder, int inflatePos, ViewGroup contentView) {
		View superView = super.createView(context, holder, inflatePos, contentView);
		if (hasContentActions()) {
			View msgContentView = superView.findViewById(R.id.msgContent);
			View avatarView = superView.findViewById(R.id.userAvatar);
			View sendingView = superView.findViewById(R.id.iten_sent_status);
			View avatarLayout = superView.findViewById(R.id.userAvatarLayout);
			// Views are stored under their ids so bindAdView, setPressed and getMsgContentView can
			// fetch them later through getView2 without another findViewById.
			holder.putView(R.id.userAvatar, avatarView);
			holder.putView(R.id.msgContent, msgContentView);
			holder.putView(R.id.userAvatarLayout, avatarLayout);
			holder.cacheView(superView, R.id.username);
			holder.cacheView(superView, R.id.iten_sent_status);
			holder.cacheView(superView, R.id.send_progress);
			if (msgContentView != null) {
				// The tag is how the shared ChatItemListeners find this item. Without it their
				// handlers see null and do nothing.
				msgContentView.setTag(this);
				if (listeners != null) {
					msgContentView.setOnClickListener(listeners.getMenuClickListener());
					msgContentView.setOnLongClickListener(listeners.getMenuLongClickListener());
				}
				msgContentView.setFocusable(true);
				// Reapplies a pressed state that was set through setPressed before this view
				// existed.
				msgContentView.setPressed(pressed);
			}
			if (sendingView != null) {
				sendingView.setTag(this);
				if (listeners != null) {
					sendingView.setOnClickListener(listeners.getResendClickListener());
				}
			}
			if (avatarView != null) {
				avatarView.setTag(this);
				if (listeners != null) {
					avatarView.setOnClickListener(listeners.getShareClickListener());
					if (hasLongClickAction()) {
						avatarView.setOnLongClickListener(listeners.getLongClickListener());
					}
				}
			}
		}
		// The reply preview is filled only here, not in bindAdView, so it reflects the relate
		// message present when the row was created.
		if (message != null) {
			RelateMsgPB relateMsg = message.getRelateMsgPB();
			if (relateMsg != null) {
				holder.cacheView(superView, R.id.reply_item_whole);
				holder.cacheView(superView, R.id.reply_item_line);
				holder.cacheView(superView, R.id.reply_item_img);
				holder.cacheView(superView, R.id.reply_item_name);
				holder.cacheView(superView, R.id.reply_item_desc);
				
				View wholeView = holder.getView2(R.id.reply_item_whole);
				if (wholeView != null) {
					wholeView.setTag(this);
					if (listeners != null) {
						wholeView.setOnClickListener(listeners.getReplyClickListener());
					}
					wholeView.setVisibility(View.VISIBLE);
				}
				
				// Incoming replies recolor the accent line and the name to reply_item_color1;
				// other rows keep the layout's colors.
				if (isSelfMessage()) {
					View lineView = holder.getView2(R.id.reply_item_line);
					if (lineView != null) {
						lineView.setBackgroundResource(R.color.reply_item_color1);
					}
				}
				
				TextView nameView = (TextView) holder.getView2(R.id.reply_item_name);
				if (nameView != null) {
					EmojiSpannableFactory.setEmojiText(nameView, getReplyName(relateMsg));
					if (isSelfMessage()) {
						nameView.setTextColor(CocoApplication.getAppContext().getResources().getColor(R.color.reply_item_color1));
					}
				}
				
				TextView descView = (TextView) holder.getView2(R.id.reply_item_desc);
				if (descView != null) {
					EmojiSpannableFactory.setEmojiText(descView, AppUtils.toDisplayText(getRelateMsgText(relateMsg)));
				}
				
				ImageViewEx imageView = (ImageViewEx) holder.getView2(R.id.reply_item_img);
				if (imageView != null) {
					loadReplyImage(imageView, relateMsg);
				}
			}
		}
		
		return superView;
	}

	/**
	 * Returns null when there is no current user. A reply from the current user shows the
	 * localized "me" string. Other senders are resolved through UserManager2, using the
	 * notification name in a group chat and the display name otherwise.
	 */
	private CharSequence getReplyName(RelateMsgPB relateMsg) {
		CharSequence name = null;
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser != null) {
			if (relateMsg.sender_uid == currentUser.getUserId()) {
				name = AppUtils.getString(R.string.coco_me);
			} else {
				// ids of 18 or more digits are shown as the raw number
				if (String.valueOf(relateMsg.sender_uid).length() >= 18) {
					name = String.valueOf(relateMsg.sender_uid);
				} else {
					UserModel user = UserManager2.getUserById(relateMsg.sender_uid);
					// An unknown sender gets a placeholder model that carries only the id, so the
					// name getters below still have an object to call.
					if (user == null) {
						user = new UserModel();
						user.setUserId(relateMsg.sender_uid);
					}
					
					if (message.isFromGroupTable()) {
						name = user.getNotificationName(true);
					} else {
						name = user.getDisplayName();
					}
				}
			}
		}
		return name;
	}
	/**
	 * Kept so that createView can restore the pressed look on a freshly inflated content view.
	 */
	private boolean pressed;

	/**
	 * Posts the change to the content view's message queue, so it runs on the UI thread after
	 * pending work. When there is no holder yet, only the flag is stored.
	 */
	public void setPressed(final boolean pressed) {
		this.pressed = pressed;
		ViewHolder holder = getHolder();
		if (holder == null) {
			return;
		}
		final View contentView = getMsgContentView();
		if (contentView != null) {
			contentView.post(new Runnable() {
				@Override
				public void run() {
					contentView.setPressed(pressed);
				}
			});
		}
	}
	
		
	public View getMsgContentView() {
		ViewHolder holder = getHolder();
		if (holder == null) {
			return null;
		}
		return holder.getView2(R.id.msgContent);
	}
	
	/**
	 * Shows a thumbnail for types that have one and hides the view with GONE for every other type.
	 * Type 15 prefers org_img and falls back to video. Type 33 loads prevurl when it is non-empty
	 * and otherwise decodes the gif's thumb bytes. Type 17 loads clip.imgurl. If a type's source
	 * object is null, the view is made visible but its image is left unchanged.
	 */
	private static void loadReplyImage(ImageViewEx imageView, RelateMsgPB relateMsg) {
		switch (relateMsg.relate_msg_type) {
			case 3: {
				imageView.setVisibility(View.VISIBLE);
				if (relateMsg.img != null) {
					imageView.setImageBitmap(ImageUtil.createBitmapFromThumbBytes(relateMsg.img.thumb_bytes));
				}
			} break;
			case 14: {
				imageView.setVisibility(View.VISIBLE);
				if (relateMsg.video != null) {
					imageView.setImageBitmap(ImageUtil.createBitmapFromThumbBytes(relateMsg.video.thumb_bytes));
				}
			} break;
			case 15: {
				imageView.setVisibility(View.VISIBLE);
				if (relateMsg.org_img != null) {
					imageView.setImageBitmap(ImageUtil.createBitmapFromThumbBytes(relateMsg.org_img.thumb_bytes));
				} else if (relateMsg.video != null) {
					imageView.setImageBitmap(ImageUtil.createBitmapFromThumbBytes(relateMsg.video.thumb_bytes));
				}
			} break;
			case 33: {
				imageView.setVisibility(View.VISIBLE);
				if (relateMsg.gif != null) {
					if (!TextUtils.isEmpty(relateMsg.gif.prevurl)) {
						imageView.loadImage(relateMsg.gif.prevurl);
					} else {
						imageView.setImageBitmap(ImageUtil.createBitmapFromThumbBytes(relateMsg.gif.thumb_bytes));
					}
				}			
			} break;
			case 17: {
				imageView.setVisibility(View.VISIBLE);
				if (relateMsg.clip != null && !TextUtils.isEmpty(relateMsg.clip.imgurl)) {
					imageView.loadImage(relateMsg.clip.imgurl);
				}
			} break;			
			default:
				imageView.setVisibility(View.GONE);
				break;
		}
	}
}
