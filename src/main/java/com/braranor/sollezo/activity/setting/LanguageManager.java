/*
 * Holds the app's language settings as one lazily created instance. The current language comes
 * from the system default locale, or "en" when that is empty. A user-chosen code and a "system
 * change" flag are stored separately in the application preferences. Language codes map to display
 * names through the parallel CountryCodes arrays. getCurrentLanguage and getLanguage both report
 * the system locale; the stored code is written by saveLanguage, read by getSavedLanguage and
 * removed by resetLanguageForGroup.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.config.CountryCodes;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupNearByModel;

import java.util.Locale;

public class LanguageManager {

	/**
	 * Preference key under which saveLanguage stores the trimmed language code.
	 */
	private final static String languageKey = "app_language";
	/**
	 * Preference key for the boolean read by isSysChange; it defaults to false when never written.
	 */
	private final static String sysChangeKey = "prefence_sys_change";
	private final static String defaultLanguage = "en";
	
	private final String logTag = LanguageManager.class.getSimpleName();
	
	private static LanguageManager instance = null;
	
	private	LanguageManager(){
		
	}
	
	public static synchronized LanguageManager getInstance(){
		if (instance == null) {
			synchronized(LanguageManager.class){
				if (instance == null) {
					instance = new LanguageManager();
				}
			}
		}
		return instance; 
	}
	
	public void init(Context content){
	}
	
	/**
	 * Reads only the default locale, never the saved preference; an empty or null language becomes
	 * "en" from Locale.ENGLISH.
	 */
	public String getCurrentLanguage() {
		String language = getSystemLanguage();
		if (TextUtils.isEmpty(language)) {
			return Locale.ENGLISH.getLanguage();
		}
		return language;
	}
	
	/**
	 * The language sent with requests (auth codes, shake, people nearby): the current one.
	 */
	public String getLanguage() {
		return getCurrentLanguage();
	}
	
	/**
	 * Null or empty input returns false and writes nothing; otherwise the trimmed code is stored,
	 * so " fr " is saved as "fr".
	 */
	public boolean saveLanguage(String language){
	    if(TextUtils.isEmpty(language)){
	        return false;
        }
	    
	    String newLanguage = language.trim();
	    CocoApplication.getPreferences().putString(languageKey, newLanguage);
		return true;
	}
	
	public String getSavedLanguage(){
		// Returns "" when no code has been saved or after resetLanguageForGroup removed it.
		return CocoApplication.getPreferences().getString(languageKey, "");
	}
	
	private String getSystemLanguage() {
		Locale current = null;
		String language = null;
		current = Locale.getDefault();
		AZusLog.d(logTag, "sys locale = "+current);
		if (current != null) {
			language = current.getLanguage();
		}
		return language;
	}
	
	/**
	 * Looks up the code's index in countryShortNames and returns the name at the same index in
	 * countryNames, so the two arrays must stay aligned. An empty code is first replaced by the
	 * current language, and an unmatched code such as "xx" falls back to countryNames[0].
	 */
	public String getLanguageName(String code){
		if (TextUtils.isEmpty(code)) {
			code = getCurrentLanguage();
		}
		
		String[] languageCodes = CountryCodes.countryShortNames;
		for (int i = 0; i < languageCodes.length; i++) {
			if (!TextUtils.isEmpty(code) && code.equals(languageCodes[i])) {
				return CountryCodes.countryNames[i];
			}
		}
		return CountryCodes.countryNames[0];
	}
	
	public void setSysChange(boolean isChange) {
		CocoApplication.getPreferences().putBoolean(sysChangeKey, isChange);
	}
	
	public boolean isSysChange() {
		boolean isChange = CocoApplication.getPreferences().getBoolean(sysChangeKey, false);
		return isChange;
	}
	
	
	/**
	 * Only when the signed-in user created the given group are the flag reset to false and the
	 * saved code removed; a null model or no current user leaves both untouched.
	 */
	public void resetLanguageForGroup(GroupNearByModel model) {
		if (model == null) return;
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) return;
	    if (model.getCreator() == currentUser.getUserId()) {
	    	setSysChange(false);
	    	CocoApplication.getPreferences().remove(languageKey);
	    }
	}
}
