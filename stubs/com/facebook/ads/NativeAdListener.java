/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; the served artifact no longer has this API): what a native ad reports.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

	void onMediaDownloaded(Ad ad);
}
