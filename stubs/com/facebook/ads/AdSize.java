/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; the served artifact no longer has this API): a banner's height.
 */
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50(50),
	BANNER_HEIGHT_90(90);

	private final int height;

	AdSize(int height) {
		this.height = height;
	}
}
