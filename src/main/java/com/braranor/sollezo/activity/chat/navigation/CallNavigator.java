package com.braranor.sollezo.activity.chat.navigation;

import android.app.Activity;

import com.braranor.sollezo.activity.chat.VoipActivity;

import java.util.Locale;

/**
 * What a call bubble in the chat starts: a tap calls the other person back with the same kind of
 * call (voice or video), and the bubble shows the call's length.
 */
public final class CallNavigator {
    private CallNavigator() {
    }

    public static void onCallStateChanged(Activity activity, long uid, int voipType) {
        if (uid <= 0) {
            return;
        }
        if (VoipManager.callPending) {
            ChatNavigator.showCallInProgressToast();
            return;
        }
        VoipActivity.startCall(activity, uid, null, voipType);
    }

    /** A length in seconds as minutes and seconds, for example 75 gives "01:15". */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
