/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): hears when a map fragment's GoogleMap is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
