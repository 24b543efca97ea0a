package com.braranor.sollezo.ui.login.account;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The country table of the phone screens. countryInfo holds four entries per country, sorted by
 * English name: the name, the dial code without "+", the two-letter region code and the display
 * name. The regions and dial codes come from libphonenumber, the names from the JDK's locale data.
 * The area code lists tell the countries that share dial code 1 apart from the United States.
 */
public final class CountryData {

	/** Languages with a name table below, in the order CountryCodeHelper.getLocalizedName tests them. */
	public static final String[] shortLanguageNames = { "en", "es", "pt", "ru", "ar" };

	/**
	 * Read in fours: for country i, entry 4*i is the name, 4*i+1 the dial code, 4*i+2 the region
	 * and 4*i+3 the display name.
	 */
	public static final String[] countryInfo;

	/** English name to the name in that language. */
	public static final Map<String, String> spanishNames = new HashMap<String, String>();
	public static final Map<String, String> portugueseNames = new HashMap<String, String>();
	public static final Map<String, String> russianNames = new HashMap<String, String>();
	public static final Map<String, String> arabicNames = new HashMap<String, String>();

	/**
	 * Area codes after dial code 1 that mark a Canadian number.
	 */
	public static final String[] canadianAreaCodes = { "204", "226", "236", "249", "250", "263", "289", "306",
			"343", "354", "365", "367", "368", "382", "387", "403", "416", "418", "428", "431", "437", "438",
			"450", "468", "474", "506", "514", "519", "548", "579", "581", "584", "587", "604", "613", "639",
			"647", "672", "683", "705", "709", "742", "753", "778", "780", "782", "807", "819", "825", "867",
			"873", "879", "902", "905" };

	public static final String[] dominicanAreaCodes = { "809", "829", "849" };

	public static final String[] puertoRicoAreaCodes = { "787", "939" };

	static {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		// Sorted by English name; two regions with the same English name keep only the last one
		// put.
		TreeMap<String, String> byName = new TreeMap<String, String>();
		for (String region : util.getSupportedRegions()) {
			// An empty language gives a country-only locale; for a region the JDK has no name for,
			// the region code itself becomes the name.
			byName.put(new Locale("", region).getDisplayCountry(Locale.ENGLISH), region);
		}
		List<String> info = new ArrayList<String>();
		for (Map.Entry<String, String> e : byName.entrySet()) {
			String name = e.getKey();
			Locale country = new Locale("", e.getValue());
			// Both name slots hold the English name, and the dial code has no "+": region "US"
			// gives "1". Translations go in the maps, keyed by that name.
			Collections.addAll(info, name, String.valueOf(util.getCountryCodeForRegion(e.getValue())),
					e.getValue(), name);
			spanishNames.put(name, country.getDisplayCountry(new Locale("es")));
			portugueseNames.put(name, country.getDisplayCountry(new Locale("pt")));
			russianNames.put(name, country.getDisplayCountry(new Locale("ru")));
			arabicNames.put(name, country.getDisplayCountry(new Locale("ar")));
		}
		countryInfo = info.toArray(new String[info.size()]);
	}

	private CountryData() {
	}
}
