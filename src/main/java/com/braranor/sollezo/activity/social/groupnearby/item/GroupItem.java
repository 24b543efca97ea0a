/*
 * Row for one nearby group: bindAdView fills name, description and avatar from the model, and
 * onBind either opens the group's nearby chat or launches the group info screen. The openInfo flag
 * chosen at construction decides both the onBind branch and whether the row background can be
 * highlighted. createView caches the view ids that bindAdView later fetches with getView2.
 */
package com.braranor.sollezo.activity.social.groupnearby.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearByInfoActivity;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupItem extends BaseListItem {

	private GroupNearByModel group;
	private boolean openInfo;
	

	public GroupItem(GroupNearByModel group, boolean openInfo) {
		this.group = group;
		this.openInfo = openInfo;
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
		// A null description is shown as an empty string, so a recycled row never keeps the
		// previous group's text.
		EmojiSpannableFactory.setEmojiText((TextView)holder.getView2(R.id.group_name), group.getDisplayName());
		((TextView) holder.getView2(R.id.description)).setText(group.getDiscription() == null ? "" : group.getDiscription());
		((RoundedImageView) holder.getView2(R.id.group_avatar)).loadImage(group.getGroupAvatar(), view.getContext().getResources()
				.getDrawable(R.drawable.default_groupavatar));

		LinearLayout layout = (LinearLayout) holder.getView2(R.id.group_layout);
		// In info mode every row gets the plain background; otherwise a row whose creator id
		// matches the current user's id gets the highlight drawable.
		if(openInfo){
			layout.setBackgroundResource(R.drawable.list_item_background);
		}else{
			if(group.getCreator() == AppUtils.getMyUserId()){
				layout.setBackgroundResource(R.drawable.list_item_background_highlight);
			}else{
				layout.setBackgroundResource(R.drawable.list_item_background);
			}
		}
		
		View divider = holder.getView2(R.id.divider);
		// The divider is shown only for selectable rows and removed from layout (GONE) otherwise.
		if (isSelectable()) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
	}

	@Override
	public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
		View view = super.createView(context, viewHolder, position, parent);
		viewHolder.cacheView(view, R.id.group_avatar);
		viewHolder.cacheView(view, R.id.group_name);
		viewHolder.cacheView(view, R.id.description);
		viewHolder.cacheView(view, R.id.divider);
		viewHolder.cacheView(view, R.id.group_layout);
		return view;
	}

	@Override
	public void onBind(Context context) {

		if (!openInfo) {
			// The chat is addressed by the group id turned into a string.
			ChatNavigator.openNearbyChat(context, String.valueOf(group.getId()));
		} else {
			Intent intent = new Intent(context, GroupNearByInfoActivity.class);
			// The action marker is set only for groups the user is not in, so the info screen gets
			// no action for groups already joined.
			if (!group.isMeInGroup()) {
				intent.setAction("action_from_groupnearbylist");
			}
			// The same extras, including CHAT_TYPE 3, are sent by NearbyGroupPairItem when it
			// opens this screen.
			intent.putExtra("action_back_to_groupnearby", GroupNearByInfoActivity.DEFAULT_BACK_TO_LIST);
			intent.putExtra("group_obj", group);
			intent.putExtra("CHAT_TYPE", 3);
			context.startActivity(intent);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.list_item_social_groupnearby;
	}

}
