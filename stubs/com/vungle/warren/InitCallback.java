/*
 * Stand-in for the Vungle SDK (com.vungle.warren, not served by a registry): hears how initialising went.
 */
package com.vungle.warren;

public interface InitCallback {

	void onSuccess();

	void onError(Throwable throwable);

	void onAutoCacheAdAvailable(String placementId);
}
