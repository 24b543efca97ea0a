/*
 * Gets an ad campaign for a placement, either from a per-placement cache or from a server over
 * HTTP, and preloads the resources of a placement of type 3. loadPlacement runs shouldAbort first
 * and returns a cached campaign that has not expired. Otherwise it builds a JSON request from the
 * placement size and device parameters and hands it to a LoadTask on LoadExecutor, which reports
 * back through the callback. preload runs on the calling thread: it fetches through
 * requestCampaign when the cache is missing or expired, saves the raw response as the campaign
 * file, reads it back and passes its resources to ResourcePreloader.
 */
package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.norlanex.mdt.sdk.shell.LoadExecutor;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAdService extends AdLoader3{
	private InteractiveAdService() {
	}

	/**
	 * The JVM creates INSTANCE when this holder class is first initialized, which happens on the
	 * first getInstance call, so there is one instance, created lazily and without explicit
	 * locking.
	 */
	private static final class InstanceHolder {
		private static InteractiveAdService INSTANCE=new InteractiveAdService();
	}

	public static InteractiveAdService getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The result reaches the callback in one of two ways: on the calling thread for an abort, a
	 * cache hit or an executor failure, or later from the LoadTask thread; callback may be null.
	 */
	public void loadPlacement(final Context context, PlacementInfo placementInfo, final LoadCallback callback) {
		ErrorLogger.logDebug(String.format("load placement : %s", placementInfo.toString()));

		final PageCache initInfo = AdConfigHelper.getShellConfig(context);
		final String server = AdConfigHelper.getHost(context, HostType.sdk);

		if (shouldAbort(context, initInfo, server, callback)) {
			return ;
		}

		final AdInfo2 campaign=getCachedCampaign(context, placementInfo.getPlacementId());
		// The cache is used only while now is strictly before the expire time: with an expire time
		// of 1000, now 999 uses the cache and now 1000 sends a request.
		if(campaign!=null && System.currentTimeMillis()<campaign.getExpireTime()){
			ErrorLogger.logDebug("use cache campaign :"+campaign.getCampaignId());
			if (callback != null) {
				callback.loadCampaign(campaign);
			}
			return ;
		}

		String url = server + "/cl?v=7&plat=1&mv=127&sdkv=4.8.0";
		final DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

		Map<String, String> map = new HashMap<String, String>();
		String placementID = placementInfo.getPlacementId();
		map.put("pid", placementID);
		map.put("width", Integer.toString(placementInfo.getWidth()));
		map.put("height", Integer.toString(placementInfo.getHeight()));
		map.put("device_id", deviceInfo.getParam("gaid"));
		map.put("con_type", DeviceInfo.getConnectionType(context));
		map.put("maker", deviceInfo.getParam("device_manufacturer"));
		map.put("model", deviceInfo.getParam("model"));
		map.put("brand", deviceInfo.getParam("brand"));
		map.put("osv", deviceInfo.getParam("os_version"));

		final JSONObject requestJson = new JSONObject(map);
		try {
			AdConfig placement = initInfo.getEntry(placementID);
			// cids are sent only when the placement is in the config and its max impression value
			// is nonzero; a JSONException is only logged, so the request still goes out without
			// cids.
			if(placement!=null && placement.getMaxImpr()!=0){
				String cids=getValidCids(context,placement);
				requestJson.put("cids",cids);
			}
		} catch (JSONException e) {
			ErrorLogger.logDebug("cids error");
		}

		final String ua = deviceInfo.getParam("ua");
		// The task gets this service so it can parse the response with parseCampaignList.
		LoadTask task = new LoadTask(this,requestJson, callback, url, ua);
		try {
			LoadExecutor.execute(task);
		}catch (Throwable e){
			ErrorLogger.logError("load execute error :",e);
			if(callback!=null){
				callback.onLoadFailed("load execute error");
			}
		}
	}

	public void preload(Context context) throws IOException {
		ErrorLogger.logDebug("InterActiveAdService start dopreload-----------");
		final PageCache initInfo = AdConfigHelper.getShellConfig(context);
		final String server = AdConfigHelper.getHost(context, HostType.sdk);
		// With a null callback, aborts here end silently.
		if (shouldAbort(context, initInfo, server, null)) {
			return ;
		}
		AdConfig placement = null;
		if (initInfo == null) {
		} else {
			// Each match overwrites the last, so the last type-3 entry in the map's iteration
			// order is the one preloaded; with none, preload returns.
			for (AdConfig p : initInfo.getEntries().values()) {
				if (p.getType() == 3) {
					placement = p;
				}
			}
		}
		if (placement == null) {
			return ;
		}
		ErrorLogger.logDebug("preload appwall : " + placement.getIdStr());
		final String placementID = placement.getIdStr();
		// Nothing is requested when ResWorker already holds URLs for this placement.
		if (ResWorker.getInstance().hasUrls(placementID)) {
			return ;
		}

		PlacementInfo placementInfo=new PlacementInfo();
		placementInfo.setPlacementId(placementID);
		ErrorLogger.logDebug(String.format("preload placement : %s", placementInfo.toString()));

		AdInfo2 campaign=getCachedCampaign(context, placementID);
		// A fetch happens when there is no cache or now is past the expire time; when now equals
		// the expire time the difference is 0 and the cached campaign is kept.
		if(campaign==null || System.currentTimeMillis()-campaign.getExpireTime()>0){
			// Only a nonempty body that parses to at least one campaign comes back, and it is
			// saved whole and then read again, so campaign reflects the stored file.
			ByteArrayOutputStream bos=	requestCampaign(context,placementInfo,server);
			if(bos!=null){
				saveCampaignFile(context, placementID, bos);
				campaign=getCachedCampaign(context, placementID);
			}
		}else {
			ErrorLogger.logDebug("preload use cache campaign :"+campaign.toString());
		}

		if (campaign == null) {
			ErrorLogger.logDebug("preload loadCampaign error");
			return;
		}

		if(campaign.getResources() != null && !campaign.getResources().isEmpty()){
			ResourcePreloader.preloadList(context, campaign.getResources());
		}else {
			ErrorLogger.logDebug("empty resources stop preload");
		}
	}


	/**
	 * Checks run in order: config, then network, then host. The first failure sends its message to
	 * the callback, if there is one, and returns true.
	 */
	private boolean shouldAbort(Context context, PageCache initInfo, String server, LoadCallback callback){
		if (initInfo == null) {
			if (callback != null) {
				callback.onLoadFailed("empty init info");
			}
			ErrorLogger.logDebug("initinfo is null return");
			return true;
		}

		if (IOUtil.isNetworkUnavailable(context)) {
			if (callback != null) {
				callback.onLoadFailed("network unavailable");
			}
			return true;
		}

		if (TextUtils.isEmpty(server)) {
			ErrorLogger.logDebug("empty host");
			if (callback != null) {
				callback.onLoadFailed("empty host");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the buffered response body only when it is nonempty and parses to at least one
	 * campaign; every other outcome, including any exception, is logged and gives null.
	 */
	private ByteArrayOutputStream requestCampaign(Context context,PlacementInfo placementInfo,String server){
		ErrorLogger.logDebug(String.format("loadCampaign : %s", placementInfo.toString()));
		String url = server + "/cl?v=6&plat=1&mv=127&sdkv=4.8.0";
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

		Map<String, String> map = new HashMap<String, String>();
		String placementID = placementInfo.getPlacementId();
		map.put("pid", placementID);
		map.put("width", Integer.toString(placementInfo.getWidth()));
		map.put("height", Integer.toString(placementInfo.getHeight()));
		map.put("device_id", deviceInfo.getParam("gaid"));
		map.put("con_type", DeviceInfo.getConnectionType(context));
		map.put("maker", deviceInfo.getParam("device_manufacturer"));
		map.put("model", deviceInfo.getParam("model"));
		map.put("brand", deviceInfo.getParam("brand"));
		map.put("osv", deviceInfo.getParam("os_version"));

		JSONObject requestJson = new JSONObject(map);
		try {
			AdConfig placement2 = AdConfigHelper.getPById(placementID);
			if(placement2!=null && placement2.getMaxImpr()!=0){
				String cids=getValidCids(context,placement2);
				requestJson.put("cids",cids);
			}
		} catch (JSONException e) {
			ErrorLogger.logDebug("cids error");
		}

		HttpURLConnection conn = null;
		try {
			// The JSON text is encrypted directly, and a null result ends the call before any
			// connection is opened.
			byte[] data = ConfigEncoder.encryptString(requestJson.toString());
			ErrorLogger.logDebug(requestJson.toString());
			if (data == null) {
				ErrorLogger.logDebug("build req data error");
				return null;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("User-Agent", DeviceInfo.getInstance(context).getParam("ua"));
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.connect();

			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				String msg = conn.getResponseCode() + " " + conn.getResponseMessage();
					ErrorLogger.logDebug("cl : " + msg);
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos=new ByteArrayOutputStream(1024);
			IOUtil.copy(is, bos);
			is.close();

			conn.disconnect();
			String body = bos.toString("UTF-8");
			if (TextUtils.isEmpty(body)) {
					ErrorLogger.logDebug("empty body");
				return null;
			}
			PlacementConfig p=parseCampaignList(body);
			if(p==null){
				ErrorLogger.logDebug("empty campaign");
				return null;
			}
			// The size check guards the pop, which only confirms that a campaign exists; bos still
			// holds the full body for the caller to save.
			AdInfo2 campaign=p.getCampaigns().size()>0?p.getCampaigns().pop():null;
			if(campaign!=null){
				ErrorLogger.logDebug("campaign:"+campaign.getCampaignId());
				return  bos;
			}
			ErrorLogger.logDebug("empty campaign");
			return null;

		} catch (Throwable e) {
			ErrorLogger.logError("cl error:",e);
			return null;
		} finally {
			// This runs on every return path; on a non-200 response getInputStream can throw an
			// IOException here, which is only logged.
			if (conn != null) {
				try {
					conn.getInputStream().close();
				} catch (IOException e) {
					ErrorLogger.logError(" interactive loadAd: ", e);
				}
			}
			IOUtil.close(conn);
		}

	}

	/**
	 * On an IOException it returns whatever bytes were written so far rather than null; close
	 * writes the gzip trailer.
	 */
	static byte[] gzipCompress(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gos = new GZIPOutputStream(bos);
			gos.write(data);
			gos.close();// must close , data will not complete
		} catch (IOException e) {
			ErrorLogger.logError("gzip compress error.", e);
		}
		return bos.toByteArray();
	}

}
