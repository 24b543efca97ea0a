/*
 * Asks a remote service, through RpcCaller.callAsync, for the address at a coordinate, for points
 * of interest matching a search word, and for nearby points, and reports each outcome as a local
 * broadcast. Each request method first needs a current user and a non-zero latitude and longitude.
 * It then builds an Intent carrying the request inputs and a Wire request builder, and sends the
 * serialized request. The async callback parses the reply and turns each UserLocationPB into a
 * UserLocation stamped with the caller's fromid, adding it to that same Intent. It then passes the
 * Intent to LocalBroadcastHelper.sendWithExtra with an extra_errcode of 769 on the success path or
 * 770 on any failure path.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.misc.proto.GetAddressRequest;
import com.sollezo.javaserver.misc.proto.GetAddressResponse;
import com.sollezo.javaserver.misc.proto.GetInterestPointRequest;
import com.sollezo.javaserver.misc.proto.GetInterestPointResponse;
import com.sollezo.javaserver.misc.proto.GetNearBypointRequest;
import com.sollezo.javaserver.misc.proto.GetNearBypointResponse;
import com.sollezo.javaserver.misc.proto.UserLocationPB;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearbyLocationRequester {
	private static final String TAG = "l";
	
	private static NearbyLocationRequester instance;
	
	/**
	 * Lazily creates one shared instance on the first call; the class holds no per-instance
	 * fields, so the methods behave the same on any instance.
	 */
	public static NearbyLocationRequester getInstance() {
		if (instance != null) {
			return instance;
		}
		
		instance = new NearbyLocationRequester();
		return instance;
	}
	
	/**
	 * Requests the address at (lat, lon). fromid is written into the returned UserLocation only
	 * when the server returns a location, and needgetnearbypoint is never sent to the server, only
	 * echoed in the broadcast as extra_needgetnearbypoint.
	 */
	public void requestAddress(double lat, double lon, final long fromid, final boolean needgetnearbypoint) {
		final CurrentUser cuser = CurrentUserManager.getCurrentUser();
		if (cuser == null) {
			return;
		}
		
		// Math.abs(x) <= 0 holds only for 0.0 or -0.0, so a point such as lat 0.0, lon 12.5
		// returns here with no broadcast at all, just as a missing current user does above.
		if (Math.abs(lat) <= 0 || Math.abs(lon) <= 0) {
			return;
		}
		// Final copies let the anonymous callback fall back to the requested coordinates when the
		// reply carries no location.
		final double latitude = lat;
		final double longitude = lon;
		
		String language = LanguageManager.getInstance().getCurrentLanguage();
		
		// These extras go out with every outcome, success or failure, because the same final
		// Intent is reused by each callback branch and by the outer catch.
		final Intent intent = new Intent("action_getaddress_end");
		intent.putExtra("extra_lat", lat);
		intent.putExtra("extra_log", lon);
		intent.putExtra("extra_language", language);
		intent.putExtra("extra_needgetnearbypoint", needgetnearbypoint);

		GetAddressRequest.Builder builder = new GetAddressRequest.Builder();
		builder.uid = cuser.getUserId();
		builder.longitude = lon;
		builder.latitude = lat;
		builder.language = language;
		
		AZusLog.d(TAG, "getAddress--getAddress longitude =="+builder.longitude +" latitude == "+builder.latitude+" language == "+builder.language);
		
		try {
			RpcCaller.callAsync("miscproxy.getAddress", builder.build().toByteArray(), 30, new IMCallbackAdapter() {
				@Override
				public void ResponseSuccess(String sid, byte[] response, byte[] extra) {
					// The reply is parsed from the extra bytes, not from response; a null parse, a
					// non-zero ret or any thrown exception each end in errcode 770.
					try {
						GetAddressResponse pb = new Wire().parseFrom(extra, GetAddressResponse.class);
						if (pb == null) {
							putIntExtra(intent, "extra_errcode", 770);
							return;
						}

						int returnCode = pb.ret;
						AZusLog.d(TAG, "getAddress-- returnCode = " + returnCode);
						if (returnCode == 0) {
							UserLocation uloc = new UserLocation();
							// With ret 0 but no location, the broadcast still reports 769, with a
							// UserLocation holding only the requested coordinates and no user id,
							// name or reference.
							if (pb.location != null) {
								uloc.setUserId(fromid);
								uloc.latitude = pb.location.latitude;
								uloc.longitude = pb.location.longitude;
								uloc.description = pb.location.description;
								uloc.setName(pb.location.name);
								uloc.setVicinity(pb.location.vicinity);
								uloc.setReference(pb.location.reference);

								AZusLog.d(TAG, "getAddress--userLocation = " + uloc.toString());
							} else {
								uloc.latitude = latitude;
								uloc.longitude = longitude;
							}
							// The location must be added before putIntExtra, since that call hands
							// the Intent off to LocalBroadcastHelper.
							intent.putExtra("extra_userlocation", uloc);
							putIntExtra(intent, "extra_errcode", 769);
						} else {
							putIntExtra(intent, "extra_errcode", 770);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "getAddress-- exception = " + e);
						putIntExtra(intent, "extra_errcode", 770);
					}
				}
				// A failure reported by the RPC layer also yields 770; errorcode and errstr are
				// only logged, not forwarded to the listener.
				@Override
				public void ResponseFail(int errorcode, String errstr, String sid, byte[] data) {
					putIntExtra(intent, "extra_errcode", 770);
					AZusLog.e(TAG, "getAddress-- errorcode: " + errorcode + "  errstr:" + errstr + " ResponseFail");
				}
			});
		} catch (Exception e) {
			AZusLog.e(TAG, "getInterestPoint exception = " + e);

        	// Failures thrown while building or dispatching the call also end in 770, so the
        	// Intent is still passed on even when no callback will run.
        	putIntExtra(intent, "extra_errcode", 770);
		}
	}
	
	/**
	 * Searches for points of interest named by searchword near (lat, lon). Besides the
	 * zero-coordinate check, a null or blank searchword such as "  " returns with nothing sent;
	 * the untrimmed word is what the server receives.
	 */
	public void requestInterestPoints(final long fromid, double lat, double lon, String searchword) {
		final CurrentUser cuser = CurrentUserManager.getCurrentUser();
		if (cuser == null) {
			return;
		}

		if (Math.abs(lat) <= 0 || Math.abs(lon) <= 0 || searchword == null || searchword.trim().length() < 1) {
			return;
		}
		
		String language = LanguageManager.getInstance().getCurrentLanguage();
		
		final Intent intent = new Intent("action_getinterestpoint_end");
		intent.putExtra("extra_lat", lat);
		intent.putExtra("extra_log", lon);
		intent.putExtra("extra_language", language);
		intent.putExtra("extra_searchword", searchword);
		
		GetInterestPointRequest.Builder builder = new GetInterestPointRequest.Builder();
		builder.uid = cuser.getUserId();
		builder.longitude = lon;
		builder.latitude = lat;
		builder.language = language;
		builder.searchWord = searchword;
		AZusLog.d(TAG, "getInterestPoint--getInterestPoint longitude =="+builder.longitude +" latitude == "+builder.latitude+" language == "+builder.language+" searchWord == "+builder.searchWord);
		try {
			RpcCaller.callAsync("miscproxy.getInterestPoint", builder.build().toByteArray(), 30, new IMCallbackAdapter() {
				@Override
				public void ResponseSuccess(String sid, byte[] response, byte[] extra) {
					try {
						GetInterestPointResponse pb = new Wire().parseFrom(extra, GetInterestPointResponse.class);
						if (pb == null) {
							putIntExtra(intent, "extra_errcode", 770);
							return;
						}

						int returnCode = pb.ret;
						AZusLog.d(TAG, "getInterestPoint-- returnCode = " + returnCode);
						if (returnCode == 0) {
							List<UserLocation> locList = new ArrayList<UserLocation>();
							// Each returned location becomes a UserLocation tagged with fromid;
							// with ret 0 and no locations, the broadcast carries an empty list
							// rather than null, plus 769.
							if (pb.locations != null && pb.locations.size() > 0) {
								for (UserLocationPB loc : pb.locations) {
									UserLocation uloc = new UserLocation();
									uloc.setUserId(fromid);
									uloc.latitude = loc.latitude;
									uloc.longitude = loc.longitude;
									uloc.description = loc.description;
									uloc.setName(loc.name);
									uloc.setVicinity(loc.vicinity);
									uloc.setReference(loc.reference);
									locList.add(uloc);
								}
							}

							// The cast selects the Serializable putExtra overload for the
							// ArrayList; extra_ret is always 0 here because this branch requires
							// ret 0.
							intent.putExtra("extra_userlocation", (Serializable) locList);
							intent.putExtra("extra_ret", pb.ret);
							putIntExtra(intent, "extra_errcode", 769);
						} else {
							putIntExtra(intent, "extra_errcode", 770);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "getInterestPoint-- exception = " + e);
			        	putIntExtra(intent, "extra_errcode", 770);
					}
				}
				@Override
				public void ResponseFail(int errorcode, String errstr, String sid, byte[] data) {
		        	putIntExtra(intent, "extra_errcode", 770);
					AZusLog.e(TAG, "getInterestPoint-- errorcode: " + errorcode + "  errstr:" + errstr + " ResponseFail");
				}
			});
		} catch (Exception e) {
			AZusLog.e(TAG, "getInterestPoint exception = " + e);

        	putIntExtra(intent, "extra_errcode", 770);
		}
	}
	
	/**
	 * Fetches points near (lat, lon), one page per call. An empty or null pagetoken leaves the
	 * request field unset; a non-empty pagetoken returned by the server comes back in
	 * extra_pagetoken and can be passed in on a later call.
	 */
	public void requestNearbyPoints(final long fromid, double lat, double lon, String pagetoken) {
		final CurrentUser cuser = CurrentUserManager.getCurrentUser();
		if (cuser == null) {
			return;
		}

		if (Math.abs(lat) <= 0 || Math.abs(lon) <= 0) {
			return;
		}
		
		String language = LanguageManager.getInstance().getCurrentLanguage();
		
		GetNearBypointRequest.Builder builder = new GetNearBypointRequest.Builder();
		builder.uid = cuser.getUserId();
		builder.longitude = lon;
		builder.latitude = lat;
		builder.language = language;
		if(!TextUtils.isEmpty(pagetoken)) builder.pagetoken = pagetoken;
		final Intent intent = new Intent("action_getnearbypoint_end");
		intent.putExtra("extra_lat", lat);
		intent.putExtra("extra_log", lon);
		intent.putExtra("extra_language", language);
		AZusLog.d(TAG, "getNearBypoint--getNearBypoint longitude =="+builder.longitude +" latitude == "+builder.latitude+" language == "+builder.language);
		
		try {
			RpcCaller.callAsync("miscproxy.getNearBypoint", builder.build().toByteArray(), 30, new IMCallbackAdapter() {
				@Override
				public void ResponseSuccess(String sid, byte[] response, byte[] extra) {
					try {
						GetNearBypointResponse pb = new Wire().parseFrom(extra, GetNearBypointResponse.class);
						if (pb == null) {
							putIntExtra(intent, "extra_errcode", 770);
							return;
						}

						int returnCode = pb.ret;
						AZusLog.d(TAG, "getNearBypoint-- returnCode = " + returnCode);
						if (returnCode == 0) {
							List<UserLocation> locList = new ArrayList<UserLocation>();
							if (pb.locations != null && pb.locations.size() > 0) {
								for (UserLocationPB loc : pb.locations) {
									UserLocation uloc = new UserLocation();
									uloc.setUserId(fromid);
									uloc.latitude = loc.latitude;
									uloc.longitude = loc.longitude;
									uloc.description = loc.description;
									uloc.setName(loc.name);
									uloc.setVicinity(loc.vicinity);
									uloc.setReference(loc.reference);
									locList.add(uloc);
								}
							}
							// extra_pagetoken is absent, not empty, when the server returns none,
							// so a listener should test for its presence.
							if(!TextUtils.isEmpty(pb.pagetoken))
							intent.putExtra("extra_pagetoken", pb.pagetoken);
							intent.putExtra("extra_userlocation", (Serializable) locList);
							intent.putExtra("extra_ret", pb.ret);
							putIntExtra(intent, "extra_errcode", 769);
						} else {
							putIntExtra(intent, "extra_errcode", 770);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "getNearBypoint-- exception = " + e);
			        	putIntExtra(intent, "extra_errcode", 770);
					}
				}
				
				@Override
				public void ResponseFail(int errorcode, String errstr, String sid, byte[] data) {
		        	putIntExtra(intent, "extra_errcode", 770);
					AZusLog.e(TAG, "getNearBypoint-- errorcode: " + errorcode + "  errstr:" + errstr + " ResponseFail");
				}
			});
		} catch (Exception e) {
			AZusLog.e(TAG, "updateAutoAccept exception = " + e);
        	putIntExtra(intent, "extra_errcode", 770);
		}
	}
	
	/**
	 * Every outcome path ends here, attaching the errcode and handing the Intent to
	 * LocalBroadcastHelper, so all other extras must be set before this call.
	 */
	private void putIntExtra(Intent intent, String name, int value) {
		LocalBroadcastHelper.sendWithExtra(intent, name, value);
	}

}
