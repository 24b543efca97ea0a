package com.obrilia.android.http;

import android.text.TextUtils;

import com.obrilia.android.util.FileCacheStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

/**
 * GET request. The body goes to the callback as bytes, or, when saving to a file, is written to a
 * temp file of FileCacheStore whose path (as bytes) goes to the callback, with the progress
 * published and the download stopped when the callback is canceled. A file download that breaks
 * off with isCycle set starts again, up to getNetLostContinueFileLimit() more times.
 */
public class HttpRequestGet extends HttpRequest {

    private boolean saveToFile = false;
    private boolean isCycle = false;

    public HttpRequestGet(String orig, String url, HttpCallback callback, Map<String, String> header) {
        super(orig, url, callback, header, null);
    }

    public HttpRequestGet(String orig, String url, HttpProgressCallback callback, Map<String, String> header,
                          boolean saveToFile, boolean isCycle) {
        super(orig, url, callback, header);
        this.saveToFile = saveToFile;
        this.isCycle = isCycle;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(url)) {
            if (this.callback != null) {
                this.callback.interpret(null);
            }
            return;
        }
        // Only file downloads with isCycle set are retried. For example, a limit of 3 allows up to
        // 4 attempts; every other request makes exactly one.
        int retries = (saveToFile && isCycle) ? getNetLostContinueFileLimit() : 0;
        int responseCode = doGet();
        // Only -1 (an attempt that threw before finishing) repeats. An HTTP error code or a cancel
        // ends the loop at once.
        while (responseCode == -1 && retries-- > 0 && !isCanceled()) {
            responseCode = doGet();
        }
        // -1 reaches serverFail when every attempt failed. A canceled request gets neither
        // serverFail nor interpret.
        if (responseCode != HttpURLConnection.HTTP_OK && this.callback != null && !isCanceled())
            this.callback.serverFail(responseCode);
    }

    private boolean isCanceled() {
        // Without a callback the request can never be canceled.
        return this.callback != null && this.callback.isCanceled();
    }

    /** One attempt; the HTTP code, 200 once the callback has the result, -1 when no answer came. */
    private int doGet() {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        String tmpPath = null;
        int responseCode = -1;

        try {
            conn = ServiceMappingManager.getSingleton().openURLConnection(url, true).connection;
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            if (mExtraHeader != null) {
                Iterator<Map.Entry<String, String>> it = mExtraHeader.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }
            }
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);

            conn.connect();
            int code = conn.getResponseCode();
            // A non-200 code returns without reading the body, and it is not retried because it is
            // not -1.
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            // This is -1 when the server sends no length. Progress then reports the bytes read so
            // far as the total.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            if (saveToFile) {
                tmpPath = FileCacheStore.genTempCacheFile();
                out = new FileOutputStream(tmpPath);
            } else {
                out = new ByteArrayOutputStream();
            }
            byte[] buf = new byte[4096];
            long read = 0;
            int rb;
            while ((rb = in.read(buf)) >= 0) {
                // Cancel is only checked when saving to a file, so byte downloads always run to
                // the end. Returning 200 here keeps execute from retrying or calling serverFail.
                if (saveToFile && isCanceled()) {
                    out.close();
                    out = null;
                    new File(tmpPath).delete();
                    return code;
                }
                out.write(buf, 0, rb);
                read += rb;
                if (saveToFile && this.callback instanceof HttpProgressCallback) {
                    ((HttpProgressCallback) this.callback).progressPublish(read, total > 0 ? total : read);
                }
            }
            // The file is closed before its path goes to the callback, so the callback sees the
            // complete file.
            out.close();
            byte[] result = saveToFile ? tmpPath.getBytes() : ((ByteArrayOutputStream) out).toByteArray();
            // Cleared so the finally block does not close the stream a second time.
            out = null;
            // Set before interpret, so an exception thrown from the callback is not retried. The
            // catch still deletes the temp file.
            responseCode = code;
            if (this.callback != null) {
                this.callback.interpret(result, conn.getHeaderFields());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each attempt writes a new temp file from byte 0. A broken attempt removes its
            // partial file instead of resuming it.
            if (tmpPath != null) {
                new File(tmpPath).delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return responseCode;
    }
}
