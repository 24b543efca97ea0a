/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads, not served by a registry): why an ad did not load.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
