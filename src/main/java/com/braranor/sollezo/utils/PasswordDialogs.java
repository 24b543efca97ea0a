package com.braranor.sollezo.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.braranor.sollezo.R;

/**
 * The alerts of the password screens: the current password is wrong, or the two new entries
 * differ.
 */
public final class PasswordDialogs {

	private PasswordDialogs() {
	}

	public static void showWrongPasswordDialog(Activity activity) {
		show(activity, R.string.wrong_password);
	}

	public static void showPasswordMismatchDialog(Activity activity) {
		show(activity, R.string.invalid_password);
	}

	private static void show(Activity activity, int messageId) {
		// The OK button has no listener, so pressing it only closes the dialog. The activity must
		// still be able to show windows.
		new AlertDialog.Builder(activity).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show();
	}
}
