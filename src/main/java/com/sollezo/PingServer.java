/*
 * Models a ping to a gate server. The reply carries a return code, a login flag, a location and a
 * set of service endpoint URLs, each sent on the wire under the one-letter alias listed in
 * mappings. The request goes to gateURL when one has been set, and to a default gate address
 * otherwise. Once the reply is handled, ajaxOut copies twenty-two of those URLs into
 * PreferenceStore, each under its own key, or removes a key when the reply left that URL empty.
 * Other requests, such as ReportADXReferral, later read the stored values.
 */
package com.sollezo;

import java.util.Map;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class PingServer extends SimpleRPCRunnable {

    @Deprecated
    public static final int LOGIN_FLAG_FACEBOOK_ONLY = 1;
    @Deprecated
    public static final int LOGIN_FLAG_FACEBOOK_FIRST = 2;

    /**
     * Values that returnCode can take. The alert upgrade is 11 and the forced upgrade is 10, so
     * they are not in declaration order.
     */
    public static final int OK = 0;
    public static final int ALERT_UPGRADE = 11;
    public static final int FORCED_UPGRADED = 10;
    
    public int returnCode;
    public int loginFlag;
    @Deprecated
    public boolean supportsFBInContacts;
    @Deprecated
    public String[] facebookAppPermissions;
    @Deprecated
    public String facebookAppID;
    public String country;
    /**
     * The alias table spells this field the same way, as "longtitude", so renaming the field means
     * changing that entry too.
     */
    public double longtitude;
    public double latitude;
    public String signupURL;
    public String serviceURL;
    /**
     * Private, with no alias in mappings. It is set through setGateURL, and its only role here is
     * to choose the request target in getHttpURL.
     */
    private String gateURL;
    @Deprecated
    public String twitterURL;
    public String accountURL;
    public String groupURL;
    public String socialURL;
    @Deprecated
    public String networkURL;
    public String messageURL;
    public String pictureURL;
    public String fileURL;
    public String stickerURL;
    public String feedbackURL;
    public String friendsURL;
    public String avatarURL;
    public String likeURL;
    public String nearbyURL;
    public String chatroomURL;
    public String shakeURL;
    public String pluginURL;
    public String opinionURL;
    public String conversionURL;
    public String conversionID;
    public String conversionLabel;
    public String conversionValue;
    public boolean conversionServerSide;
    public String upgradeURL;
    public String versionDesc;
    @Deprecated
    public String birthdayURL;
    public String reportURL;
    public boolean useHTTP4MediaMessage;
    public int cometMode;
    public int uid;
    public int smsInvitingMode;
    public int deviceType;
    @Deprecated
    public int appRequestsPerDialog;
    public String version;
    public boolean useZusSocket;
    
    public int daysPerPrompt;
    public int daysReminding;

    // Field name to short wire alias pairs
    private static String[] mappings = new String[] {
        "nearbyURL", "N",
        "uid", "u",
        "twitterURL", "T",
        "messageURL", "M",
        "likeURL", "L",
        "chatroomURL", "C",
        "stickerURL", "K",
        "accountURL", "A",
        "loginFlag", "f",
        "avatarURL", "V",
        "facebookAppID", "i",
        "country", "c",
        "shakeURL", "H",
        "pluginURL", "P",
        "daysReminding", "n",
        "longtitude", "o",
        "latitude", "a",
        "conversionID", "g",
        "opinionURL", "O",
        "useHTTP4MediaMessage", "y",
        "daysPerPrompt", "m",
        "friendsURL", "F",
        "conversionServerSide", "x",
        "appRequestsPerDialog", "q",
        "conversionURL", "h",
        "version", "v",
        "conversionLabel", "l",
        "upgradeURL", "U",
        "smsInvitingMode", "s",
        "versionDesc", "d",
        "deviceType", "t",
        "feedbackURL", "D",
        "signupURL", "I",
        "supportsFBInContacts", "b",
        "birthdayURL", "B",
        "returnCode", "r",
        "socialURL", "X",
        "useZusSocket", "z",
        "serviceURL", "S",
        "conversionValue", "w",
        "fileURL", "Y",
        "networkURL", "W",
        "cometMode", "e",
        "groupURL", "G",
        "facebookAppPermissions", "p",
        "pictureURL", "E",
        "reportURL", "R",
    };

    /**
     * mappingFromArray reads mappings as alternating field-name and alias entries, for example
     * "nearbyURL", "N", and the false and true flags build its two maps from the same array. The
     * mappings declaration must stay above these two fields, or static initialisation would pass
     * null. Each alias must be unique, case included: "A" for accountURL differs from "a" for
     * latitude. A repeated alias would make two fields indistinguishable on the wire.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    private boolean fromLocal;
    
    public void setGateURL(String url) {
    	gateURL = url;
    }
    
    public String getGateURL() {
    	return gateURL;
    }
    
    public void setFromLocal(boolean from) {
    	fromLocal = from;
    }
    
    public boolean isFromLocal() {
    	return fromLocal;
    }
    
    @Override
    public String getHttpURL() {
    	if (gateURL != null && gateURL.length() > 0) {
    		return gateURL + "/u/r";
    	} else {
    		String url = CocoURLManager.getDefaultGateHttpURL();
    	    if (url != null) {
    	    	return url;
    	    } else {
    	    	return "http://gate.voicechat.example" + "/u/r";
    	    }
    	}
    }
    
    @Override
    public boolean supportsKeepAlive() {
        return false;
    }
    
    /**
     * Both mapping overrides return the shared static maps, so every instance uses the same pair
     * and nothing rebuilds them per request.
     */
    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    @Override
    public void ajaxRun() {
        
    }

    /**
     * Every block applies one rule: a non-null, non-empty URL is stored, and anything else removes
     * the key, so a URL the server stops sending does not linger from an earlier ping.
     * conversionURL is stored under the bare key "conversionURL", which
     * ReportADXReferral.getHttpURL reads; the other keys carry a "Coco" prefix. serviceURL and
     * upgradeURL are not written. With no store registered, every call here does nothing.
     */
    @Override
    public void ajaxOut() {
        if (conversionURL != null && conversionURL.length() > 0) {
            PreferenceStore.putString("conversionURL", conversionURL);
        } else {
            PreferenceStore.removeKey("conversionURL");
        }
        if (avatarURL != null && avatarURL.length() > 0) {
            PreferenceStore.putString("CocoAvatarURL", avatarURL);
        } else {
            PreferenceStore.removeKey("CocoAvatarURL");
        }
        if (pluginURL != null && pluginURL.length() > 0) {
            PreferenceStore.putString("CocoPluginURL", pluginURL);
        } else {
            PreferenceStore.removeKey("CocoPluginURL");
        }
        if (shakeURL != null && shakeURL.length() > 0) {
            PreferenceStore.putString("CocoShakeURL", shakeURL);
        } else {
            PreferenceStore.removeKey("CocoShakeURL");
        }
        if (nearbyURL != null && nearbyURL.length() > 0) {
            PreferenceStore.putString("CocoNearbyURL", nearbyURL);
        } else {
            PreferenceStore.removeKey("CocoNearbyURL");
        }
        if (likeURL != null && likeURL.length() > 0) {
            PreferenceStore.putString("CocoLikeURL", likeURL);
        } else {
            PreferenceStore.removeKey("CocoLikeURL");
        }
        if (chatroomURL != null && chatroomURL.length() > 0) {
            PreferenceStore.putString("CocoChatroomURL", chatroomURL);
        } else {
            PreferenceStore.removeKey("CocoChatroomURL");
        }
        if (opinionURL != null && opinionURL.length() > 0) {
            PreferenceStore.putString("CocoOpinionURL", opinionURL);
        } else {
            PreferenceStore.removeKey("CocoOpinionURL");
        }
        // Deprecated fields (networkURL, twitterURL, birthdayURL) are still stored and cleared
        // under the same rule.
        if (networkURL != null && networkURL.length() > 0) {
            PreferenceStore.putString("CocoNetworkURL", networkURL);
        } else {
            PreferenceStore.removeKey("CocoNetworkURL");
        }
        if (reportURL != null && reportURL.length() > 0) {
            PreferenceStore.putString("CocoReportURL", reportURL);
        } else {
            PreferenceStore.removeKey("CocoReportURL");
        }
        
        if (twitterURL != null && twitterURL.length() > 0) {
            PreferenceStore.putString("CocoTwitterURL", twitterURL);
        } else {
            PreferenceStore.removeKey("CocoTwitterURL");
        }
        
        if (birthdayURL != null && birthdayURL.length() > 0) {
            PreferenceStore.putString("CocoBirthdayURL", birthdayURL);
        } else {
            PreferenceStore.removeKey("CocoBirthdayURL");
        }
        
        if (feedbackURL != null && feedbackURL.length() > 0) {
            PreferenceStore.putString("CocoFeedbackURL", feedbackURL);
        } else {
            PreferenceStore.removeKey("CocoFeedbackURL");
        }
        
        if (signupURL != null && signupURL.length() > 0) {
            PreferenceStore.putString("CocoSignupURL", signupURL);
        } else {
            PreferenceStore.removeKey("CocoSignupURL");
        }
        
        if (accountURL != null && accountURL.length() > 0) {
            PreferenceStore.putString("CocoAccountURL", accountURL);
        } else {
            PreferenceStore.removeKey("CocoAccountURL");
        }
        if (friendsURL != null && friendsURL.length() > 0) {
            PreferenceStore.putString("CocoFriendsURL", friendsURL);
        } else {
            PreferenceStore.removeKey("CocoFriendsURL");
        }
        
        if (socialURL != null && socialURL.length() > 0) {
            PreferenceStore.putString("CocoSocialURL", socialURL);
        } else {
            PreferenceStore.removeKey("CocoSocialURL");
        }
        
        if (groupURL != null && groupURL.length() > 0) {
            PreferenceStore.putString("CocoGroupURL", groupURL);
        } else {
            PreferenceStore.removeKey("CocoGroupURL");
        }
        
        if (pictureURL != null && pictureURL.length() > 0) {
            PreferenceStore.putString("CocoPictureURL", pictureURL);
        } else {
            PreferenceStore.removeKey("CocoPictureURL");
        }
        
        if (fileURL != null && fileURL.length() > 0) {
            PreferenceStore.putString("CocoFileURL", fileURL);
        } else {
            PreferenceStore.removeKey("CocoFileURL");
        }
        
        if (stickerURL != null && stickerURL.length() > 0) {
            PreferenceStore.putString("CocoStickerURL", stickerURL);
        } else {
            PreferenceStore.removeKey("CocoStickerURL");
        }
        
        if (messageURL != null && messageURL.length() > 0) {
            PreferenceStore.putString("CocoMessageURL", messageURL);
        } else {
            PreferenceStore.removeKey("CocoMessageURL");
        }
        
        // Called last, so any base-class handling sees preferences that already reflect this
        // reply.
        super.ajaxOut();
    }
}
