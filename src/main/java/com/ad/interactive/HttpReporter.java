/*
 * Performs blocking GET and POST requests with HttpURLConnection and hands a JSON description of
 * each exchange to a ReportCallback. Both senders capture the request headers, read the body as
 * UTF-8, and copy the "req" and "resp" objects built by buildReport into the caller's report
 * object, which is changed in place. A successful GET with sendWay 1 also flattens the body
 * through jsonToMap and stores it in the "rv" shared preferences under a key made from style and
 * name. Thrown errors reach onFailure, and the connection is closed in finally on every path.
 */
package com.ad.interactive;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.util.Constants;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReporter {
    /**
     * Keys dropped when a response body is flattened for storage; only "is_cache" is listed.
     */
    private static final List<String> ignoredKeys =  Collections.singletonList("is_cache");

    /**
     * Sends a GET request and reports request and response details to the callback.
     * When sendWay is 1, a successful response body is also stored in the preferences.
     */
    public static void sendGet(String url, Map<String, String> headers,
                               ReportCallback callback, int style, int sendWay,String name,JSONObject report) {
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Connection", "close");
            conn.setUseCaches(false);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Captured before connect because HttpURLConnection throws IllegalStateException when
            // request properties are read after connecting.
            Map<String, List<String>> reqHeaders = conn.getRequestProperties();
            conn.connect();
            // Only 200 counts as success; any other code, such as 204 or 404, goes to onFailure
            // with the status message as the response content.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                IOUtil.copy(is, stream);
                String str = stream.toString("UTF-8");
                stream.close();
                is.close();
                // Storing happens before the callback check, so the body is saved even when
                // callback is null.
                if (sendWay == 1) {
                    reportBody(style, name, str);
                }
                if (callback != null) {
                    // A GET has no request body, so the report's request content is an empty
                    // string.
                    JSONObject content = buildReport(url, "", conn, reqHeaders, str);
                    report.put("req", content.optJSONObject("req"));
                    report.put("resp", content.optJSONObject("resp"));
                    callback.onSuccess(report);
                }
            } else if (callback != null) {
                JSONObject err = buildReport(url, "", conn, reqHeaders, conn.getResponseMessage());
                report.put("req", err.optJSONObject("req"));
                report.put("resp", err.optJSONObject("resp"));
                callback.onFailure(report);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                try {
                    // The caller's report object is not used here; the failure carries a fresh
                    // object. If getMessage returns null, org.json removes the key, so the object
                    // is empty.
                    callback.onFailure(new JSONObject().put("request error", e.getMessage()));
                } catch (JSONException ex) {
                    AdtLog.logDebug("json error", ex);
                }
            }
        } finally {
            IOUtil.close(conn);
        }
    }

    /**
     * Sends a POST request with the given content and reports request and response details to the callback.
     * A 500 response is reported only for session requests when sendWay is 2.
     */
    public static void sendPost(String interactReportUrl, String content,
                                Map<String, String> headers, int sendWay,
                                ReportCallback callback,JSONObject report){
        HttpURLConnection conn = null;
        URL url = null;
        try {
            url = new URL(interactReportUrl);

            URL realUrl = url;
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            Map<String, List<String>> reqHeads = conn.getRequestProperties();
            conn.connect();
            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes(Constants.UTF_8));
            os.close();
            // Blocks until the server answers after the body has been written and closed.
            int code = conn.getResponseCode();
            AdtLog.logDebug("code:" + code);
            AdtLog.logDebug("url:" + url);
            AdtLog.logDebug("content:" + content);
            // The body is read only when someone will receive it; with no callback the 200
            // response is discarded.
            if (code == 200) {
                if (callback != null) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                    IOUtil.copy(is, stream);
                    String str = stream.toString("UTF-8");
                    stream.close();
                    is.close();
                    JSONObject result = buildReport(interactReportUrl, content, conn, reqHeads, str);
                    report.put("req", result.optJSONObject("req"));
                    report.put("resp", result.optJSONObject("resp"));
                    callback.onSuccess(report);
                }
            } else if (code == 500) {
                if (sendWay == 2 && interactReportUrl.contains("session") && callback != null) {
                    InputStream es = conn.getErrorStream();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                    IOUtil.copy(es, stream);
                    String str = stream.toString("UTF-8");
                    stream.close();
                    es.close();
                    JSONObject result = buildReport(interactReportUrl, content, conn, reqHeads, str);
                    report.put("req", result.optJSONObject("req"));
                    report.put("resp", result.optJSONObject("resp"));
                    callback.onSuccess(report);
                }
            }
        } catch (Throwable e) {
            if (callback != null) {
                try {
                    callback.onFailure((new JSONObject()).put("request error", e.getMessage()));
                } catch (JSONException ex) {
                    AdtLog.logDebug("json error", ex);
                }
            }
        } finally {
            IOUtil.close(conn);
        }
    }

    /**
     * The key is the two arguments joined as text: 1 and "home" give "1home", so a later call with
     * the same pair overwrites the earlier value.
     */
    private static void reportBody(int sendWay, String scene, String content) {
        Application instance = AppHolder.getApplication();
        if (instance == null) {
            return;
        }
        AdtLog.logDebug("body:" + content);
        Map<String, String> curMap = jsonToMap(content);
        // curMap is null only when the body is not a JSON object, and then the raw body is stored
        // unchanged.
        String conversionJsonString = curMap == null ? null : new JSONObject(curMap).toString();
        String newKey = sendWay + scene;
        AdtLog.logDebug("key:" + newKey);
        AdtLog.logDebug("conversionJsonString:" + conversionJsonString);
        if (conversionJsonString == null) {
            saveToPrefs(instance, newKey, content);
        } else {
            // Double quotes are escaped before storing, so {"a":"b"} is saved as {\"a\":\"b\"}.
            saveToPrefs(instance, newKey, conversionJsonString.replace("\"", "\\\""));
        }
    }

    /**
     * apply commits asynchronously, and putString replaces any existing value under the key.
     */
    private static void saveToPrefs(Context context, String key, String val) {
        SharedPreferences sp = context.getSharedPreferences("rv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Converts a JSON object to a map, skipping ignored keys and empty or "null" values.
     * Returns null if the input is not valid JSON.
     */
    private static Map<String, String> jsonToMap(String json) {
        // Example: {"a":1,"b":"","c":null,"is_cache":true} becomes {"a":"1"}: "is_cache" is
        // ignored, the empty string and the JSON null (read back as "null") are skipped.
        Map<String, String> conversionMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys =  jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (ignoredKeys.contains(key)) {
                    continue;
                }
                // getString turns numbers, booleans and nested objects into their text form
                // instead of failing.
                String val = jsonObject.getString(key);
                if (!TextUtils.isEmpty(val) && !val.equals("null")) {
                    conversionMap.put(key, val);
                }
            }
        } catch (JSONException e){
            AdtLog.logDebug(e.getMessage());
            // Any parse or read error discards the whole map, so the caller falls back to the raw
            // text.
            return null;
        }
        return conversionMap;
    }

    /**
     * Builds {"req":{url,headers,content},"resp":{headers,content}}; the response headers are
     * stored as the Map's toString text, not as JSON.
     */
    private static JSONObject buildReport(String url, String content, HttpURLConnection conn,
                                          Map<String, List<String>> reqHeaders, String resp) {
        JSONObject result = new JSONObject();
        JSONObject req = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            req.put("url", url);
            req.put("headers", reqHeaders);
            req.put("content", content);
            response.put("headers", conn.getHeaderFields().toString());
            response.put("content", resp);
            result.put("req", req);
            result.put("resp", response);
        } catch (JSONException e) {
            AdtLog.logDebug("report errpr");
            return result;
        }
        return result;
    }

    /**
     * Callbacks run synchronously on the thread that called sendGet or sendPost.
     */
    public interface ReportCallback {
        void onSuccess(JSONObject resp);

        void onFailure(JSONObject resp);
    }
}
