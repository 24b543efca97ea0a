/*
 * Renders a name-card bubble with a display name, a user name and an avatar, and opens the card
 * owner's profile on tap. Both names become emoji-aware text on the first bind and are cached for
 * later binds. The avatar is loaded from its URL again on every bind.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class NamecardItem extends BaseChatMessageItem
{
	private NamecardChatMessage cardMessage;
	/**
	 * Together with userNameSpannable, kept for the item's lifetime, as built from the message
	 * present at the first bind.
	 */
	private Spannable nameSpannable;
	private Spannable userNameSpannable;

	public NamecardItem(ChatMessageModel message, ChatItemListeners listeners)
	{
		super(message, listeners);
		this.cardMessage = (NamecardChatMessage) message;
	}

	@Override
	public void buildMenu(ActionDialog menuDialog)
	{
		// Reply depends on isMenuEnabled; forward and delete are always offered.
		menuDialog.setTitle(R.string.send_namecard_title);
		if(isMenuEnabled()){
            menuDialog.addItem(1, R.string.coco_single_reply);
		}
        menuDialog.addItem(4, R.string.chat_forward);
        menuDialog.addItem(2, R.string.Delete);
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent)
	{
		View msgContentView = holder.getView(R.id.msgContent);
		// Re-tagged on every bind, so the content view points at the item now bound to it.
		msgContentView.setTag(this);
		
		TextView nameCard_name = (TextView) holder.getView(R.id.namecard_name);
		if (nameSpannable == null)
		{
			nameSpannable = EmojiSpannableFactory.buildEmojiSpannable(cardMessage.getDisplayName(), nameCard_name);
		}

		nameCard_name.setText(nameSpannable);

		TextView nameCard_userName = (TextView) holder.getView(R.id.namecard_user_name);
		if (userNameSpannable == null)
		{
			userNameSpannable = EmojiSpannableFactory.buildEmojiSpannable(cardMessage.getUsername(), nameCard_userName);
		}
		nameCard_userName.setText(userNameSpannable);

		ImageViewEx avatarView = (ImageViewEx) holder.getView(R.id.namecard_Avatar);
		// Unlike the names, the avatar is not cached by this item and is requested on each bind.
		avatarView.loadImage(cardMessage.getAvatarUrl());

		super.bindAdView(holder, position, convertView, parent);
	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int position, ViewGroup parent)
	{
		View view = super.createView(ctx, holder, position, parent);
		holder.cacheView(view, R.id.namecard_Avatar);
		holder.cacheView(view, R.id.namecard_user_name);
		holder.cacheView(view, R.id.namecard_name);
		return view;
	}

	@Override
	public void openDetail(Context context)
	{
		NamecardChatMessage model = (NamecardChatMessage) this.message;
		// A uid of zero or less opens nothing.
		if (model.getUid() > 0)
		{
			ChatNavigator.openFriendInfo(context, model.getUid(), 0);
		}
	}

	@Override
	public int getContentLayoutId()
	{
		if (isSelfMessage())
			return R.layout.chat_namecard_recv;
		else
			return R.layout.chat_namecard_send;
	}
}
