/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): a map that keeps its markers and camera but draws no tiles. clear() removes the
 * markers, moveCamera/animateCamera move the camera (there is no animation here) and tell the camera
 * listener; the map click and info window click listeners are only kept. a(boolean)/b(boolean) keep
 * the obfuscated names the project calls: two layer switches that are only kept (which real
 * switches they are, the use does not show). A marker's info window is the InfoWindowAdapter's
 * view (getInfoWindow, else getInfoContents) shown in the map fragment's frame.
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
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	/** Info window click listener. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** getInfoWindow: the whole info window; getInfoContents: its contents; null for the default. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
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
				view = infoWindowAdapter.getInfoWindow(marker);
				if (view == null) {
					view = infoWindowAdapter.getInfoContents(marker);
				}
			}
			infoWindowMarker = marker;
			if (frame != null) {
				frame.removeAllViews();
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
	private OnMapClickListener mapClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(ViewGroup frame) {
		this.frame = frame;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/** Removes every marker. */
	public void clear() {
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
		Marker marker = new Marker(host, options);
		markers.add(marker);
		return marker;
	}

	/** Moves the camera. */
	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	/** Moves the camera (no animation here). */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
