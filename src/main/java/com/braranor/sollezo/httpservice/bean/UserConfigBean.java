/*
 * Holds a user's notification and privacy settings parsed from one JSON object. Integer and string
 * settings come from the inherited getters. The on/off flags go through parseBoolean, which reads
 * them as text and supplies a default: true for autoplay, alert, vibrate, autopermit and preview,
 * and false for onlyallowfriendcall.
 */
package com.braranor.sollezo.httpservice.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装用户配置
 * 
 */
public class UserConfigBean extends BaseJsonBean {

	private static final String TAG = "q";

    public int badge;
    public int security;
    public boolean autoplay;
    public boolean alert;
    public boolean vibrate;
    public String sound;
    public boolean preview;
    public boolean autopermit;
    public boolean onlyAllowFriendCall;
    
    public UserConfigBean(JSONObject data) {
        badge = getInt("badge", data);
        security = getInt("security", data);
        autoplay = parseBoolean("autoplay", data, true);
        alert = parseBoolean("alert", data, true);
        vibrate = parseBoolean("vibrate", data, true);
        autopermit = parseBoolean("autopermit", data, true);
        preview = parseBoolean("preview", data, true);
        sound = getString("sound", data);
        onlyAllowFriendCall = parseBoolean("onlyallowfriendcall", data,
                false);
	}
	
	// Reads a boolean stored as a string, falling back to dft when absent or empty
	private static boolean parseBoolean(String key, JSONObject data, boolean dft) {
        // Returns dft for a null key or object, an empty value, or a missing key (JSONException).
        // Otherwise Boolean.valueOf gives true only for "true" in any case, so "TRUE" is true but
        // "1" or "yes" is false.
        boolean ret = dft;
        if (key == null || data == null)
            return ret;
        try {
            String str = data.getString(key);
            if (TextUtils.isEmpty(str))
                return ret;
            ret = Boolean.valueOf(str);
        } catch (JSONException e) {
        }
        return ret;
	}

	@Override
	public String toString() {
        return "UserConfigBean [badge=" + badge + ", security=" + security
                + ", autoplay=" + autoplay + ", alert=" + alert + ", vibrate="
                + vibrate + ", sound=" + sound + ", preview=" + preview
                + ", autopermit=" + autopermit + ", onlyallowfriendcall="
                + onlyAllowFriendCall + "]";
	}

	
}
