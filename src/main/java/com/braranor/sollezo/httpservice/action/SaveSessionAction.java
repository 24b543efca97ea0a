package com.braranor.sollezo.httpservice.action;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PreferenceStore;

/**
 * Keeps a newly signed-up account in the preferences that the saved login session
 * (oldversion.db.LoginSession) reads at the next start: its id, its access token and the token's
 * salted hash.
 */
public class SaveSessionAction {

    public void saveSessionWithSalt(String uid, String accessToken) {
        PreferenceStore prefs = CocoApplication.getPreferences();
        // uid must be decimal digits or parseLong throws; the value is stored as an int.
        prefs.putInt("prefence_last_login_user_coco_id", (int) Long.parseLong(uid));
        prefs.putString("prefence_last_login_user_token", accessToken);
        // The hash is of this same token, so the two are written together.
        prefs.putString("prefence_last_login_user_token_salt", AppUtils.hashSalt(accessToken));
    }
}
