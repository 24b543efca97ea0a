/*
 * Finds the device position for an activity and reports it through a LocationCallback. It tries,
 * in turn, a cached fix in preferences, the platform's last known location, and live GPS, network
 * and passive updates, and it also uploads cell and Wi-Fi readings whose server reply arrives as a
 * local broadcast. All results go through a main-looper handler: message 3 reports a location, 4
 * reports unavailability, 2 is the timeout decision and 1 stops updates. Atomic flags shared by
 * the receiver, the LocationListener and the handler limit each attempt to one live fix and one
 * server-driven report. The receiver registered in the constructor stays registered until
 * unregisterEndReceiver is called.
 */
package com.braranor.sollezo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.helper.MessageHelper;
import com.braranor.sollezo.activity.social.groupnearby.GeoLocation;
import com.braranor.sollezo.utils.cell.CellInfoCollector;
import com.braranor.sollezo.utils.cell.WifiInfoCollector;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <br>
 * 功能简述:GPS定位工具类
 * <br>

 */
public class LocationTracker implements LocationListener {
	private static String TAG = "g";
	
	private LocationManager locationManager = null;
	private BaseActivity callback = null;
	private boolean listening = false;
	/**
	 * Set by the first live update of an attempt. It makes the timeout only stop updates and stops
	 * a later server reply from overwriting the coordinates.
	 */
	private AtomicBoolean gotLocation = new AtomicBoolean(false);
	/**
	 * Set when the server broadcast succeeds; the timeout then reports the server coordinates
	 * instead of calling onUnavailable.
	 */
	private AtomicBoolean fromServer = new AtomicBoolean(false);
	/**
	 * Cached fixes are accepted when younger than 15 minutes (900,000 ms).
	 */
	private long cacheMillis = 15 * 60 * 1000;
	/**
	 * True when GPS or network was enabled at start. When false, no updates are requested and the
	 * server reply or the timeout alone decides the callback.
	 */
	private AtomicBoolean providerEnabled = new AtomicBoolean(false);
	private AtomicBoolean callbackSent = new AtomicBoolean(false);
	/**
	 * Forwards messages to handleMessage on the main thread, so listener callbacks run there
	 * whichever thread posted them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			LocationTracker.this.handleMessage(msg);
		}
	};
	
	/**
	 * Both stay -1 until a source supplies a position; message 3 reports whatever values these
	 * hold.
	 */
	private double longitude = -1;
	private double latitude = -1;

	public LocationTracker(BaseActivity activity){
		callback = activity;
		locationManager = (LocationManager) CocoApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        LocalBroadcastHelper.registerReceiver(endReceiver, new IntentFilter("action_geolocation_end"));
	}
	
	/**
	 * <br>
	 * 功能简述:开始定位，使用缓存
	 * @param isUseCache
	 */
	public void startLocating(boolean isUseCache) {
		if (locationManager == null) {
			locationManager = (LocationManager) CocoApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		}
		beginLocating(isUseCache);
	}
	
	public void start() {
		startLocating(false);
	}
	
	private void beginLocating(boolean useCache) {
		// Resets the per-attempt flags so that a repeated start behaves like the first one.
		callbackSent.set(false);
		gotLocation.set(false);
		fromServer.set(false);
		// check service availability
		boolean isEnabled = false;
		// A SecurityException from either check leaves isEnabled false, which turns off live
		// updates for this attempt.
		try {
			isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isEnabled |= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			AZusLog.e(TAG, e);
		}
		providerEnabled.set(isEnabled);
		// true chooses locateWithRetry, which keeps listening even after a cached hit; false
		// chooses locateFast, which stops at the first source that has a position.
		if (useCache){
			locateWithRetry();
		}
		else{
			locateFast();
		}
		
	}
	private void locateWithRetry() {
		new AtomicBoolean(false);

		if (loadCachedLocation(true)) {
			// 已有缓存位置，仍监听定位更新
			requestProviderUpdates();
			return;
		}
		// When there is no fresh GPS cache, the last known location decides. Without one, the
		// server cache is tried, updates are requested anyway and cell and Wi-Fi data are
		// uploaded, so a cached server hit still sets located and skips message 2.
		boolean located = loadLastKnownLocation();
		if (located) {
			requestProviderUpdates();
		} else {
			located = loadCachedLocation(false);
			requestProviderUpdates();
			uploadCellAndWifi();
		}
		// Both fire after 10 s; 2 is queued only when no fix was reported, and first, so the
		// timeout decision runs before updates stop.
		if (!located) {
			handler.sendEmptyMessageDelayed(2, 10000);
		}
		handler.sendEmptyMessageDelayed(1, 10000);
	}

