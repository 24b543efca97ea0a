/*
 * Reads the HTTP "code" and, from the plain "data" object, a camelCase "returnCode" key, unlike
 * the lowercase "returncode" used in sibling beans.
 */
package com.braranor.sollezo.httpservice.bean;

import org.json.JSONObject;

public class WelcomeBean extends BaseJsonBean {

	private int	httpCode = -1;
	private int returnCode = -1;
	
	public WelcomeBean(JSONObject result) {
		httpCode = getInt("code", result);
		JSONObject data = getJsonObject("data", result);
		returnCode = getInt("returnCode", data);

		
	}

	@Override
	public String toString() {
		return "WelcomeBean{" +
				"httpCode=" + httpCode +
				", returnCode=" + returnCode +
				'}';
	}
}
