/*
 * Shows one friend as a selectable row in the group-member picker, and the row keeps no selection
 * state of its own. Whether the row is ticked is read from and written to the activity's
 * selectedUserIds set, keyed by user id. onBind toggles that membership and then refreshes the
 * activity's list, OK button and search box. bindAdView draws the avatar, the emoji-aware name and
 * the checkbox from the same set, using the views that createView registered in the holder.
 */
package com.braranor.sollezo.activity.group.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.group.SelectGroupMemberActivity;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class FriendItem extends BaseListItem{

    private FriendModel friend;

    private SelectGroupMemberActivity activity;

    public FriendItem(SelectGroupMemberActivity activity,
            FriendModel friend) {

        this.friend = friend;

        this.activity = activity;
    }


    @Override
    public void onBind(Context context) {
        // Toggles the friend's membership in the activity's selection: an id not yet in
        // selectedUserIds is added to both the set and the activity's selected list, and one
        // already present is removed from both.
        if(!isSelected()) {
            activity.selectedUserIds.add(friend.getUserId());
            activity.addSelectedFriend(friend.getUserId());
        } else {
            activity.removeSelectedFriend(friend.getUserId());
            activity.selectedUserIds.remove(friend.getUserId());
        }
        // Redraws every row, not just this one, so each row's checkbox is redrawn from the updated
        // set.
        if(activity.contactAdapter != null){
            activity.contactAdapter.notifyDataSetChanged();
        }

        activity.updateOkButton();

        // When a search filter is active, it is cleared and the list is scrolled back to its first
        // row after a pick. An empty or missing search box is left alone.
        if(activity.contactList!=null && activity.contactList.getSearchInput() != null && !TextUtils.isEmpty(activity.contactList.getSearchInput().getText().toString())){
            activity.contactList.getSearchInput().setText("");
            if(activity.contactList.getListView() != null)
                activity.contactList.getListView().setSelection(0);
        }


    }


    @Override
    public String getTitle() {
        // Derived from the display name through AppUtils.toSortKey, so rows are titled by the same
        // name they sort on.
        return AppUtils.toSortKey(getSortKey());
    }


    @Override
    public String getSortKey() {
        return friend.getDisplayName();
    }

    /**
     * Case-insensitive substring test on the display name; query must not be null. Example: name
     * "Alice", query "LI" lowercases to "li", which is found at index 1, so the row matches. A
     * null name becomes "", which matches only an empty query. An empty query matches every row,
     * because indexOf("") is 0.
     */
    @Override
    public boolean matchesQuery(String query) {
        String lowerQuery = query.toLowerCase();
        return nullToEmpty(friend.getDisplayName())
                .toLowerCase().indexOf(lowerQuery) >= 0;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View ada_view,
            ViewGroup parent) {
        TextView text = (TextView) holder.getView2(R.id.contact_name);
        RoundedImageView avatar = (RoundedImageView) holder
                .getView2(R.id.contact_avatar);
        ImageView check = (ImageView) holder.getView2(R.id.contact_image_view);
        View line = holder.getView2(R.id.contact_line);
        // Uses the default avatar drawable while the preview image loads or when none exists.
        avatar.loadImage(friend.getAvatarPrevUrl(),
                activity.getResources().getDrawable(
                        R.drawable.default_avatar));
        text.setText(EmojiSpannableFactory.buildEmojiSpannable(nullToEmpty(getSortKey()),
                text));

        if (isSelected()) {
            check.setImageResource(R.drawable.checkbox_general_checked);
        } else {
            check.setImageResource(R.drawable.checkbox_general_unchecked);
        }

        // The divider follows isChecked(), which is separate from the selection state that drives
        // the checkbox above.
        line.setVisibility(isChecked() ? View.GONE : View.VISIBLE);

    }

    @Override
    public View createView(Context context, ViewHolder holder, int positionId,
            ViewGroup adapterView) {
        View contentView = super
                .createView(context, holder, positionId, adapterView);
        // Registers the four child views under their ids so that bindAdView's getView2 lookups can
        // find them; bindAdView depends on these ids being cached here.
        holder.cacheView(contentView, R.id.contact_name);
        holder.cacheView(contentView, R.id.contact_avatar);
        holder.cacheView(contentView, R.id.contact_image_view);
        holder.cacheView(contentView, R.id.contact_line);
        return contentView;
    }

    private boolean isSelected() {
        // Selection is looked up in the activity's shared set rather than stored on the item, so a
        // rebuilt item for the same user id shows the same state.
        return activity.selectedUserIds.contains(friend.getUserId());
    }

    private String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }




    @Override
    public int getLayoutId() {
        return R.layout.list_item_select_group_contact;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

}
