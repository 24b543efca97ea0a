/*
 * Fetches ad campaigns for placements and sends video-ad requests and events over HTTP.
 * loadPlacement and preload each check for a shell config, a usable network and a non-empty host
 * before calling fetchCampaign. fetchCampaign posts an encrypted JSON description of the placement
 * and device, then parses the reply into a campaign. loadPlacement either returns a cached,
 * unexpired campaign to its callback or runs the fetch through LoadExecutor via LoadTask. preload
 * fetches each placement whose config type is 2, stores the body and passes its media urls to
 * ResourcePreloader. loadVideoAd posts to the vpc endpoint, and sendVideoEvent fires a GET to the
 * tracking host.
 */
package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.common.network.NetCallback;
import com.norlanex.mdt.sdk.common.network.NetworkExecutor;
import com.norlanex.mdt.sdk.common.network.NetworkInfo;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.norlanex.mdt.sdk.shell.LoadExecutor;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader4 extends AdLoader3 {

	private static final AdLoader4 INSTANCE = new AdLoader4();
	/**
	 * Returns the instance created eagerly when the class loads, so every call yields the same
	 * object.
	 */
	public static AdLoader4 getInstance() {
        return INSTANCE;
    }

    /**
     * The checks run in this order: shell config, network, cache, host, then the background fetch.
     * Each early exit reports one failure message to the listener if it is non-null. A cache hit
     * calls loadCampaign on the caller's thread. Otherwise the outcome arrives later from inside
     * the task run by LoadExecutor.
     */
    public void loadPlacement(Context context, PlacementInfo placementInfo, LoadCallback listener) {
        ErrorLogger.logDebug(String.format("load placement : %s", placementInfo.toString()));
        if (AdConfigHelper.getShellConfig(context) == null) {
            if (listener != null) {
                listener.onLoadFailed("empty init info");
            }
            ErrorLogger.logDebug("initinfo is null return");
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (listener != null) {
                listener.onLoadFailed("network unavailable");
            }
            return;
        }
        AdInfo2 adInfo = getCachedCampaign(context, placementInfo.getPlacementId());
        // The cache is used only while now is strictly before the expiry time, so a campaign whose
        // expireAt equals the current millisecond is fetched again.
        if (adInfo != null && System.currentTimeMillis() < adInfo.getExpireAt()) {
            ErrorLogger.logDebug("use cache campaign :" + adInfo.getCampaignId());
            if (listener != null) {
                listener.loadCampaign(adInfo);
            }
            return;
        }
        String str = AdConfigHelper.getHost(context, AppConfig.sdk);
        if (TextUtils.isEmpty(str)) {
            ErrorLogger.logDebug("empty host");
            if (listener != null) {
                listener.onLoadFailed("empty host");
            }
            return;
        }
        try {
            // If submitting the task throws, the listener hears "execute error" and no fetch
            // happens.
            LoadExecutor.execute(new LoadTask(this, context, placementInfo, str, listener));
        } catch (Exception e) {
            ErrorLogger.logDebug("load execute error " + e.toString());
            if (listener != null) {
                listener.onLoadFailed("execute error");
            }
        }
    }

    /**
     * Works synchronously on the calling thread and passes no listener, so failures only reach the
     * log. The IOException in the signature is not thrown by any statement shown here.
     */
    public void preload(Context context) throws IOException {
        List<String> idList;
        String host;
        ErrorLogger.logDebug("VideoService start dopreload-----------");
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            ErrorLogger.logDebug("initinfo is null return");
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            ErrorLogger.logDebug("dopreload network unavailable");
            return;
        }
        host = AdConfigHelper.getHost(context, AppConfig.sdk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.logDebug("dopreload empty host");
            return;
        }
        idList = new ArrayList<>();
        // Only entries whose type is 2 are preloaded; the others are ignored.
        for (AdConfig config : shellConfig.getEntries().values()) {
            if (config.getType() == 2) {
                idList.add(config.getIdStr());
            }
        }
        ErrorLogger.logDebug("preload idList size:" + idList.size());
        for (String str : idList) {
            PlacementInfo placementInfo = new PlacementInfo();
            placementInfo.setPlacementId(str);
            ErrorLogger.logDebug(String.format("preload placement : %s", placementInfo.toString()));
            AdInfo2 adInfo = getCachedCampaign(context, str);
            // Here a campaign counts as fresh when now minus expireAt is at most zero. For
            // expireAt 1000 and now 1000 the cache is kept, whereas loadPlacement would fetch
            // again.
            if (adInfo != null && System.currentTimeMillis() - adInfo.getExpireAt() <= 0) {
                ErrorLogger.logDebug("preload use cache campaign :" + adInfo.getCampaignId());
            } else {
                // A null result means the request, encryption or parsing failed or no campaign
                // came back, so adInfo keeps whatever stale value the cache gave.
                ByteArrayOutputStream baos = fetchCampaign(context, placementInfo, host, null);
                if (baos != null) {
                    // The raw response body is stored and then read back through
                    // getCachedCampaign, so adInfo reflects what the cache parses rather than the
                    // campaign object fetchCampaign built.
                    saveCampaignFile(context, str, baos);
                    adInfo = getCachedCampaign(context, str);
                }
            }
            if (adInfo != null) {
                // The urls are queued in this order: the first resource if any, then the video,
                // main image and icon urls.
                List<String> urlList = new ArrayList<>();
                if (!adInfo.getResources().isEmpty()) {
                    urlList.add(adInfo.getResources().get(0));
                }
                urlList.add(adInfo.getVideoUrl());
                urlList.add(adInfo.getMainimgUrl());
                urlList.add(adInfo.getIconUrl());
                ResourcePreloader.preloadList(context, urlList);
            } else {
                ErrorLogger.logDebug("preload loadCampaign error");
            }
        }
    }

    /**
     * Reports each outcome to the listener, when given, as either loadCampaign or onLoadFailed. It
     * returns the response bytes only when parsing yields a non-null campaign and returns null on
     * every other path.
     */
    final ByteArrayOutputStream fetchCampaign(Context context, PlacementInfo placementInfo, String host, LoadCallback listener) {
        HttpURLConnection con = null;
        String errorMsg;
        ErrorLogger.logDebug(String.format("loadCampaign : %s", placementInfo.toString()));
        String url = host + "/cl?v=6&plat=1&mv=127&sdkv=4.8.0";
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        Map<String,String> reqData = new HashMap<>();
        String pid = placementInfo.getPlacementId();
        reqData.put("pid", pid);
        reqData.put("width", Integer.toString(placementInfo.getWidth()));
        reqData.put("height", Integer.toString(placementInfo.getHeight()));
        reqData.put("device_id", deviceInfo.getParam("gaid"));
        reqData.put("con_type", DeviceInfo.getConnectionType(context));
        reqData.put("maker", deviceInfo.getParam("device_manufacturer"));
        reqData.put("model", deviceInfo.getParam("model"));
        reqData.put("brand", deviceInfo.getParam("brand"));
        reqData.put("osv", deviceInfo.getParam("os_version"));
        // The request body is this map as JSON, plus "cids" when the placement config sets a
        // nonzero maxImpr.
        JSONObject json = new JSONObject(reqData);
        try {
            AdConfig config = AdConfigHelper.getPById(pid);
            if (config != null && config.getMaxImpr() != 0) {
                json.put("cids", getValidCids(context, config));
            }
        } catch (JSONException e) {
            ErrorLogger.logDebug("cids error");
        }
        try {
            byte[] allBytes = ConfigEncoder.encryptString(json.toString());
            ErrorLogger.logDebug(json.toString());
            // A null result from the encoder stops the request before any connection is opened.
            if (allBytes == null) {
                errorMsg = "build req data error";
                if (listener != null) {
                    listener.onLoadFailed(errorMsg);
                }
                ErrorLogger.logDebug(errorMsg);
                return null;
            }
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.setRequestProperty("User-Agent", DeviceInfo.getInstance(context).getParam("ua"));
            // Allows 30 seconds to connect and 60 seconds to read the reply.
            con.setConnectTimeout(30 * 1000);
            con.setReadTimeout(60 * 1000);
            con.connect();
            OutputStream out = con.getOutputStream();
            out.write(allBytes);
            out.flush();
            out.close();
            // Any status other than 200 is reported as the code followed by the server's message,
            // for example "500 Internal Server Error".
            if (con.getResponseCode() != 200) {
                errorMsg = con.getResponseCode() + " " + con.getResponseMessage();
                ErrorLogger.logDebug("cl : " + errorMsg);
                if (listener != null) {
                    listener.onLoadFailed(errorMsg);
                }
                return null;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            IOUtil.copy(in, baos);
            in.close();
            con.disconnect();

            // The body is decoded as UTF-8 only to test for emptiness and to parse; the undecoded
            // bytes are what get returned.
            String resultStr = baos.toString("UTF-8");
            if (TextUtils.isEmpty(resultStr)) {
                if (listener != null) {
                    listener.onLoadFailed("empty body");
                }
                ErrorLogger.logDebug("empty body");
                return null;
            }
            PlacementConfig placementConfig = parseCampaignList(resultStr);
            if (placementConfig != null && placementConfig.getCampaigns().size() > 0) {
                // Only the campaign taken by pop is reported, even if the parsed list holds more.
                AdInfo2 adInfo = placementConfig.getCampaigns().pop();
                if (adInfo != null) {
                    ErrorLogger.logDebug("campaign:" + adInfo.toString());
                    if (listener != null) {
                        listener.loadCampaign(adInfo);
                    }
                    return baos;
                }
            }
            if (listener != null) {
                listener.onLoadFailed("empty campaign");
            }
            ErrorLogger.logDebug("empty campaign");
            return null;
        } catch (Throwable th) {
            ErrorLogger.logError("cl error:", th);
            if (listener != null) {
                listener.onLoadFailed("cl error");
            }
            return null;
        } finally {
            // Runs on every return path, including after the disconnect above.
            if (con != null) {
                try {
                    con.getInputStream().close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            IOUtil.close(con);
        }
    }


    /**
     * Either id being empty fails immediately with "2016", and so does a missing host or an error
     * while building the request. On the network path, only an HTTP 200 leads to onAdFinish; the
     * response body is not read.
     */
    public void loadVideoAd(Context context, String placementId, String ext_id, VideoAdListener listener, final boolean isPreload) {
        if (TextUtils.isEmpty(placementId)) {
            ErrorLogger.logDebug("placementId is empty");
            if (listener != null) {
                listener.onADFail("2016");
            }
            return;
        }
        if (TextUtils.isEmpty(ext_id)) {
            ErrorLogger.logDebug("extId is empty");
            if (listener != null) {
                listener.onADFail("2016");
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // "t" carries the current time in milliseconds, taken when the request is built.
        params.put("t", Long.toString(System.currentTimeMillis()));
        params.put("p", placementId);
        params.put("content", ext_id);
        NetworkInfo info;
        try {
            String url = getVpcUrl(context);
            if (TextUtils.isEmpty(url)) {
                ErrorLogger.logDebug("empty url");
                if (listener != null) {
                    listener.onADFail("2016");
                }
                return;
            }
            info = NetworkInfo.buildPostInfo(url, DeviceInfo.getInstance(context).getDefaultHeaders(context), null);
            info.setReqContent(ConfigEncoder.encryptString(new JSONObject(params).toString()));
        } catch (Throwable t) {
            ErrorLogger.logError("networkInfo build error", t);
            if (listener != null) {
                listener.onADFail("2016");
            }
            return;
        }
        // The callback captures placementId and isPreload so onAdFinish can report them once the
        // request completes.
        NetworkExecutor.getInstance().doNetRequest(context, info, new NetCallback() {
            @Override
            public void onFail(NetworkInfo info, Throwable throwable) {
                ErrorLogger.logDebug(info.getRespMsg());
                if (listener != null) {
                    listener.onADFail("2016");
                }
            }

            @Override
            public void onResp(NetworkInfo info) {
                // A reply that arrives but is not 200 is treated the same as a transport failure.
                if (info.getResponseCode() != 200) {
                    ErrorLogger.logDebug(info.getRespMsg());
                    if (listener != null) {
                        listener.onADFail("2016");
                    }
                } else {
                    if (listener != null) {
                        listener.onAdFinish(placementId, isPreload);
                    }
                }
            }
        });
    }

    /**
     * Returns an empty string when no sdk host is configured, which makes loadVideoAd stop. For a
     * host H the result is H followed by "/vpc?v=4&plat=1&sdkv=4.8.0&k=", the app key and
     * "&mv=127".
     */
    private String getVpcUrl(Context context) {
        String url = AdConfigHelper.getHost(context, AppConfig.sdk);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + "/vpc?v=4&plat=1&sdkv=4.8.0&k=" + AdtAds.getAppKey(context) + "&mv=127";
    }

    /**
     * Does nothing when the tracking host or video url is empty. Any exception is logged rather
     * than thrown.
     */
    public void sendVideoEvent(Context context, String event, String videoUrl) {
        String trackUrl;
        try {
            String host = AdConfigHelper.getHost(context, AppConfig.tk);
            if (TextUtils.isEmpty(host)) {
                return;
            }
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            // Without a '?', indexOf would return -1 and substring would throw, so such urls are
            // skipped. For example, "x.mp4?a=1" with event "start" becomes host +
            // "/videotr?a=1&event=start".
            if (!videoUrl.contains("?")) {
                return;
            }
            // Reuse the query string of the video url for the tracking request
            trackUrl = host + "/videotr" + videoUrl.substring(videoUrl.indexOf("?")) + "&event=" + event;
            ErrorLogger.logDebug(String.format("video event url %s", trackUrl));
            NetworkInfo info = NetworkInfo.buildGetInfo(trackUrl, null, null);
            // The null callback makes this fire-and-forget, so the response is never examined.
            NetworkExecutor.getInstance().doNetRequest(context, info, null);
        } catch (Exception e) {
            ErrorLogger.logError("addVideoEvent error", e);
        }
    }

    /**
     * Carries everything fetchCampaign needs so the network request runs later on whatever thread
     * LoadExecutor uses, not on the caller of loadPlacement.
     */
    static class LoadTask implements Runnable {
        final Context context;
        final AdLoader4 outer;
        final PlacementInfo placementInfo;
        final String host;
        final AdLoader3.LoadCallback listener;

        LoadTask(AdLoader4 outer, Context context, PlacementInfo placementInfo, String host, AdLoader3.LoadCallback listener) {
            this.outer = outer;
            this.context = context;
            this.placementInfo = placementInfo;
            this.host = host;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The returned body is not used here, so this path does not store the campaign; only
            // the listener learns the result.
            outer.fetchCampaign(context, placementInfo, host, listener);
        }
    }
}
