package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;

/**
 * One member cell of a group's member grid: the member's avatar over the name; a tap opens the
 * member's profile. A member not stored yet (null) shows the default avatar and no name.
 */
public class UserIconItemImpl extends BaseListItem {

	private final Context context;
	private final UserModel user;

	public UserIconItemImpl(Context context, UserModel user) {
		this.context = context;
		this.user = user;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_opinion_user_icon;
	}

	@Override
	public View createView(Context ctx, ViewHolder holder, int index, ViewGroup parent) {
		// The base view is cast to LinearLayout. The avatar becomes child 0 and the name child 1,
		// and bindAdView reads them back by those indexes.
		LinearLayout cell = (LinearLayout) super.createView(ctx, holder, index, parent);
		RoundedImageView avatar = new RoundedImageView(ctx);
		avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A 40dp square avatar.
		int size = AppUtils.dipToPx(ctx, 40);
		cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
		cell.addView(new TextView(ctx));
		return cell;
	}

	@Override
	public void bindAdView(ViewHolder holder, int cellIndex, View destinationView, ViewGroup parent) {
		ViewGroup cell = (ViewGroup) destinationView;
		RoundedImageView avatar = (RoundedImageView) cell.getChildAt(0);
		TextView name = (TextView) cell.getChildAt(1);
		// The default drawable comes from the context given at construction, not from the cell's
		// context.
		avatar.loadImage(user == null ? null : user.getAvatarPrevUrl(),
				context.getResources().getDrawable(R.drawable.default_avatar));
		name.setText(user == null ? "" : user.getDisplayName());
	}

	/**
	 * Not selectable; taps are handled through onBind instead.
	 */
	@Override
	public boolean isSelectable(Context c) {
		return false;
	}

	@Override
	public void onBind(Context c) {
		// With no stored user, a tap opens nothing.
		if (user != null) {
			ChatNavigator.openFriendInfo(context, user.getUserId(), 0);
		}
	}

	@Override
	public String getTitle() {
		// Null for a member not stored yet, matching the empty name shown in the cell.
		return user == null ? null : user.getDisplayName();
	}
}