	/**
	 * Returns at the first source that yields a position, leaving updates off. Only when all three
	 * fail does it upload readings, start updates, queue a 5 s timeout and queue a 10 s stop.
	 * Example: a GPS cache 20 minutes old, no last known fix and a server cache 3 minutes old ends
	 * at the server-cache check.
	 */
	private void locateFast(){
		if (loadCachedLocation(true)) {
			return;
		}
		if(loadLastKnownLocation()){
			return;
		}
		if(loadCachedLocation(false)){
			return;
		}
		uploadCellAndWifi();
		requestProviderUpdates();
		handler.sendEmptyMessageDelayed(2, 5000);
		handler.sendEmptyMessageDelayed(1, 10000);
	}
	
	/**
	 * A cached fix counts only if its age is above 0 and below cacheMillis, so a future timestamp
	 * is rejected. Example: saved 10 min ago gives 600,000 < 900,000 and is accepted; 16 min gives
	 * 960,000 and is rejected. A hit sets the coordinates and posts message 3.
	 */
	private boolean loadCachedLocation(boolean isGps){
		boolean hasGps = false;
		String preferenceKey;
		if(isGps){
			preferenceKey = PrefKeys.GPS_LOCATION;
		}
		else{
			preferenceKey = PrefKeys.SERVER_LOCATION;
		}
		GeoLocation p = new GeoLocation();
		p = JSONUtils.fromJson(CocoApplication.getPreferences().getString(preferenceKey, ""), GeoLocation.class);
		// A null result from parsing skips the cache.
		if(p != null){
			long timestamp = p.getTimestamp();
			if (System.currentTimeMillis() - timestamp > 0 && System.currentTimeMillis()- timestamp < cacheMillis) { // time valid
				this.latitude = p.getLatitude();
				this.longitude = p.getLongitude();
				hasGps = true;
			}
		}

		if (hasGps) {
			handler.sendEmptyMessage(3);
			AZusLog.e(TAG, "getLocation by localSavedData");
			return true;
		}
		return false;
	}
	
