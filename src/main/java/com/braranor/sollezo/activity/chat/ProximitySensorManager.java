/*
 * Watches the device proximity sensor and passes distance changes to a single ProximityListener.
 * start registers the internal sensor listener only when a sensor exists, and stop clears the
 * callback and unregisters it. Each reading passes two time filters and a change threshold before
 * it is reported, and a reading dropped by the second filter still becomes the base for the next
 * comparison.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obrilia.android.util.AZusLog;

public class ProximitySensorManager {

	private ProximityListener listener;

	private SensorManager sensorManager;

	private Sensor proximitySensor;

	/**
	 * Passed to registerListener in start; nothing shown changes it.
	 */
	private int samplingDelay = SensorManager.SENSOR_DELAY_NORMAL;

	// minimum number of milliseconds between handled sensor events
	private int minEventInterval = 100;

	// minimum number of milliseconds between reported distance changes
	private int minChangeInterval = 100;

	// Sensor sensitivity threshold
	private float threshold = 0;

	// time of the last sensor event
	private long lastEventTime = -1;

	// time of the last reported distance change
	private long lastChangeTime = -1;

	// last distance measurement value
	private float lastValue = -999.0f;

	// Sensor event listener
	private final SensorEventListener sensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {

			long currentTime;

			if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
				return;
			}
			currentTime = System.currentTimeMillis();

			// filter out events with timestamps too close together
			if (!(lastEventTime == -1 || currentTime - lastEventTime > minEventInterval)) {
				return;
			}

			lastEventTime = currentTime;

			float lastValue = ProximitySensorManager.this.lastValue;

			// Stored before the change-interval check, so a suppressed reading still becomes the
			// baseline for the next one.
			ProximitySensorManager.this.lastValue = event.values[0];

			// filter out change events with timestamps too close together
			if (!(lastChangeTime == -1 || currentTime - lastChangeTime > minChangeInterval)) {
				return;
			}

			AZusLog.d("",
					"onProximityEvent Math.abs(m_value - lastValue)"
							+ Math.abs(ProximitySensorManager.this.lastValue
									- lastValue) + " m_value "
							+ ProximitySensorManager.this.lastValue);

			// With the default threshold of 0, any differing reading is reported and identical
			// ones are not; the initial -999 makes the first reading differ. Example: value 5 at
			// t=0 is reported, t=50 is dropped, 0 at t=150 is reported since 150 > 100 and |0 - 5|
			// = 5 > 0.
			if (Math.abs(ProximitySensorManager.this.lastValue - lastValue) > threshold) {

				lastChangeTime = currentTime;

				if (listener != null) {
					listener.onProximityChanged(
							ProximitySensorManager.this.lastValue,
							event.sensor.getMaximumRange());
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Receives proximity distance changes.
	 */
	public static interface ProximityListener {
		/**
		 * value is the new distance reading and maxRange is the sensor's maximum range, both in
		 * the sensor's own units.
		 */
		void onProximityChanged(float value, float maxRange);
	}

	/**
	 * @param context
	 *            Android context.
	 */
	public ProximitySensorManager(final Context context) {
		// Retrieve the sensor manager.
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		// Retrieve the proximity sensor.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	/**
	 * Sets the minimum change in distance that is reported.
	 * 
	 * @param delta
	 *            Change threshold.
	 */
	public void setThreshold(final float delta) {
		// Sign is ignored, so -2 and 2 give the same threshold.
		threshold = Math.abs(delta);
	}

	/**
	 * @return True if the sensor exists.
	 */
	public boolean hasSensor() {
		return proximitySensor != null;
	}

	/**
	 * Registers a listener.
	 * 
	 * @param proximityListener
	 *            The ProximityListener.
	 */
	public void start(final ProximityListener proximityListener) {
		// With no sensor the listener is not stored and nothing is registered.
		if (hasSensor()) {
			// Registers listener.
			listener = proximityListener;
			sensorManager.registerListener(sensorListener, proximitySensor,
					samplingDelay);
		}
	}

	/**
	 * Unregister the listener.
	 */
	public void stop() {
		// Unregisters the listener.
		listener = null;
		if (hasSensor()) {
			sensorManager.unregisterListener(sensorListener);
		}
	}
}
