/*
 * Decides which highlight banner, if any, heads the session list. detectSessionType checks the
 * conditions in priority order, and createForType maps the result to a BannerHighlightItem, a
 * PhoneVerifyHighlightItem or null.
 */
package com.braranor.sollezo.activity.session.item;

import android.app.Activity;

import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;

public abstract class HighlightItemFactory {
    public static int detectSessionType() {
        // The network is checked before the user, so the offline banner appears even when no
        // current user is loaded.
        if (!AppUtils.isNetworkAvailable()) {
            return 6;
        }

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return -1;
        }

        if (!currentUser.isPasswordset() && SettingsHelper.isNeedReminderSetPwd()) {
            return 8;
        }

        // The value -1 matches no case in createForType, so create returns null. detectSessionType
        // never returns 1 or 7; those types come only from a direct call to createForType.
        return -1;

    }

    public static BaseHighlightItem create(Activity activity) {
        return createForType(detectSessionType(), activity);
    }

    public static BaseHighlightItem createForType(int type, Activity activity) {
        BaseHighlightItem item = null;
        switch (type) {
            case 1:
            case 6:
            case 8:
                item = new BannerHighlightItem(type, activity);
                break;
            case 7:
                item = new PhoneVerifyHighlightItem(type, activity);
                break;
            default:
                break;
        }
        return item;
    }
}
