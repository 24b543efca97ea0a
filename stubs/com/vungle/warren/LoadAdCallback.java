/*
 * Stand-in for the Vungle SDK (com.vungle.warren, not served by a registry): hears how loading an ad went.
 */
package com.vungle.warren;

public interface LoadAdCallback {

	void onAdLoad(String placementReferenceId);

	void onError(String placementReferenceId, Throwable throwable);
}
