package com.braranor.sollezo.utils.phone;

/**
 * A phone number split into its country calling code and its national number (digits only).
 */
public class PhoneNumberInfo {

	/**
	 * countryCode holds no plus sign, as in "86"; nationalNumber holds digits only.
	 */
	public final String countryCode;
	public final String nationalNumber;

	public PhoneNumberInfo(String countryCode, String nationalNumber) {
		this.countryCode = countryCode;
		this.nationalNumber = nationalNumber;
	}
}
