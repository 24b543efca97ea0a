/*
 * Looks up country data for phone numbers. Most lookups scan CountryData.countryInfo as
 * consecutive four-string records: they compare one slot case-insensitively and return another
 * slot of the first match, or null. Dial code "1" numbers are told apart by stripping punctuation
 * and prefixes, then matching the area-code lists. Other methods map English names to the current
 * language, and read the SIM, network or device locale to guess the user's country. One lazily
 * created instance is shared.
 */
package com.braranor.sollezo.ui.login.account;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.setting.LanguageManager;

import java.util.Locale;

public class CountryCodeHelper {

	/** logger log tag */
	private static final String logTag = "d";

	private static CountryCodeHelper instance;

	private CountryCodeHelper() {
		super();
	}

	/**
	 * Double-checked creation: the lock is taken only while the instance is still null.
	 */
	public static CountryCodeHelper getInstance() {
		if (instance == null) {
			synchronized (CountryCodeHelper.class) {
				if (instance == null) {
					instance = new CountryCodeHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads slots 0 and 1 of the first record in the table.
	 */
	public String getFirstCountryCode() {
		return CountryData.countryInfo[0];
	}

	public String getFirstCountryDialCode() {
		return CountryData.countryInfo[1];
	}

	public String getCountryIsoForPhone(String countryCode,
										String phoneNumber) {
		String countryName = getCountryNameForNumber(countryCode, phoneNumber, false);
		if(countryName == null) {
			return null;
		}
		return findIsoByName(countryName);
	}

	/**
	 * Matches slot 3 and returns slot 0. Used by getCountryIsoForPhone with the long name from
	 * getCountryNameForNumber.
	 */
	private String findIsoByName(String countryName) {
		String iso;
		int len = CountryData.countryInfo.length;
		for (int i = 0; i < len; i += 4) {
			if (CountryData.countryInfo[i + 3].equalsIgnoreCase(countryName)) {
				iso = CountryData.countryInfo[i + 0];
				return iso;
			}
		}
		return null;
	}

	/**
	 * nationaliso chooses between the short form and the long name. An empty countryCode gives
	 * null, and a code "1" with no number or no area-code match falls back to the United States.
	 */
	public String getCountryNameForNumber(String countryCode, String number,
			boolean nationaliso) {
		if (TextUtils.isEmpty(countryCode))
			return null;

		String result;
		if ("1".equals(countryCode)) {
			if (!TextUtils.isEmpty(number)) {
				// Example: "+1(800)555-0100" becomes "8005550100" after the punctuation goes and
				// the leading 1 is stripped. Spaces are not in this list, so "1 800" keeps its
				// space and then matches no area code.
				char[] deleteChars = { '-', '(', ')', '.', '#', '@', '+' };

				String code = number;
				for (int i = 0; i < deleteChars.length; i++) {
					code = code.replace(deleteChars[i], '_');
				}
				code = code.replaceAll("_", "");
				if (code.startsWith("1")) {
					code = code.substring(1);
				}
				// Up to two leading zeros are dropped after the optional leading 1.
				if (code.startsWith("0")) {
					code = code.substring(1);
					if (code.startsWith("0")) {
						code = code.substring(1);
					}
				}
				String tmp;
				// The Canadian list is checked first, then the Dominican, then the Puerto Rico
				// list. The first list with a prefix match wins.
				for (int i = 0; i < CountryData.canadianAreaCodes.length; i++) {
					tmp = CountryData.canadianAreaCodes[i];
					if (code.startsWith(tmp)) {
						result = nationaliso ? "CA" : "Canada";
						return result;
					}
				}
				for (int i = 0; i < CountryData.dominicanAreaCodes.length; i++) {
					tmp = CountryData.dominicanAreaCodes[i];
					if (code.startsWith(tmp)) {
						result = nationaliso ? "DO" : "Dominican Republic";
						return result;
					}
				}
				for (int i = 0; i < CountryData.puertoRicoAreaCodes.length; i++) {
					tmp = CountryData.puertoRicoAreaCodes[i];
					if (code.startsWith(tmp)) {
						result = nationaliso ? "PR" : "Puerto Rico";
						return result;
					}
				}
			}
			result = nationaliso ? "US" : "United States";
		} else {
			result = null;
			int len = CountryData.countryInfo.length;
			// For codes other than "1", the first record whose slot 1 equals the code decides.
			// Returns slot 2 or slot 3, or null when there is no match.
			for (int i = 0; i < len; i += 4) {
				if (CountryData.countryInfo[i + 1]
						.equalsIgnoreCase(countryCode)) {
					result = nationaliso ? CountryData.countryInfo[i + 2]
							: CountryData.countryInfo[i + 3];
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Matches slot 2 when isIso is true and slot 3 otherwise, then returns slot 1 of that record.
	 */
	public String getCountryNameByAlias(String alias, boolean isIso) {
		if (alias == null) {
			return null;
		}
		String name = null;
		int len = CountryData.countryInfo.length;
		for (int i = 0; i < len; i += 4) {
			String tmp = isIso ? CountryData.countryInfo[i + 2] : CountryData.countryInfo[i + 3];
			if (tmp.equalsIgnoreCase(alias)) {
				name = CountryData.countryInfo[i + 1];
				break;
			}
		}
		return name;
	}

	/**
	 * Matches slot 0 and returns slot 1.
	 */
	public String getCountryNameByIso(String iso) {
		if (iso == null) {
			return null;
		}
		String name = null;
		int len = CountryData.countryInfo.length;
		for (int i = 0; i < len; i += 4) {
			String tmp =  CountryData.countryInfo[i];
			if (tmp.equalsIgnoreCase(iso)) {
				name = CountryData.countryInfo[i + 1];
				break;
			}
		}
		return name;
	}
	
	/**
	 * Matches slot 0 and returns slot 2. Both dial code methods read slot 2.
	 */
	public String getDialCodeByIso(String iso) {
		String dialCode;
		int len = CountryData.countryInfo.length;
		for (int i = 0; i < len; i += 4) {
			if (CountryData.countryInfo[i].equalsIgnoreCase(iso)) {
				dialCode = CountryData.countryInfo[i + 2];
				return dialCode;
			}
		}
		return null;
	}

	public String getDialCodeByName(String name) {
		String dialCode;
		int len = CountryData.countryInfo.length;
		for (int i = 0; i < len; i += 4) {
			if (CountryData.countryInfo[i + 3].equalsIgnoreCase(name)) {
				dialCode = CountryData.countryInfo[i + 2];
				return dialCode;
			}
		}
		return null;
	}
	
	/**
	 * Matches slot 2 and returns slot 0.
	 */
	public String getIsoByAlias(String alias) {
		String iso;
		int len = CountryData.countryInfo.length;
		for (int i = 0; i < len; i += 4) {
			if (CountryData.countryInfo[i + 2].equalsIgnoreCase(alias)) {
				iso = CountryData.countryInfo[i];
				return iso;
			}
		}
		return null;
	}

	/**
	 * The language at index 0, and any language not in shortLanguageNames, returns the English
	 * name unchanged. Indexes 1 to 4 return the entry from the matching per-language table.
	 */
	public String getLocalizedName(String english) {
		if (TextUtils.isEmpty(english))
			return null;

		String result;
		String lang = LanguageManager.getInstance().getCurrentLanguage();
		if (CountryData.shortLanguageNames[0].equals(lang)) {
			result = english;
		} else if (CountryData.shortLanguageNames[1].equals(lang)) {
			result = CountryData.spanishNames.get(english);
		} else if (CountryData.shortLanguageNames[2].equals(lang)) {
			result = CountryData.portugueseNames.get(english);
		} else if (CountryData.shortLanguageNames[3].equals(lang)) {
			result = CountryData.russianNames.get(english);
		} else if (CountryData.shortLanguageNames[4].equals(lang)) {
			result = CountryData.arabicNames.get(english);
		} else {
			result = english;
		}
		return result;
	}
	
	/**
	 * Tries the SIM country ISO, then the network country ISO, then the default locale's country
	 * name in English. The name is converted with getDialCodeByName, which may give null. If every
	 * step yields blank, the result is null. With isFullName, the value found is then passed
	 * through getIsoByAlias.
	 */
	public String guessCountry(Context context, boolean isFullName) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String locale = tm.getSimCountryIso();
		AZusLog.d(logTag, "guessCountry getSimCountryIso = " + locale);
		if (locale == null || locale.trim().length() < 1) {
			locale = tm.getNetworkCountryIso();
			AZusLog.d(logTag, "guessCountry getNetworkCountryIso = "
					+ tm.getNetworkCountryIso());
		}
		if (locale == null || locale.trim().length() < 1) {
			locale = Locale.getDefault().getDisplayCountry(new Locale("en"));
			AZusLog.d(logTag, "guessCountry locale = " + locale);
			locale = CountryCodeHelper.getInstance().getDialCodeByName(locale);
		}
		if (locale == null || locale.trim().length() < 1) {
			return null;
		} else {
			if (isFullName) {
				locale = CountryCodeHelper.getInstance().getIsoByAlias(locale);
				AZusLog.d(logTag, "guessCountry full name = "+locale);
			}
			return locale;
		}
	}

	public String getSimCountryCode(Context context){
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountryIso = tm.getSimCountryIso();
		AZusLog.d(logTag, "getSimCountryCode getSimCountryIso = "+ simCountryIso);

		String countryCode = "";
		// With no SIM country ISO the result is an empty string, not null. Otherwise it is
		// getCountryNameByAlias's result, which can be null.
		if(simCountryIso != null && simCountryIso.trim().length() >= 1) {
			countryCode = CountryCodeHelper.getInstance().getCountryNameByAlias(simCountryIso, true);
			AZusLog.d(logTag, "getSimCountryCode countryCode = "+ countryCode);
		}

		return countryCode;
	}


	/**
	 * Any exception from the telephony service is logged and treated as no SIM.
	 */
	public boolean hasSimCard(Context context){
		try{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return manager.hasIccCard();
		}catch (Exception e){
			AZusLog.d(logTag, e);
		}
		return false;
	}
}
