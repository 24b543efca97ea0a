/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): what a marker is made from: its position, icon and
 * title.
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
	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
