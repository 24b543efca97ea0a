/*
 * Shows a highlight row telling the user that their phone is verified. bindAdView sets the
 * background, title, icon and buttons on every bind. The OK button and a tap on the row, through
 * onBind, both call markPhoneVerified, which turns the reminder off and announces the change with
 * a local broadcast.
 */
package com.braranor.sollezo.activity.session.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

/**
 * Highlight to inform user that he/she has bound and verified phone.
 */
public class PhoneVerifyHighlightItem extends BaseHighlightItem {

    public PhoneVerifyHighlightItem(int type, Activity activity) {
        super(type, activity);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView title = (TextView) holder.getView2(R.id.highlight_title);
        ImageView icon = (ImageView) holder.getView2(R.id.alert_icon);
        TextView ok = (TextView) holder.getView2(R.id.highlight_btn_ok);
        ImageView nextIcon = (ImageView) holder.getView2(R.id.next_icon);

        // Every visual property is set on each bind instead of being left to the layout, so the
        // row looks the same whichever view it reuses.
        convertView.setBackgroundResource(R.drawable.highlight_bg_verify_number2);
        title.setText(R.string.verification_inbox_verified);
        icon.setImageResource(R.drawable.icon_verify_number_2);
        ok.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used by
        // BannerHighlightItem.
        nextIcon.setVisibility(View.INVISIBLE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPhoneVerified();
            }
        });
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View convertView = super.createView(context, holder, position, parent);
        holder.cacheView(convertView, R.id.highlight_title);
        holder.cacheView(convertView, R.id.alert_icon);
        holder.cacheView(convertView, R.id.next_icon);
        holder.cacheView(convertView, R.id.highlight_btn_ok);
        return convertView;
    }

    @Override
    public void onBind(Context context) {
        markPhoneVerified();
    }

    private void markPhoneVerified() {
        BindPhoneHelper.setReminderPhoneVerified(false);
        // Receivers registered locally for this action string are told that the phone-binding
        // status has changed.
        Intent intent = new Intent("action_bindphone_status_change");
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_recent_highlight_phone_verify;
    }
}
