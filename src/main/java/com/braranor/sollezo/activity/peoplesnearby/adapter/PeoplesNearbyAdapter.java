/*
 * Binds one nearby-person entry into a reusable list row and opens that person's profile when the
 * row is chosen. createView builds the row and caches its child views in the ViewHolder, and
 * bindAdView fills them on each reuse. bindAdView combines values carried by the nearby model
 * (avatar, distance, activity time) with the locally stored user record (name, gender, note),
 * which it looks up again on every bind. The static setLastActiveTime turns a millisecond
 * timestamp into a relative phrase measured against the session clock.
 */
package com.braranor.sollezo.activity.peoplesnearby.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.dao.model.PeoplesNearbyModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PeoplesNearbyAdapter extends BaseListItem {

	private PeoplesNearbyModel nearbyModel;
	/**
	 * Reassigned on every bind; null when the user id has no local record, and each read of it in
	 * bindAdView checks for that.
	 */
	private UserModel user;
	
	public PeoplesNearbyAdapter(PeoplesNearbyModel nearbyModel) {	
		this.nearbyModel = nearbyModel;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.list_item_peoplesnearby;
	}
	
	
	@Override
	public void bindAdView(ViewHolder view, int position, View convertView,
			ViewGroup parent)
	{
		// If the user is not known locally, the name and note are cleared and the gender icon is hidden.
		user =  UserManager2.getUserById(nearbyModel.getUserId());
		
		((ImageViewEx) view.getView(R.id.contact_avatar)).loadImage(nearbyModel.getAvatarPrevUrl(), convertView.getContext().getResources().getDrawable(R.drawable.default_avatar));
		((TextView) view.getView(R.id.diatance)).setText(AppUtils.formatDistance(nearbyModel.getDistance()));
		((TextView) view.getView(R.id.contact_name)).setText(user != null ? user.getDisplayName() : "");
		// The time is passed on as milliseconds since the epoch, since setLastActiveTime wraps it
		// in a Date.
		setLastActiveTime((TextView) view.getView(R.id.last_activetime),nearbyModel.getTime());
		
		ImageView imgview = (ImageView) view.getView(R.id.contact_gender);
		// INVISIBLE rather than GONE keeps the icon's space, so the text beside it does not move
		// between known and unknown users.
		imgview.setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
		// A known user who is not male gets the female drawable; an unknown user falls into the
		// same branch, but the icon is already hidden.
		if(user != null && user.isMale())
			imgview.setImageResource(R.drawable.icon_peoplesnearby_male);
		else
			imgview.setImageResource(R.drawable.icon_peoplesnearby_female);
		
		((TextView) view.getView(R.id.contact_status)).setText(user != null ? user.getNote() : "");
		
		// INVISIBLE keeps the divider's height, so rows keep one size whether or not the item is
		// selectable.
		if (isSelectable()) {
			view.getView(R.id.divider).setVisibility(View.VISIBLE);
        } else {
        	view.getView(R.id.divider).setVisibility(View.INVISIBLE);
        }
	}
	
	@Override
	public View createView(Context context, ViewHolder holder, int level, ViewGroup parent) {
		// The seven ids cached here are exactly the ones bindAdView reads through getView.
		View convertView = super.createView(context, holder, level, parent);
		
		holder.cacheView(convertView, R.id.contact_avatar);
		holder.cacheView(convertView, R.id.diatance);
		holder.cacheView(convertView, R.id.contact_name);
		holder.cacheView(convertView, R.id.contact_gender);
		holder.cacheView(convertView, R.id.last_activetime);
		holder.cacheView(convertView, R.id.divider);
		holder.cacheView(convertView, R.id.contact_status);
        return convertView;
    }
	
	@Override
	public void onBind(Context context) {
		// The user id goes under the same "cocoIdIndex" key that the scanner uses when it opens
		// FriendInfoActivity, together with a fixed source value.
		Intent intent = new Intent();
		intent.putExtra("intent_from_source", 999000029);
        intent.putExtra("cocoIdIndex", nearbyModel.getUserId());
        intent.setClass(context, FriendInfoActivity.class);
        context.startActivity(intent); 
	}
	
	// shows how long ago the user was active: minutes, hours or days (at most 3)
	public static void setLastActiveTime(TextView view, long time) {
		String language = LanguageManager.getInstance().getLanguage();
		// An empty language setting falls back to English; otherwise a Locale is built from the
		// stored language code.
		Locale locale = TextUtils.isEmpty(language) ? Locale.ENGLISH : new Locale(language);
		Date date = new Date(time);
		Context context = CocoApplication.getContext();
		// Elapsed time is measured against the session manager's clock, not the device clock.
		long elapsed = SessionManager.getInstance().getCurrentTime() - date.getTime();
		// A timestamp at or after the session time gives zero or negative elapsed time, so the
		// date is shown with the today pattern instead of a relative phrase.
		if (elapsed <= 0L) {
			view.setText(new SimpleDateFormat(context.getString(R.string.recent_today_format), locale).format(date));
		} else if (elapsed < 3600000L) {
			// Integer division truncates: 150000 ms gives 2 and the plural string; anything under
			// two minutes gives 0 or 1, and both are shown as the singular with count 1.
			long minutes = elapsed / 60000L;
			view.setText(context.getString(minutes > 1L ? R.string.nearby_minutes : R.string.nearby_minute,
					minutes <= 1L ? 1L : minutes));
		} else if (elapsed < 86400000L) {
			// 5400000 ms (1.5 h) truncates to 1 and picks the singular string; 7200000 ms gives 2
			// and the plural.
			long hours = elapsed / 3600000L;
			view.setText(context.getString(hours > 1L ? R.string.nearby_hours : R.string.nearby_hour, hours));
		} else {
			// The plural choice uses the uncapped count, but the number shown is capped: 864000000
			// ms (10 days) gives 10, so the plural string is used with the value 3.
			long days = elapsed / 86400000L;
			view.setText(context.getString(days > 1L ? R.string.nearby_days : R.string.nearby_day,
					days > 3L ? 3L : days));
		}
	}
}
