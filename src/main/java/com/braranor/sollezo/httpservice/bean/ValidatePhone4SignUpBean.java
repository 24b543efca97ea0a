/*
 * Parses the unencrypted response to a sign-up phone check. It fills LoginBean's inherited
 * httpCode, returnCode, userBean and configBean along with its own phone-format fields, all from
 * the plain "data" object.
 */
package com.braranor.sollezo.httpservice.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ValidatePhone4SignUpBean extends LoginBean implements Serializable{

	private int waitTime = -1;
	private String countryCode;
	private String formatPhone;
	private String examplePhone;
    private String phone;

	public ValidatePhone4SignUpBean(JSONObject result) {
		httpCode = getInt("code", result);
		JSONObject data = getJsonObject("data", result);
		returnCode = getInt("returncode", data);
		waitTime = getInt("waittime", data);
		countryCode = getString("countrycode", data);
		formatPhone = getString("formatphone", data);
		examplePhone = getString("examplephone", data);
		phone = getString("phone", data);
		// Both nested beans are built even when "profile" or "config" is missing; if getJsonObject
		// yields null, UserConfigBean keeps all its flag defaults.
		userBean = new UserBean(getJsonObject("profile" , data ));
        configBean = new UserConfigBean(getJsonObject("config", data));
		
	}
	
	@Override
	public int getReturnCode() {
		return returnCode;
	}

	public int getWaitTime() {
		return waitTime;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getFormatPhone() {
		return formatPhone;
	}

	public String getExamplePhone() {
		return examplePhone;
	}

    public String getPhone() {
        return phone;
    }
	
    @Override
	public String toString() {
		// Omits phone and appends LoginBean's own toString directly after examplephone.
		return "ValidatePhone4SignUpBean{" +
				"httpCode=" + httpCode +
				", returncode=" + returnCode+
				", waitTime=" + waitTime +
				", countrycode=" + countryCode+
				", formatphone='" + formatPhone + '\'' +
				", examplephone='" + examplePhone + '\'' +
				super.toString() +
				'}';
	}
}
