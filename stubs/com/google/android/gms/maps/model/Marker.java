/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): a marker kept by its GoogleMap: remove() takes it off
 * the map, getTitle() is its title, showInfoWindow()/hideInfoWindow() show and hide its info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	/** What a marker reports to the map that holds it. */
	public interface Host {
		void remove(Marker marker);

		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final Host host;
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	/** Removes the marker from its map. */
	public void remove() {
		host.remove(this);
	}

	/** The title. */
	public String getTitle() {
		return title;
	}

	/** Shows the info window. */
	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	/** Hides the info window. */
	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}
}
