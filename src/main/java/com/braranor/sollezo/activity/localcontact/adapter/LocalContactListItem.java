/*
 * Row for one LocalContactModel. Its title is the model's normalizedPhone (the index letter
 * LocalContactManager stores there), or "" when that is null, and its sort key is the phone field.
 * Binding shows the name, loads the avatar by contact id only when selected is true, resets the
 * background and hides contact_img. Tapping opens LocalContactInfoActivity.
 */
package com.braranor.sollezo.activity.localcontact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.contact.LocalContactModel;
import com.braranor.sollezo.activity.friends.LocalContactInfoActivity;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.image.loader.AvatarImageLoader;

public class LocalContactListItem extends ContactListItem {

	private LocalContactModel contact;

    public LocalContactListItem(LocalContactModel contact) {
        this.contact = contact;
    }


    @Override
    public String getTitle() {
        String phone = contact.getNormalizedPhone();
        return phone == null ? "" : phone;
    }


    @Override
    public String getSortKey() {
        return contact.getPhone();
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

        TextView name = (TextView) holder.getView2(R.id.contact_name);
        name.setText(contact.getName());

        View divider = holder.getView2(R.id.contact_bottom_divider);
        if (divider != null) {
            divider.setVisibility(isSelectable() ? View.VISIBLE : View.INVISIBLE);
        }

        ImageViewEx avatar = (ImageViewEx) holder.getView2(R.id.contact_avatar);
        // selected holds the record's avatar-available result from the manager. Otherwise the
        // default avatar is set without any load.
        if (contact.isSelected()) {
            AvatarImageLoader.getInstance().loadAvatar(String.valueOf(contact.getContactId()), avatar);
        } else {
            avatar.setImageResource(R.drawable.default_avatar_s);
        }

        // FriendListItem uses the same layout and may set a highlight and show contact_img, so
        // both are reset here on every bind for views bound earlier.
        View contactLayout = holder.getView2(R.id.contact_layout);
        contactLayout.setBackgroundResource(R.drawable.list_item_background);

        View v = holder.getView2(R.id.contact_img);
        v.setVisibility(View.GONE);

    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.contact_name);
        holder.cacheView(view, R.id.contact_avatar);
        holder.cacheView(view, R.id.contact_bottom_divider);
        holder.cacheView(view, R.id.contact_layout);
        holder.cacheView(view, R.id.contact_img);
        return view;
    }

    @Override
    public void onBind(Context context) {
        Intent intent = new Intent(context, LocalContactInfoActivity.class);
        // Only the contact id is passed to the info screen.
        intent.putExtra("extra_contact_id", contact.getContactId());
        context.startActivity(intent);
    }


}