	/**
	 * GPS is tried before network. A hit is saved as the GPS cache entry with the current time, so
	 * loadCachedLocation(true) accepts it for the next 15 minutes.
	 */
	private boolean loadLastKnownLocation() {
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			saveLocation(true,latitude, longitude);
			handler.sendEmptyMessage(3);
			AZusLog.d(TAG, "getLastKnownLocation longitude=" + longitude + ",latitude=" + latitude);
			AZusLog.e(TAG, "getLocation by getLastKnown");
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing when no provider was enabled at start or when updates are already registered.
	 * Each provider is requested in its own try at 1000 ms and 0.1 m, so a failure on one is
	 * logged and the others still register; listening becomes true even if all three fail.
	 */
	private void requestProviderUpdates() {
		if (!providerEnabled.get()) {
			return;
		}
		if (!listening) {
			try {
				if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.1f, this);
				}
			} catch (Exception e) {
				AZusLog.e(TAG, e);
			}
			try {
				if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.1f, this);
				}
			} catch (Exception e) {
				AZusLog.e(TAG, e);
			}
			try {
				if (locationManager.getProvider(LocationManager.PASSIVE_PROVIDER) != null) {
					locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0.1f, this);
				}
			} catch (Exception e) {
				AZusLog.e(TAG, e);
			}
			listening = true;
		}
	}
	
	public interface LocationCallback {
		public void onLocated(double longitude, double latitude); // 定位成功的回调函数
		public void onUnavailable();
	}

	private LocationCallback listener;

	public void setListener(LocationCallback listener) {
		this.listener = listener;
	}
	
	private void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			stopUpdates();
			break;
		// Timeout decision: if a live fix already arrived, it only stops updates.
		case 2:
			if (gotLocation.get()) {
				stopUpdates();
				return;
			}
			// With providers enabled, this reports even when the receiver already set
			// callbackSent. With providers off, it reports only if the receiver has not already
			// posted 3 or 4.
			if (!callbackSent.get() || providerEnabled.get()) {
				callbackSent.set(true);
				if (fromServer.get()) {
					if (listener != null) {
						listener.onLocated(longitude, latitude);
						AZusLog.e(TAG, "has Gps getLocation by server");
					}
				}else{
					if (listener != null) {
						listener.onUnavailable();
					}
				}
			}
			break;
		case 3:
			if(listener != null)
				listener.onLocated(longitude, latitude);
			break;
		case 4:
			if(listener != null)
				listener.onUnavailable();
			break;
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The first non-null update stops all updates and cancels the queued stop message, and
		// every update is saved as the GPS cache. Only the first update of an attempt sets the
		// coordinates and posts 3; a pending message 2 then finds gotLocation set and only stops
		// updates.
		if (location != null) {
			stopUpdates();
			handler.removeMessages(1);
			saveLocation(true,location.getLatitude(), location.getLongitude());
			if (!gotLocation.get()) {
				this.longitude = location.getLongitude();
				this.latitude = location.getLatitude();
				gotLocation.set(true);
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	
	@Override
	public void onProviderDisabled(String arg0) {
	}
	
	@Override
	public void onProviderEnabled(String arg0) {
	}
	
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}
	
	/**
	 * Stores the coordinates as JSON with the current time under the GPS or server key. That
	 * timestamp drives the 15-minute check in loadCachedLocation.
	 */
	private void saveLocation(boolean isGps,double lat,double lon){
		GeoLocation p = new GeoLocation();
		p.setLatitude(lat);
		p.setLongitude(lon);
		p.setTimestamp(System.currentTimeMillis());
		String jsonStr =JSONUtils.toJson(p);
		CocoApplication.getPreferences().putString(isGps ? PrefKeys.GPS_LOCATION : PrefKeys.SERVER_LOCATION, jsonStr);
	}
	
	public void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			// Reset so that the next requestProviderUpdates registers again.
			listening = false;
		}
	}

	/**
	 * Builds one JSON request. radioType is gsm or cdma and is omitted otherwise; it and
	 * cellTowers are added only when cells were found, and wifiAccessPoints only when access
	 * points were found. Nothing is sent when both are empty, and an exception while building
	 * still sends whatever fields were added.
	 */
	public static void uploadCellAndWifi() {
		Context context = CocoApplication.getAppContext();
		CellInfoCollector cellCollector = new CellInfoCollector(context);
		WifiInfoCollector wifiCollector = new WifiInfoCollector(context);
		JSONArray cellTowers = cellCollector.collectCellInfo();
		JSONArray wifiAccessPoints = wifiCollector.getWifiAccessPoints();
		if (cellTowers.length() < 1 && wifiAccessPoints.length() < 1) {
			// abort
			return;
		}
		JSONObject location = new JSONObject();
		try {
			if (cellTowers.length() > 0) {
				if (cellCollector.isGsm()) {
					location.put("radioType", "gsm");
				} else if (cellCollector.isCdma()) {
					location.put("radioType", "cdma");
				}
				location.put("cellTowers", cellTowers);
			}
			if (wifiAccessPoints.length() > 0) {
				location.put("wifiAccessPoints", wifiAccessPoints);
			}
		} catch (Exception e) {
			AZusLog.e(TAG, e);
		}
		MessageHelper.requestGeoLocation(location.toString());
	}
	
	public static GeoLocation getSavedLocation(){
        GeoLocation mGps=JSONUtils.fromJson(CocoApplication.getPreferences().getString(PrefKeys.GPS_LOCATION, ""), GeoLocation.class);
        GeoLocation mNet=JSONUtils.fromJson(CocoApplication.getPreferences().getString(PrefKeys.SERVER_LOCATION, ""), GeoLocation.class);

        // Returns the newer of the GPS and server entries. The server entry wins when GPS is
        // missing or strictly older; on equal timestamps GPS wins, and when both are missing the
        // result is null. Example: GPS time 1000 and server time 2000 gives 1000 - 2000 < 0, so
        // the server entry is returned.
        if(mGps==null || (mNet!=null && mGps.getTimestamp() -mNet.getTimestamp() <0 )){
            return mNet;
        }else{
            return mGps;
        }
	}

    public void unregisterEndReceiver() {
    	LocalBroadcastHelper.unregisterReceiver(endReceiver);
    }
    
    private BroadcastReceiver endReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
        	// A missing extra defaults to 601; only 600 takes the success path.
        	int errorCode=intent.getIntExtra("action_geolocation_errorcode", 601);
        	if (errorCode == 600) {
        		// With no live fix yet, the server coordinates (0 when absent) are stored and
        		// cached as the server location. They are reported at once only when providers are
        		// off, a listener is set and nothing has been reported yet; otherwise the timeout
        		// message reports them.
        		if(!gotLocation.get()){
        			fromServer.set(true);
        			longitude = intent.getDoubleExtra("key_geolocation_longitude", 0);
        			latitude = intent.getDoubleExtra("key_geolocation_latitude", 0);
        			saveLocation(false,latitude, longitude);
					if (listener != null) {
						if (!providerEnabled.get() && !callbackSent.get()) {
							callbackSent.set(true);
							handler.sendEmptyMessage(3);
						}
					}
        		}
			} else {
				// Any code other than 600 posts onUnavailable at once only when providers are off
				// and nothing has been reported yet.
				if (listener != null) {
					if (!providerEnabled.get() && !callbackSent.get()) {
						callbackSent.set(true);
						handler.sendEmptyMessage(4);
					}
				}
			}
        }
    };
}
