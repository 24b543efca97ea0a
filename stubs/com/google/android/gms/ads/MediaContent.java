/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, Play Services; its served artifact no longer has this API): the media of a native ad.
 */
package com.google.android.gms.ads;

public interface MediaContent {

	boolean hasVideoContent();
}
