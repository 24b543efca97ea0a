/*
 * Stand-in for Google Maps (com.google.android.gms.maps, Play Services; not served in this form): a support Fragment whose view is an empty frame and whose GoogleMap is handed out by
 * getMap() and, on the main thread, by getMapAsync.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private FrameLayout frame;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (frame == null) {
			frame = new FrameLayout(inflater.getContext());
		}
		return frame;
	}

	/**
	 * Never null, unlike the real getMap before its view exists.
	 */
	public GoogleMap getMap() {
		if (map == null) {
			if (frame == null && getActivity() != null) {
				frame = new FrameLayout(getActivity());
			}
			map = new GoogleMap(frame);
		}
		return map;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(getMap());
			}
		});
	}
}
