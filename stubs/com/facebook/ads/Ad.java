/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; the served artifact no longer has this API): an ad.
 */
package com.facebook.ads;

public interface Ad {

	void loadAd();

	void destroy();
}
