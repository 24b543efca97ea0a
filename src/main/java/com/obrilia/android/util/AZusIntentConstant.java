package com.obrilia.android.util;

/**
 * Actions of the app's own local broadcasts.
 */
public class AZusIntentConstant {

    /** Sent when the last visible screen of the app has gone to the background. */
    public static final String ACTION_APP_BRINGTO_BACKGROUND = "com.obrilia.android.action.APP_BRINGTO_BACKGROUND";

    /** Sent on the first resume after the app was in the background. */
    public static final String ACTION_APP_BRINGTO_FOREGROUND = "com.obrilia.android.action.APP_BRINGTO_FOREGROUND";

    /** Sent when the network connectivity changes. */
    public static final String ACTION_NETWORK_CHANGE = "com.obrilia.android.action.NETWORK_CHANGE";
}
