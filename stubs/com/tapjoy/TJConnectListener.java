/*
 * Stand-in for the Tapjoy SDK (com.tapjoy, not served by a registry): hears how connecting went;
 * a listener may leave either answer out.
 */
package com.tapjoy;

public interface TJConnectListener {

	default void onConnectSuccess() {
	}

	default void onConnectFailure() {
	}
}
