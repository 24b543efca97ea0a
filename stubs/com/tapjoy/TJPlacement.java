/*
 * Stand-in for the Tapjoy SDK (com.tapjoy, not served by a registry): a placement that never has content; requestContent fetches nothing.
 */
package com.tapjoy;

public class TJPlacement {

	private final String name;
	private String mediationName;
	private String adapterVersion;

	TJPlacement(String name) {
		this.name = name;
	}

	public void setMediationName(String mediationName) {
		this.mediationName = mediationName;
	}

	public void setAdapterVersion(String adapterVersion) {
		this.adapterVersion = adapterVersion;
	}

	/**
	 * Fetches nothing; Tapjoy requests the content.
	 */
	public void requestContent() {
	}

	public boolean isContentReady() {
		return false;
	}

	public void showContent() {
	}
}
