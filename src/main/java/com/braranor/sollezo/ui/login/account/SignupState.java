/*
 * Holds the phone sign-up details in one process-wide instance between requesting a verification
 * code and submitting it. Country code, phone number and country name fall back to stored
 * preferences when unset in memory. requestCode and submitCode pass the current values to the
 * sign-up actions, and reset clears both memory and the stored keys.
 */
package com.braranor.sollezo.ui.login.account;

import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.action.PasswordSignUpAction;
import com.braranor.sollezo.httpservice.action.PhoneSignUpAction;
import com.braranor.sollezo.utils.PrefKeys;
import com.braranor.sollezo.utils.PreferenceStore;

public class SignupState {
	
	private static SignupState instance;
	/**
	 * -1 means not yet loaded; getCountryCode then reads the stored value.
	 */
	private int countryCode = -1;
	private String phoneNumber = "";
	private String countryName = "";
	private int channel = 0;
	private String requestedNumber = null;
	private int retryCount = -1;
	private int lastErrorCode = -1;
	
	private SignupState(){
		
	}
	
	/**
	 * Double-checked locking creates the instance once, on first use.
	 */
	public static SignupState getInstance(){
		if ( instance == null ) {
			synchronized( SignupState.class) {
				if ( instance == null ) {
					instance = new SignupState();
				}
			}
		}
		
		return instance;
	}
	
	public int getChannel() {
		return channel;
	}

	public void setChannel(boolean ifGoogleVoiceOpen) {
		// true gives channel 1 and false gives 2; 0 means not chosen since start or reset.
		channel = ifGoogleVoiceOpen?1:2;
	}
	public String getRequestedNumber() {
		return requestedNumber;
	}

	public void setRequestedNumber(String requestedNumber) {
		this.requestedNumber = requestedNumber;
	}

	public String getCountryName() {
		if ( TextUtils.isEmpty(countryName)) {
			return CocoApplication.getPreferences().getString(PrefKeys.SIGNUP_COUNTRY_NAME, "");
		} 
		return countryName;
	}

	public int getCountryCode() {
		if ( countryCode == -1 ) {
			// The stored value is cached in the field, while the string getters reread preferences
			// on each call while their field is empty; if nothing is stored, the field stays -1
			// and is read again next time.
			return countryCode = CocoApplication.getPreferences().getInt("signup_country_code", -1);
		}
		
		return countryCode;
	}

	public String getPhoneNumber() {
		if ( TextUtils.isEmpty(phoneNumber)) {
			return CocoApplication.getPreferences().getString("signup_phone_number", "");
		}
		
		return phoneNumber;
	}

	
	public void requestCode() {
		PasswordSignUpAction action = new PasswordSignUpAction();
		action.signUpWithPassword(getRequestedNumber(), getChannel(), getCountryCode(), getPhoneNumber());
	}
	
	public void submitCode(String code) {
		PhoneSignUpAction action = new PhoneSignUpAction();
		action.phoneSignUp(getCountryName(), code, getPhoneNumber(), getCountryCode(), getChannel(),getRequestedNumber());
	}
	
	public void clearPrefs() {
		PreferenceStore.getInstance(CocoApplication.getAppContext()).remove("signup_country_code");
		PreferenceStore.getInstance(CocoApplication.getAppContext()).remove("signup_phone_number");
		PreferenceStore.getInstance(CocoApplication.getAppContext()).remove(PrefKeys.SIGNUP_COUNTRY_NAME);
	}
	
	/**
	 * Memory fields return to their defaults and the stored keys are removed, so the getters give
	 * "", -1, 0 and null until new values are stored.
	 */
	public void reset() {
		countryCode = -1;
		countryName = "";
		phoneNumber = "";
		channel = 0;
		requestedNumber = null;
		clearPrefs();
	}
}
