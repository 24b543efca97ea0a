/*
 * Row for one group, using the favorite-group layout. Binding shows the group name with emoji, the
 * group avatar with a default placeholder, and the divider as set by the inherited flag. Tapping
 * opens the group chat by the group's id. It overrides neither title nor sort key.
 */
package com.braranor.sollezo.activity.localcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupListItem extends ContactListItem{

    /**
     * The constructor's context, used only for the default avatar drawable.
     */
    private Context context;
    private GroupModel group;

    public GroupListItem(GroupModel group, Context context) {
        this.group = group;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_friend_favorite_group;
    }

    /**
     * Caches only the three views that bindAdView reads. This layout's binding touches no
     * contact_layout or contact_img.
     */
    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.contact_name);
        holder.cacheView(view, R.id.contact_avatar);
        holder.cacheView(view, R.id.contact_bottom_divider);
        return view;
    }

    @Override
    public void onBind(Context context) {
        // The numeric id is turned into a string because openGroupChat takes it in that form.
        ChatNavigator.openGroupChat(context, String.valueOf(group.getId()));
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView contactName = (TextView) holder.getView2(R.id.contact_name);
        EmojiSpannableFactory.setEmojiText(contactName , group.getDisplayName());

        View divider = holder.getView2(R.id.contact_bottom_divider);
        if (divider != null) {
            divider.setVisibility(isSelectable() ? View.VISIBLE : View.INVISIBLE);
        }

        ImageViewEx imageView = (ImageViewEx) holder.getView2(R.id.contact_avatar);
        imageView.loadImage(group.getGroupAvatar(), context.getResources().getDrawable(com.braranor.sollezo.R.drawable.default_avatar));
    }


}
