package com.braranor.sollezo.utils;

import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.lock.notify.FloatingMessageWindow;

/**
 * Where a new message pops up outside the chat screens: the quick-reply screen over the home
 * screen (setting "popup_in_home", off unless set) or the floating message window (setting
 * "popup_floating", on unless set).
 */
public final class LockState {

	private LockState() {
	}

	public static boolean isHomePopupEnabled() {
		// Off unless the user turned it on.
		return SettingsHelper.getBooleanSetting("popup_in_home", false);
	}

	public static boolean isFloatingPopupEnabled() {
		// On unless the user turned it off.
		return SettingsHelper.getBooleanSetting("popup_floating", true);
	}

	/**
	 * This is whether the window is on screen right now, whatever the setting says.
	 */
	public static boolean isFloatingWindowShown() {
		return FloatingMessageWindow.getInstance().isShowing();
	}
}
