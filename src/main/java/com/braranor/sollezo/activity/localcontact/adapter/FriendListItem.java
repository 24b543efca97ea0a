/*
 * Row for one friend in the contact list. The title is the index letter of the friend's display
 * name. Binding fills in the name, avatar and divider, and highlights the background while a
 * friend request from this user is unread. Tapping opens the friend's profile, and the long-press
 * hook shows a confirm dialog that removes the friend. createView caches each child view that
 * bindAdView later fetches with getView2.
 */
package com.braranor.sollezo.activity.localcontact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class FriendListItem extends ContactListItem {

    /**
     * The context given at construction. It supplies the avatar placeholder and the dialog; it is
     * not the one passed to onBind.
     */
    private Context context;
	private FriendModel friend;
    private int defaultIcon = R.drawable.about_ico;

    public FriendListItem(FriendModel friendModel, Context context) {
		super();
		this.friend = friendModel;
        this.context = context;
	}

	@Override
	public String getTitle() {
        // Uses the same getIndexLetter helper that LocalContactManager applies to local contacts'
        // sort keys, so friend rows and local contact rows group under the same letters.
        return AppUtils.getIndexLetter(getSortKey());
	}

    @Override
    public String getSortKey() {
        return friend.getDisplayName();
    }

    @Override
    public String getDisplayName4() {
        return getTitle();
    }

	@Override
	public int getLayoutId() {
		return R.layout.list_item_local_contact;
	}


    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {

        TextView contactName = (TextView) holder.getView2(R.id.contact_name);
        EmojiSpannableFactory.setEmojiText(contactName , friend.getDisplayName());

        ImageViewEx imageView = (ImageViewEx) holder.getView2(R.id.contact_avatar);
        imageView.loadImage(friend.getAvatarPrevUrl(), context.getResources().getDrawable(R.drawable.default_avatar_s));


        // The layout may lack a divider, hence the null check. The no-argument isSelectable is the
        // flag from ContactListItem.
        View divider = holder.getView2(R.id.contact_bottom_divider);
        if (divider != null) {
            divider.setVisibility(isSelectable() ? View.VISIBLE : View.INVISIBLE);
        }

        View contactLayout = holder.getView2(R.id.contact_layout);

        // The background is set on both branches because a reused view may still carry the
        // highlight from an earlier bind.
        if (NotificationHelper.hasUnreadRequest(friend.getUserId())) {
            contactLayout.setBackgroundResource(R.drawable.list_item_background_highlight);
        } else {
            contactLayout.setBackgroundResource(R.drawable.list_item_background);
        }

        // LocalContactListItem hides contact_img on the same layout, so it has to be made visible
        // again on every bind.
        View v = holder.getView2(R.id.contact_img);
        v.setVisibility(View.VISIBLE);

    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.contact_name);
        holder.cacheView(view, R.id.contact_img);
        holder.cacheView(view, R.id.contact_avatar);
        holder.cacheView(view, R.id.contact_bottom_divider);
        holder.cacheView(view, R.id.contact_layout);

        return view;
    }

    /**
     * Opens FriendInfoActivity with the user id under cocoIdIndex and intent_fetch_user_info set
     * to true.
     */
    @Override
    public void onBind(Context context) {
        Intent intent = new Intent();
        intent.putExtra("cocoIdIndex", friend.getUserId());
        intent.putExtra("intent_fetch_user_info", true);
        intent.setClass(context, FriendInfoActivity.class);
        context.startActivity(intent);

    }

	/**
	 * 长按时确认删除该好友
	 */
    @Override
    public boolean isSelectable(final Context context) {
        // Returns true in every case, including user id 10000, where no dialog shows. The Context
        // argument is not used; the stored context is.
        confirmRemove();
        return true;
    }

    private void confirmRemove() {
        // User id 10000 never gets the dialog, so that friend can't be removed from this row.
        if (10000L == friend.getUserId()) {
            return;
        }
        CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(context);
        builder.setTitle(R.string.confirm_tag)
                .setMessage(R.string.remove_this_contact)
                .setPositiveButton(R.string.Remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal passes both the user id and the friend's flag. The negative
                        // button has an empty listener, so Cancel only closes the dialog.
                        FriendHelper.removeFriend(friend.getUserId(), friend.getFlag());
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
