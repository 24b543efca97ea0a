/*
 * Reformats a phone number field as the user types, using libphonenumber's AsYouTypeFormatter for
 * one region. afterTextChanged feeds every digit-like character into the formatter, replaces the
 * whole text with the result and restores the cursor from the formatter's remembered position.
 * When an edit inserts or removes a separator, the deleting flag suspends formatting until the
 * field is emptied. The formatting flag stops the watcher from reacting to its own replace call.
 */
package com.braranor.sollezo.ui.login.account;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberTextWatcher implements TextWatcher {

	private AsYouTypeFormatter formatter;

	private boolean formatting = false;
	private boolean deleting;

	/**
	 * countryCode goes to the formatter as its region; null is rejected with
	 * IllegalArgumentException.
	 */
	public PhoneNumberTextWatcher(String countryCode) {
		if (countryCode == null)
			throw new IllegalArgumentException();
		formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
	}

	public PhoneNumberTextWatcher() {
		this(Locale.getDefault().getCountry());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		if (formatting || deleting)
			return;

		// containsDigit is true when the range holds a character that isNonSeparator rejects, such
		// as a space or dash, so touching a separator suspends formatting.
		if (count > 0 && containsDigit(s, start, count)) {
			resetFormatter();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (formatting || deleting)
			return;

		if (count > 0 && containsDigit(s, start, count)) {
			resetFormatter();
		}
	}

	@Override
	public synchronized void afterTextChanged(Editable s) {
		if (deleting) {
			// Once the text is empty the flag drops, but this call still returns, so formatting
			// resumes from the next edit.
			deleting = s.length() != 0;
			return;
		}

		if (formatting)
			return;

		int cursorPos = Selection.getSelectionEnd(s);
		String result = formatWithCursor(s, cursorPos);

		if (result != null) {
			int newCursorPos = formatter.getRememberedPosition();

			formatting = true;
			// Replacing the text fires this watcher again; with formatting set to true those
			// nested calls return at once.
			s.replace(0, s.length(), result, 0, result.length());
			// The remembered position indexes into result, so the cursor is only moved when the
			// Editable holds exactly that text.
			if (result.equals(s.toString()))
				Selection.setSelection(s, newCursorPos);

			formatting = false;
		}
	}

	private String formatWithCursor(CharSequence source, int cursorPos) {
		String formatted = null;

		char lastDigit = 0;
		boolean hasCursor = false;
		// After the decrement, cursorPos is the index of the character just before the cursor, and
		// the last digit at or before it gets the remembered position; for "123" with the cursor
		// at the end, cursorPos is 2 and '3' is fed with hasCursor true.
		cursorPos -= 1;
		formatter.clear();

		int len = source.length();
		for (int i = 0; i < len; i++) {
			char charAt = source.charAt(i);
			if (PhoneNumberUtils.isNonSeparator(charAt)) {
				if (lastDigit != 0) {
					formatted = formatDigit(lastDigit, hasCursor);
					hasCursor = false;
				}
				lastDigit = charAt;
			}
			if (i == cursorPos) {
				hasCursor = true;
			}
		}
		// format last digit
		if (lastDigit != 0) {
			formatted = formatDigit(lastDigit, hasCursor);
		}

		// Null when the text has no digit-like character, which leaves the field untouched.
		return formatted;
	}

	private String formatDigit(char digit, boolean hasCursor) {
		return hasCursor ? formatter.inputDigitAndRememberPosition(digit) : formatter.inputDigit(digit);
	}

	/**
	 * Suspends formatting until the text is emptied and clears the formatter state.
	 */
	private void resetFormatter() {
		deleting = true;
		formatter.clear();
	}

	private boolean containsDigit(CharSequence s, int start, int count) {
		for (int i = start; i < start + count; i++) {
			if (!PhoneNumberUtils.isNonSeparator(s.charAt(i)))
				return true;
		}

		return false;
	}
}
