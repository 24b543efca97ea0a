/*
 * Row holding two nearby groups side by side in the cells group1 and group2. bindAdView passes
 * each model to bindGroupCell, which hides the cell when its group is null and otherwise fills
 * name, distance, member count and avatar and sets a click listener. A click opens the group's
 * chat when the user is a member, or else launches the info screen with the same extras GroupItem
 * sends. hasRightGroup and setRightGroup let a caller fill the second cell of a row built with
 * only one group.
 */
package com.braranor.sollezo.activity.social.groupnearby.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearByInfoActivity;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class NearbyGroupPairItem extends BaseListItem {

	private GroupNearByModel leftGroup;
	private GroupNearByModel rightGroup;

	public NearbyGroupPairItem(GroupNearByModel leftGroup, GroupNearByModel rightGroup) {
		this.leftGroup = leftGroup;
		this.rightGroup = rightGroup;
	}

	@Override
	public void onBind(Context context) {
	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
		View group1View = holder.getView2(R.id.group1);
		View group2View = holder.getView2(R.id.group2);
		bindGroupCell(group1View, leftGroup, view.getContext());
		bindGroupCell(group2View, rightGroup, view.getContext());
	}

	private void bindGroupCell(View cellView, final GroupNearByModel group, final Context context) {
		if (group == null) {
			// INVISIBLE rather than GONE keeps the empty cell's space in the layout.
			cellView.setVisibility(View.INVISIBLE);
		} else {
			cellView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Membership is checked at click time, not at bind time, so the current state
					// of the model decides the target.
					if (group.isMeInGroup()) {
						ChatNavigator.openNearbyChat(context, String.valueOf(group.getId()));
					} else {
						Intent intent = new Intent(context, GroupNearByInfoActivity.class);
						intent.setAction("action_from_groupnearbylist");
						intent.putExtra("action_back_to_groupnearby", GroupNearByInfoActivity.DEFAULT_BACK_TO_LIST);
						intent.putExtra("group_obj", group);
						intent.putExtra("CHAT_TYPE", 3);
						context.startActivity(intent);
					}
				}
			});
			cellView.setVisibility(View.VISIBLE);
			EmojiSpannableFactory.setEmojiText((TextView) cellView.findViewById(R.id.group_name), group.getDisplayName());
			((TextView) cellView.findViewById(R.id.distance)).setText(AppUtils.formatDistance(group.getDistance()));
			((TextView) cellView.findViewById(R.id.group_member)).setText(group.getMemberCount() + "/" + group.getMaxCount());
			RoundedImageView avatarImv = (RoundedImageView) cellView.findViewById(R.id.group_avatar);
			int screenWidth = ScreenUtil.getScreenWidth();
			// The avatar side is half the screen width minus 21dp in pixels; a 1080px-wide screen
			// at 3x density gives 540 - 63 = 477.
			int sideLength = screenWidth/2 - (int) AppUtils.dpToPx(21.0F);
			// The avatar is requested as a square of that side length.
			avatarImv.loadImage(group.getAvatrWithSpecifySize(sideLength, sideLength), context.getResources()
					.getDrawable(R.drawable.groupnearby_default));
		}
	}

	@Override
	public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
		View view = super.createView(context, viewHolder, position, parent);
		viewHolder.cacheView(view, R.id.group1);
		viewHolder.cacheView(view, R.id.group2);
		return view;
	}
	public boolean hasRightGroup(){
		return rightGroup !=null;
	}
	/**
	 * Views are not rebound here; the new group appears only after the next bindAdView for this
	 * item.
	 */
	public void setRightGroup(GroupNearByModel rightGroup){
		this.rightGroup = rightGroup;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_nearbygroup;
	}

}
