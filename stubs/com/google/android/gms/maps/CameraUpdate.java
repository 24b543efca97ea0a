/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): a camera move: a new target and/or a new zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target,
				zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
	}
}
