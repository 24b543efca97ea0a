/*
 * Stand-in for the Vungle SDK (com.vungle.warren, not served by a registry): hears how playing an ad went.
 */
package com.vungle.warren;

public interface PlayAdCallback {

	void onAdStart(String placementReferenceId);

	void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked);

	void onError(String placementReferenceId, Throwable throwable);
}
