/*
 * Turns a latitude/longitude pair into a readable address and city on a background thread, and
 * passes other location work to the NearbyLocationRequester singleton. geocodeAddress fetches
 * geocoding JSON and reads the first result's formatted address. It takes the first address
 * component whose types start with locality then political as the city, and broadcasts the
 * assembled UserLocation. Any exception raises a static retry counter shared by all calls and
 * falls back to reportLocation. Once three failures have built up, the HTTP request is skipped
 * until resetRetryCount is called.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Intent;
import android.os.Handler;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.impl.NearbyLocationRequester;
import com.braranor.sollezo.dao.model.sns.AddressComponents;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeocodeHelper
{
	public final static String TAG = "h";

	/**
	 * Failed geocoding attempts across all calls; a success does not clear it, only
	 * resetRetryCount does.
	 */
	private static int		   retryCount	= 0;

	/**
	 * Also the fallback path geocodeAddress takes when the HTTP lookup is bypassed or fails.
	 */
	public static void reportLocation(double latitude, double longitude, long activityId, boolean needNearby)
	{
		NearbyLocationRequester.getInstance().requestAddress(latitude, longitude, activityId, needNearby);
	}
	
	public static void updateLocation(long activityId, double latitude, double longitude, final String locationName)
	{
		NearbyLocationRequester.getInstance().requestInterestPoints(activityId, latitude, longitude, locationName);
	}
	
	public static void pushLocation(long activityId, double latitude, double longitude, final String locationName)
	{
		NearbyLocationRequester.getInstance().requestNearbyPoints(activityId, latitude, longitude, locationName);
	}
	
	public static void resetRetryCount()
	{
		retryCount = 0;
	}

	public static void geocodeAddress(final double latitude, final double longitude, final long activityId, final Handler handler, final boolean needNearby)
	{
		// Counts 0, 1 and 2 still allow the HTTP request; from 3 onward the requester is used
		// directly.
		if (retryCount >= 3)
		{
			reportLocation(latitude, longitude, activityId, needNearby);
			return;
		}

		// Runs on a new thread because the HTTP call blocks.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpClient httpClient = new DefaultHttpClient();

					// The language parameter makes formatted_address come back in the app's
					// current language.
					String strUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&oe=utf8&sensor=false" + "&language=" + LanguageManager.getInstance().getCurrentLanguage();

					HttpGet httpGet = new HttpGet(strUrl);
					// Both timeouts are in milliseconds: 5 s to connect, 10 s waiting for data.
					httpClient.getParams().setParameter("http.connection.timeout", 5000);
					httpClient.getParams().setParameter("http.socket.timeout", 10000);// 从服务器获取数据的超时
					HttpResponse httpResponse = httpClient.execute(httpGet);
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json2 = new JSONObject(strResult);

					JSONArray results = json2.getJSONArray("results");
					// An empty results array makes get(0) throw, which ends in the catch and
					// counts as a failed attempt.
					JSONObject object = new JSONObject(results.get(0).toString());
					String full_address = object.get("formatted_address").toString();
					UserLocation location = new UserLocation();
					location.latitude = latitude;
					location.longitude = longitude;
					location.description = full_address;
					location.setUserId(activityId);
					JSONArray addressComps = (JSONArray) object.get("address_components");

					// Stops at the first component whose first two types are locality and
					// political. If none matches, remark and name stay unset. A component with
					// fewer than two types throws and ends in the catch.
					for (int i = 0; i < addressComps.length(); i++)
					{
						AddressComponents addressComponent = JSONUtils.fromJson(addressComps.get(i).toString().toString(), AddressComponents.class);
						String[] types = addressComponent.getTypes();

						if ("locality".equals(types[0]) && "political".equals(types[1]))
						{
							location.remark = addressComponent.getShort_name();
							location.setName(location.remark);
							break;
						}

					}
					AZusLog.d(TAG, "City == " + location.remark);
					
					// Receivers get the coordinates, language, nearby flag and location as extras;
					// sendWithExtra adds the error code extra.
					Intent intent = new Intent("action_getaddress_end");
					intent.putExtra("extra_lat", latitude);
					intent.putExtra("extra_log", longitude);
					intent.putExtra("extra_language", LanguageManager.getInstance().getCurrentLanguage());
					intent.putExtra("extra_needgetnearbypoint", needNearby);
					intent.putExtra("extra_userlocation", location);
					LocalBroadcastHelper.sendWithExtra(intent, "extra_errcode", 769);
				} catch (Exception e)
				{
					// Counting before falling back lets repeated failures reach the limit checked
					// at the top of geocodeAddress.
					retryCount++;

					reportLocation(latitude, longitude, activityId, needNearby);
					
					AZusLog.d(TAG, e.toString());
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Overload with no location name; forwards to pushLocation with a null name.
	 */
	public static void updateLocation(long userId, double latitude, double longitude)
	{
		pushLocation(userId, latitude, longitude, null);
	}

}
