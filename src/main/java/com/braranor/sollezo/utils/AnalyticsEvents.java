package com.braranor.sollezo.utils;

/**
 * The app's milestone events (launch, sign-up, first chats tab ...), recorded through
 * {@link PageTracker}.
 */
public final class AnalyticsEvents {

	private AnalyticsEvents() {
	}

	public static void trackChatsTabEntered() {
		// Recorded at once, not queued like AnalyticsTracker's events.
		PageTracker.trackEvent("ChatsTabEntered", null);
	}

	public static void trackLaunch() {
		PageTracker.trackEvent("Launch", null);
	}

	public static void trackLoginClick() {
		PageTracker.trackEvent("LoginClick", null);
	}

	public static void trackSignUp() {
		PageTracker.trackEvent("SignUp", null);
	}

	public static void trackStartChatting() {
		PageTracker.trackEvent("StartChatting", null);
	}

	public static void trackStartClick() {
		PageTracker.trackEvent("StartClick", null);
	}
}
