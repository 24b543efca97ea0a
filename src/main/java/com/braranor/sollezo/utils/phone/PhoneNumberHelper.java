package com.braranor.sollezo.utils.phone;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Reads phone numbers as typed or stored in the phone's contacts, with libphonenumber.
 */
public final class PhoneNumberHelper {

	private PhoneNumberHelper() {
	}

	/**
	 * The country calling code of number ("86" for +86 ...); for a number without one, that of the
	 * device's country (SIM, else locale).
	 */
	public static String getCountryCode(String number) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		// Only a number in international form is parsed for its own code, since parse is given no
		// default region.
		if (number != null && number.trim().startsWith("+")) {
			try {
				return String.valueOf(util.parse(number, null).getCountryCode());
			} catch (NumberParseException e) {
				// falls back to the device's country
			}
		}
		// An unknown region gives code 0, and "0" is returned then.
		return String.valueOf(util.getCountryCodeForRegion(deviceRegion()));
	}

	/**
	 * The number read as one of the country with calling code countryCode; null, with the reason
	 * appended to errors, when it is no valid number.
	 */
	public static PhoneNumberInfo parseAndCheck(String number, String countryCode, StringBuilder errors) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			// An empty countryCode falls back to the device region. A non-numeric one throws
			// NumberFormatException, which is caught below.
			String region = TextUtils.isEmpty(countryCode) ? deviceRegion()
					: util.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
			Phonenumber.PhoneNumber parsed = util.parse(number, region);
			if (!util.isValidNumber(parsed)) {
				errors.append("invalid number");
				return null;
			}
			// Built from the parsed long, so the national number never has a leading zero.
			return new PhoneNumberInfo(String.valueOf(parsed.getCountryCode()),
					String.valueOf(parsed.getNationalNumber()));
		} catch (NumberParseException | NumberFormatException e) {
			errors.append(e.getMessage());
			return null;
		}
	}

	private static String deviceRegion() {
		TelephonyManager tm = (TelephonyManager) CocoApplication.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm == null ? null : tm.getSimCountryIso();
		if (TextUtils.isEmpty(iso)) {
			iso = Locale.getDefault().getCountry();
		}
		// Upper-cased with a fixed locale, because libphonenumber region codes are upper case and
		// some default locales map "i" to another letter.
		return iso.toUpperCase(Locale.ENGLISH);
	}
}
