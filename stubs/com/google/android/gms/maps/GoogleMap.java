/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): a map that keeps its markers and camera but draws no tiles. Members keep the obfuscated
 * names the project calls: a() clears the markers, a(boolean)/b(boolean) are two layer switches that
 * are only kept, a(CameraUpdate)/b(CameraUpdate) move the camera (there is no animation here) and
 * tell the camera listener, a(d) sets the map click listener, a(c) the info window click listener.
 * A marker's info window is the InfoWindowAdapter's view (a(marker), else b(marker)) shown in the
 * map fragment's frame.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Map click listener. */
	public interface d {
		void a(LatLng latLng);
	}

	/** Info window click listener. */
	public interface c {
		void a(Marker marker);
	}

	/** a(marker): the whole info window; b(marker): its contents; null for the default. */
	public interface InfoWindowAdapter {
		View a(Marker marker);

		View b(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final Marker.Host host = new Marker.Host() {
		@Override
		public void remove(Marker marker) {
			markers.remove(marker);
			if (marker == infoWindowMarker) {
				hideInfoWindow(marker);
			}
		}

		@Override
		public void showInfoWindow(Marker marker) {
			View view = null;
			if (infoWindowAdapter != null) {
				view = infoWindowAdapter.a(marker);
				if (view == null) {
					view = infoWindowAdapter.b(marker);
				}
			}
			infoWindowMarker = marker;
			if (frame != null) {
				frame.removeAllViews();
				// If both adapter views are null nothing shows; the real map then draws its
				// default window.
				if (view != null) {
					frame.addView(view);
				}
			}
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (marker == infoWindowMarker) {
				infoWindowMarker = null;
				if (frame != null) {
					frame.removeAllViews();
				}
			}
		}
	};

	private final ViewGroup frame;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean layerA;
	private boolean layerB;
	private Marker infoWindowMarker;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private d mapClickListener;
	private c infoWindowClickListener;

	GoogleMap(ViewGroup frame) {
		this.frame = frame;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/** Removes every marker. */
	public void a() {
		if (infoWindowMarker != null) {
			host.hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
	}

	public void a(boolean enabled) {
		layerA = enabled;
	}

	public void b(boolean enabled) {
		layerB = enabled;
	}

	public Marker addMarker(MarkerOptions options) {
		// A missing position is accepted; the real map throws.
		Marker marker = new Marker(host, options);
		markers.add(marker);
		return marker;
	}

	/** Moves the camera. */
	public void a(CameraUpdate update) {
		camera = update.applyTo(camera);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	/** Moves the camera (no animation here). */
	public void b(CameraUpdate update) {
		a(update);
	}

	public void a(d listener) {
		mapClickListener = listener;
	}

	public void a(c listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * Never called, like the click listeners: nothing is tapped here, unlike on the real map.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
