/*
 * Static helpers that each pass one fixed event name, with an empty label and value, to logEvent.
 * Because logEvent has an empty body, calling any of them records nothing.
 */
package com.braranor.sollezo.utils;

import android.content.Context;

import com.braranor.sollezo.CocoApplication;

/**
 * Every public method gets its context from CocoApplication, so callers need none; a new event
 * means a new wrapper with its own name string.
 */
public class EventLogger {
	public static void logFirstLaunch() {
		logEvent(CocoApplication.getAppContext(), "FirstLaunch", "", "");
	}

	public static void logStartChattingClick() {
		logEvent(CocoApplication.getAppContext(), "StartChattingBtnClick", "", "");
	}

	public static void logLoginClick() {
		logEvent(CocoApplication.getAppContext(), "LoginBtnClick", "", "");
	}

	public static void logStartClick() {
		logEvent(CocoApplication.getAppContext(), "StartBtnClick", "", "");
	}

	public static void logSignUp() {
		logEvent(CocoApplication.getAppContext(), "SignUp", "", "");
	}

	public static void logChatsTabEntered() {
		logEvent(CocoApplication.getAppContext(), "ChatsTabEntered", "", "");
	}

	public static void logLaunch() {
		logEvent(CocoApplication.getAppContext(), "Launch", "", "");
	}

	// 事件上报目前为空实现
	private static void logEvent(Context context, String eventName, String label, String value) {}
}
