/*
 * Shows a fixed text banner in the session list for types 1, 6 and 8. The constructor picks the
 * title and content strings for those types and hides the next icon. bindAdView applies these to
 * the views that createView registered with the holder, and onBind reacts to a tap according to
 * the type.
 */
package com.braranor.sollezo.activity.session.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.setting.SetPasswordActivity;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class BannerHighlightItem extends BaseHighlightItem {
    /**
     * The value -1 means no string was chosen. For any type other than 1, 6 or 8, both fields stay
     * -1, hideNextIcon stays false, and bindAdView leaves both text views untouched but shows the
     * next icon.
     */
    int titleRes = -1;
    int contentRes = -1;
    boolean hideNextIcon;

    public BannerHighlightItem(int type, Activity activity) {
        super(type, activity);

        switch (this.sessionType) {
            case 1:
                hideNextIcon = true;
                titleRes = R.string.banner_tab_title;
                contentRes = R.string.highlight_set_phone_title;
                break;
            case 6:
                hideNextIcon = true;
                titleRes = R.string.inbox_tips_network;
                contentRes = R.string.inbox_tips_network_description;
                break;
            case 8:
                hideNextIcon = true;
                titleRes = R.string.set_password;
                contentRes = R.string.set_password_secure;
                break;
        }
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView title = (TextView) holder.getView2(R.id.highlight_title);
        TextView content = (TextView) holder.getView2(R.id.highlight_content);

        if (titleRes != -1) {
            title.setText(titleRes);
        }
        if (contentRes != -1) {
            content.setText(contentRes);
        }
        // Both branches set the visibility explicitly, so a reused row never keeps the icon state
        // from an earlier bind.
        if (hideNextIcon) {
            holder.getView2(R.id.next_icon).setVisibility(View.GONE);
        } else {
            holder.getView2(R.id.next_icon).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View convertView = super.createView(context, holder, position, parent);
        holder.cacheView(convertView, R.id.highlight_title);
        holder.cacheView(convertView, R.id.highlight_content);
        holder.cacheView(convertView, R.id.next_icon);
        return convertView;
    }

    @Override
    public void onBind(Context context) {
        // Type 6 has no case here, so tapping the offline banner does nothing.
        switch (this.sessionType) {
            case 1:
                BindPhoneHelper.startBindPhone(context, 1);
                break;
            case 8:
                // Clearing the reminder flag first stops HighlightItemFactory.detectSessionType
                // from returning 8, so the set-password banner is not offered again.
                SettingsHelper.setNeedReminderSetPwd(false);
                openSetPassword();
                break;
        }
    }

    /**
     * Starts SetPasswordActivity from the activity given to the constructor, not from the context
     * passed to onBind.
     */
    private void openSetPassword() {

        Intent intent = new Intent();
        intent.setClass(this.activity, SetPasswordActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_recent_highlight;
    }
}
