/*
 * Fetches ad data for one placement from a configured server host and reports what comes back.
 * Each of the three request methods first checks that a shell config exists, the network is
 * available and the host is non-empty, and returns early if any check fails. They then put the
 * placement size and device parameters into a JSON map, gzip it with gzipCompress, pass it through
 * ConfigEncoder.encryptBytes and POST the bytes as an octet-stream to their own path.
 * requestMoList blocks the caller and returns a string array. sendLoadRecord and loadCampaigns
 * hand the network work to LoadExecutor; sendLoadRecord ignores the response, and loadCampaigns
 * reports its result through a LoadCallback.
 */
package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.norlanex.mdt.sdk.shell.LoadExecutor;
import com.norlanex.mdt.sdk.util.Constants;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestLoader extends AdLoader3 {

    /**
     * Created eagerly when the class loads and shared by every caller; this class declares no
     * other fields.
     */
    private static final AdRequestLoader instance = new AdRequestLoader();

    public static AdRequestLoader getInstance() {
        return instance;
    }

    /**
     * Runs entirely on the calling thread and can block for up to the 30 s connect plus 60 s read
     * timeouts. It returns null on any failed precondition, encoder failure, non-200 status, empty
     * body or exception. Otherwise it returns the response's JSON array as strings, position by
     * position: the body ["a","b"] becomes {"a","b"}.
     */
    public String[] requestMoList(Context context, PlacementInfo placementInfo) {
        try {
            ErrorLogger.logDebug(String.format("load placement : %s", new Object[]{placementInfo.toString()}));
            // These checks run in order, and only the network and host checks stop before any
            // device data is read.
            if (AdConfigHelper.getShellConfig(context) == null) {
                ErrorLogger.logDebug("initinfo is null return");
                return null;
            }
            if (IOUtil.isNetworkUnavailable(context)) {
                return null;
            }
            String host = AdConfigHelper.getHost(context, AppConfig.sdk);
            if (TextUtils.isEmpty(host)) {
                ErrorLogger.logDebug("empty host");
                return null;
            }
            // The query string is fixed and carries no placement data; everything about the
            // placement goes in the encoded body.
            String url = host + "/mo?v=7&plat=1&mv=127&sdkv=4.8.0";
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
            // The same eleven keys are sent by loadCampaigns, so a change to one request's fields
            // usually needs the same change in the other.
            Map hashMap = new HashMap();
            String placementId = placementInfo.getPlacementId();
            hashMap.put("pid", placementId);
            hashMap.put("width", Integer.toString(placementInfo.getWidth()));
            hashMap.put("height", Integer.toString(placementInfo.getHeight()));
            hashMap.put("device_id", deviceInfo.getParam("gaid"));
            hashMap.put("con_type", DeviceInfo.getConnectionType(context));
            hashMap.put("maker", deviceInfo.getParam("device_manufacturer"));
            hashMap.put("model", deviceInfo.getParam("model"));
            hashMap.put("app_id", deviceInfo.getParam("package_name"));
            hashMap.put("lang", deviceInfo.getParam("lang_code"));
            hashMap.put("brand", deviceInfo.getParam("brand"));
            hashMap.put("osv", deviceInfo.getParam("os_version"));
            JSONObject jSONObject = new JSONObject(hashMap);
            // The user agent is read here, outside the inner try, and reused as the User-Agent
            // header.
            String userAgent = deviceInfo.getParam("ua");
            HttpURLConnection httpURLConnection = null;
            try {
                // Request body: gzip-compressed JSON, then encoded
                byte[] encryptBytes = ConfigEncoder.encryptBytes(gzipCompress(jSONObject.toString().getBytes(Constants.UTF_8)));
                // The plain JSON is logged only after encoding, so the log shows what was sent
                // before compression.
                ErrorLogger.logDebug(jSONObject.toString());
                // A null from the encoder aborts before any connection is opened, so the finally
                // block sees a null connection.
                if (encryptBytes == null) {
                    return null;
                }
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // Asking for "close" stops the connection being reused, so each request pays a
                // fresh connect.
                httpURLConnection.setRequestProperty("Connection", "close");
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpURLConnection.setRequestProperty("User-Agent", userAgent);
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.connect();
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(encryptBytes);
                outputStream.flush();
                outputStream.close();
                // Only 200 counts as success; other 2xx codes such as 204 are treated like errors
                // and yield null.
                if (httpURLConnection.getResponseCode() != 200) {
                    ErrorLogger.logDebug("mo : " + httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage());
                    return null;
                }
                InputStream inputStream = httpURLConnection.getInputStream();
                // The whole body is buffered in memory; 1024 is only the starting capacity, and
                // the buffer grows as needed.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, stream);
                inputStream.close();
                // The connection is dropped before parsing because everything needed is already in
                // the buffer; the finally block closes it again harmlessly.
                httpURLConnection.disconnect();
                String body = stream.toString("UTF-8");
                if (TextUtils.isEmpty(body)) {
                    return null;
                }
                // A body that is not a JSON array throws JSONException, which the catch below
                // turns into null.
                JSONArray array = new JSONArray(body);
                String[] result = new String[array.length()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = array.getString(i);
                }
                ErrorLogger.logDebug("pId:" + placementId + " mo:" + Arrays.toString(result));
                return result;
            } catch (Throwable e) {
                ErrorLogger.logError("cl error:", e);
                return null;
            } finally {
                // After an error status, getInputStream throws an IOException here, which is only
                // printed; the connection is still passed to IOUtil.close below.
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.getInputStream().close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                IOUtil.close(httpURLConnection);
            }
        } catch (Throwable th) {
            ErrorLogger.logError("load execute error :", th);
            return null;
        }
    }

    /**
     * Fire-and-forget: the checks and map building happen on the caller's thread, then the POST is
     * handed to LoadExecutor and the response body is never read. The map is filled now, so its
     * values reflect device state at call time, even if the request runs later.
     */
    public void sendLoadRecord(final Context context, final PlacementInfo placementInfo, String mappParam, String tParam) {
        ErrorLogger.logDebug(String.format("callLR placement : %s", new Object[]{placementInfo.toString()}));
        if (AdConfigHelper.getShellConfig(context) == null) {
            ErrorLogger.logDebug("initinfo is null return");
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            ErrorLogger.logDebug("network unavailable");
            return;
        }
        String host = AdConfigHelper.getHost(context, AppConfig.sdk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.logDebug("empty host");
            return;
        }
        // tParam is appended to the query as given, with no URL encoding.
        final String url = host + "/lr?v=2&plat=1&mv=127&sdkv=4.8.0&t=" + tParam;
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        final Map hashMap = new HashMap();
        hashMap.put("pid", placementInfo.getPlacementId());
        hashMap.put("width", Integer.toString(placementInfo.getWidth()));
        hashMap.put("height", Integer.toString(placementInfo.getHeight()));
        hashMap.put("device_id", deviceInfo.getParam("gaid"));
        hashMap.put("con_type", DeviceInfo.getConnectionType(context));
        hashMap.put("maker", deviceInfo.getParam("device_manufacturer"));
        hashMap.put("lang", deviceInfo.getParam("lang_code"));
        hashMap.put("model", deviceInfo.getParam("model"));
        hashMap.put("brand", deviceInfo.getParam("brand"));
        hashMap.put("app_id", deviceInfo.getParam("package_name"));
        hashMap.put("osv", deviceInfo.getParam("os_version"));
        // "mapp" is left out entirely when mappParam is null or empty, rather than being sent as
        // an empty value.
        if (!TextUtils.isEmpty(mappParam)) {
            hashMap.put("mapp", mappParam);
        }
        try {
            LoadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        // Here the JSON is built from the captured map inside run(), whereas
                        // loadCampaigns builds its JSONObject before handing off.
                        byte[] encryptBytes = ConfigEncoder.encryptBytes(gzipCompress(new JSONObject(hashMap).toString().getBytes(Constants.UTF_8)));
                        if (encryptBytes == null) {
                            ErrorLogger.logDebug("build req data error");
                            return;
                        }
                        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestProperty("Connection", "close");
                        httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                        // The user agent is looked up again inside run() instead of being captured
                        // beforehand.
                        httpURLConnection.setRequestProperty("User-Agent", DeviceInfo.getInstance(context).getParam("ua"));
                        httpURLConnection.setConnectTimeout(30000);
                        httpURLConnection.setReadTimeout(60000);
                        httpURLConnection.connect();
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(encryptBytes);
                        outputStream.flush();
                        outputStream.close();
                        // A non-200 status is only logged; there is no retry and nothing is
                        // reported back to the caller.
                        if (httpURLConnection.getResponseCode() != 200) {
                            ErrorLogger.logDebug("callLR : " + httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage());
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError("callLR error :", e);
                    } finally {
                        if (httpURLConnection != null) {
                            try {
                                httpURLConnection.getInputStream().close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        IOUtil.close(httpURLConnection);
                    }
                }
            });
        } catch (Throwable th) {
            ErrorLogger.logError("m load execute error :", th);
        }
    }

    /**
     * Every failure reaches callback.onLoadFailed with a reason string, and success calls
     * loadCampaign with a single campaign; a null callback just skips the reporting. Precondition
     * failures are reported on the caller's thread, while the later outcomes are reported from
     * inside the Runnable given to LoadExecutor.
     */
    public void loadCampaigns(final Context context, final PlacementInfo placementInfo, final AdLoader3.LoadCallback callback) {
        ErrorLogger.logDebug(String.format("load placement : %s", new Object[]{placementInfo.toString()}));
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            if (callback != null) {
                callback.onLoadFailed("empty init info");
            }
            ErrorLogger.logDebug("initinfo is null return");
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (callback != null) {
                callback.onLoadFailed("network unavailable");
            }
            return;
        }
        String host = AdConfigHelper.getHost(context, AppConfig.sdk);
        if (TextUtils.isEmpty(host)) {
            ErrorLogger.logDebug("empty host");
            if (callback != null) {
                callback.onLoadFailed("empty host");
            }
            return;
        }
        final String url = host + "/cl?v=7&plat=1&mv=127&sdkv=4.8.0";
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        Map hashMap = new HashMap();
        String placementId = placementInfo.getPlacementId();
        hashMap.put("pid", placementId);
        hashMap.put("width", Integer.toString(placementInfo.getWidth()));
        hashMap.put("height", Integer.toString(placementInfo.getHeight()));
        hashMap.put("device_id", deviceInfo.getParam("gaid"));
        hashMap.put("con_type", DeviceInfo.getConnectionType(context));
        hashMap.put("maker", deviceInfo.getParam("device_manufacturer"));
        hashMap.put("model", deviceInfo.getParam("model"));
        hashMap.put("app_id", deviceInfo.getParam("package_name"));
        hashMap.put("lang", deviceInfo.getParam("lang_code"));
        hashMap.put("brand", deviceInfo.getParam("brand"));
        hashMap.put("osv", deviceInfo.getParam("os_version"));
        // This object is final because the Runnable captures it; the optional "cids" entry must be
        // added before the handoff below.
        final JSONObject jSONObject = new JSONObject(hashMap);
        try {
            AdConfig entry = shellConfig.getEntry(placementId);
            // "cids" is sent only when the placement has a config entry whose getMaxImpr() is
            // non-zero. A JSONException while adding it is logged, and the request goes out
            // without "cids".
            if (entry != null && entry.getMaxImpr() != 0) {
                jSONObject.put("cids", getValidCids(context, entry));
            }
        } catch (JSONException e) {
            ErrorLogger.logDebug("cids error");
        }
        final String userAgent = deviceInfo.getParam("ua");
        try {
            LoadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        byte[] encryptBytes = ConfigEncoder.encryptBytes(gzipCompress(jSONObject.toString().getBytes(Constants.UTF_8)));
                        ErrorLogger.logDebug(jSONObject.toString());
                        if (encryptBytes == null) {
                            if (callback != null) {
                                callback.onLoadFailed("build req data error");
                            }
                            return;
                        }
                        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestProperty("Connection", "close");
                        httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                        httpURLConnection.setRequestProperty("User-Agent", userAgent);
                        httpURLConnection.setConnectTimeout(30000);
                        httpURLConnection.setReadTimeout(60000);
                        httpURLConnection.connect();
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(encryptBytes);
                        outputStream.flush();
                        outputStream.close();
                        // A non-200 status is reported with the same "empty campaign" reason as an
                        // empty result, so the callback cannot tell them apart.
                        if (httpURLConnection.getResponseCode() != 200) {
                            ErrorLogger.logDebug("cl : " + httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage());
                            if (callback != null) {
                                callback.onLoadFailed("empty campaign");
                            }
                            return;
                        }
                        InputStream inputStream = httpURLConnection.getInputStream();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                        IOUtil.copy(inputStream, stream);
                        inputStream.close();
                        httpURLConnection.disconnect();
                        String body = stream.toString("UTF-8");
                        if (TextUtils.isEmpty(body)) {
                            if (callback != null) {
                                callback.onLoadFailed("empty body");
                            }
                            return;
                        }
                        // Only one campaign is used: pop() takes one off the parsed list and the
                        // rest are ignored. A null response or an empty list both lead to "empty
                        // campaign".
                        CampaignResponse campaignResponse = parseCampaignList(body);
                        Campaign campaign = null;
                        if (campaignResponse != null && campaignResponse.getCampaigns().size() > 0) {
                            campaign = (Campaign) campaignResponse.getCampaigns().pop();
                        }
                        if (campaign == null) {
                            if (callback != null) {
                                callback.onLoadFailed("empty campaign");
                            }
                            return;
                        }
                        ErrorLogger.logDebug("campaign:" + campaign.getCampaignId());
                        if (callback != null) {
                            callback.loadCampaign(campaign);
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError("cl error:", e);
                        if (callback != null) {
                            callback.onLoadFailed("empty campaign");
                        }
                    } finally {
                        if (httpURLConnection != null) {
                            try {
                                httpURLConnection.getInputStream().close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        IOUtil.close(httpURLConnection);
                    }
                }
            });
        } catch (Throwable th) {
            ErrorLogger.logError("load execute error :", th);
            if (callback != null) {
                callback.onLoadFailed("load execute error");
            }
        }
    }

    /**
     * Compresses the bytes into a single in-memory gzip stream. Closing the GZIPOutputStream
     * before toByteArray is required, because close writes the trailer; without it the stream
     * would be incomplete. If writing fails, the error is logged and whatever bytes were written
     * so far are returned instead of null. Even empty input yields a short non-empty stream made
     * of header and trailer.
     */
    static byte[] gzipCompress(byte[] bytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(bytes);
            gZIPOutputStream.close();
        } catch (IOException e) {
            ErrorLogger.logError("gzip compress error.", e);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
