/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): what a marker is made from (a(String) is the title, under the obfuscated name the project
 * calls).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** The title. */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}
}
