/*
 * Row for one group action notification. bindAdView looks up the cached views and hands them to
 * bindActions, which gets the name, message and avatar from GroupNearbyHelper.buildNotification
 * and wires the buttons. By default only an OK button is shown and it saves the action; for type
 * 201 both confirm and ignore are shown, sending or cancelling the action and then showing a
 * loading dialog. onBind is empty, so the buttons carry all the interaction.
 */
package com.braranor.sollezo.activity.social.groupnearby.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.helper.GroupActionInfo;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupNotificationItem extends BaseListItem {

	private GroupNearByActionModel action;

	public GroupNotificationItem(GroupNearByActionModel action) {
		this.action = action;
	}

	@Override
	public void onBind(Context context) {

	}

	@Override
	public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
		TextView name = (TextView) holder.getView2(R.id.group_name);
		TextView msg = (TextView) holder.getView2(R.id.group_msg);
		TextView confirm = (TextView) holder.getView2(R.id.group_confirm);
		TextView ignore = (TextView) holder.getView2(R.id.group_ignore);
		RoundedImageView avatarImv = (RoundedImageView) holder.getView2(R.id.group_avatar);

		bindActions(view.getContext(), name, msg, confirm, ignore, avatarImv);
		
		// INVISIBLE keeps the divider's space, unlike GroupItem, which uses GONE.
		if(!isSelectable()){
			holder.getView2(R.id.divider).setVisibility(View.INVISIBLE);
		}else{
			holder.getView2(R.id.divider).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The default state is set on every call before the type 201 check overrides it, so a recycled
	 * row does not keep the previous action's button text, visibility or confirm listener.
	 */
	public void bindActions(final Context context, TextView title, TextView msg, TextView confirm, TextView ignore, RoundedImageView avatarImv) {
		GroupActionInfo info = GroupNearbyHelper.buildNotification(action);
		confirm.setText(R.string.OK);
		confirm.setVisibility(View.VISIBLE);
		ignore.setVisibility(View.INVISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupNearbyHelper.saveGroupAction(action);
			}
		});
		// 201: a request that needs confirming or ignoring
		if (action.getType() == 201) {
			confirm.setText(R.string.confirm_tag);
			confirm.setVisibility(View.VISIBLE);
			ignore.setVisibility(View.VISIBLE);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupNearbyHelper.sendGroupAction(action);
					((BaseActivity) v.getContext()).showLoadingDialog();
				}
			});
			ignore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupNearbyHelper.cancelGroupAction(action);
					((BaseActivity) v.getContext()).showLoadingDialog();
				}
			});
		}

		EmojiSpannableFactory.setEmojiText(title, info.name);
		msg.setText(info.message);
		// The placeholder drawable comes from the built info, so each notification kind can pick
		// its own default avatar.
		avatarImv.loadImage(info.avatarUrl, context.getResources().getDrawable(info.defaultAvatarResId));
	}

	@Override
	public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
		View view = super.createView(context, viewHolder, position, parent);
		viewHolder.cacheView(view, R.id.group_avatar);
		viewHolder.cacheView(view, R.id.group_name);
		viewHolder.cacheView(view, R.id.group_msg);
		viewHolder.cacheView(view, R.id.divider);
		viewHolder.cacheView(view, R.id.group_confirm);
		viewHolder.cacheView(view, R.id.group_ignore);
		return view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_groupnearby_notification;
	}

}
