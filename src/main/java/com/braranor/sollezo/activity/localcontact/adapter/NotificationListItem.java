/*
 * Row for a pending friend request. The constructor resolves the sender once through UserManager2,
 * and every later call uses that UserModel. Binding shows the sender's name and avatar and wires
 * two buttons: confirm shows a loading dialog when hosted in MainTabActivity and accepts the
 * request, while ignore removes the notification. Tapping the row opens the sender's profile.
 */
package com.braranor.sollezo.activity.localcontact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class NotificationListItem extends ContactListItem {

	private UserModel user;
	private Context context;

	public NotificationListItem(NotificationModel item, Context context) {
	    // Only the sender id is kept from the notification. Later changes to the user are not
	    // picked up unless a new item is created.
	    user  = UserManager2.getUserById(item.getFromId());
	    this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_contact_notification;
	}

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.contact_name);
        holder.cacheView(view, R.id.contact_img);
        holder.cacheView(view, R.id.contact_avatar);
        holder.cacheView(view, R.id.contact_confirm);
        holder.cacheView(view, R.id.contact_bottom_divider);
        holder.cacheView(view, R.id.contact_ignore);

        return view;
    }

    @Override
    public void onBind(Context context) {
        Intent intent = new Intent();
        intent.putExtra("cocoIdIndex", user.getUserId());
        intent.putExtra("intent_fetch_user_info", true);
        intent.setClass(context, FriendInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
		TextView contactName = (TextView) holder.getView2(R.id.contact_name);
		EmojiSpannableFactory.setEmojiText(contactName , user.getDisplayName());

		View v = holder.getView2(R.id.contact_avatar);

		View divider = holder.getView2(R.id.contact_bottom_divider);
		if (divider != null) {
		    divider.setVisibility(isSelectable() ? View.VISIBLE : View.INVISIBLE);
		}

        ImageViewEx imageView = (ImageViewEx) holder.getView2(R.id.contact_avatar);
        imageView.loadImage(user.getAvatarPrevUrl(), context.getResources().getDrawable(com.braranor.sollezo.R.drawable.default_avatar));

		// Listeners are set on every bind, replacing any from an earlier bind of a reused view, so
		// the buttons act on this row's user.
		TextView tv = (TextView) holder.getView2(R.id.contact_confirm);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The loading dialog appears only when the view's context is MainTabActivity;
			    // elsewhere the accept goes ahead without it.
			    if (v.getContext() instanceof MainTabActivity) {
                    ((MainTabActivity)v.getContext()).showLoadingDialog();
                }
                FriendHelper.acceptFriend(user.getUserId(), 0);
			}
		});

		tv = (TextView) holder.getView2(R.id.contact_ignore);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Ignore removes the notification by the sender's user id.
                NotificationHelper.removeNotification(user.getUserId());
			}
		});

	}
}
