/*
 * Downloads a URL into a cache folder under a caller-given key and reports the result to listeners
 * waiting on that URL. fetch queues the listener, probes that 512000 bytes can be written, then
 * downloadFile runs on the same thread. downloadFile sends a conditional request built from the
 * ETag or Last-Modified value saved from an earlier response. It writes the body to a "<key>cache"
 * temporary file, renames that file to the key, and saves chosen response headers as JSON in an
 * MD5-named "-header" file. downloadFile drops the URL's listeners when it ends, whatever the
 * outcome.
 */
package com.ad.interactive;

import android.text.TextUtils;

import com.norlanex.mdt.sdk.util.Constants;
import com.norlanex.mdt.sdk.util.FileUtil;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlFileCache {

    /**
     * The constructor is private, so this instance, reached through getInstance, is the only one.
     */
    private static final UrlFileCache INSTANCE = new UrlFileCache();
    /**
     * Two fetches for the same URL before the first download ends share one queue, so both
     * listeners receive the same result.
     */
    private volatile Map<URL, ConcurrentLinkedQueue<CacheListener>> listenersByUrl = new HashMap<>();

    private UrlFileCache() {
    }

    public static UrlFileCache getInstance() {
        return INSTANCE;
    }

    /**
     * A malformed string throws here, before any listener is registered.
     */
    public void requestFile(String url, File cacheFolder, String key, final CacheListener listener) throws MalformedURLException {
        fetch(new URL(url), cacheFolder, key, listener);
    }

    /**
     * Blocks until the download succeeds or fails, and the listeners are called on the caller's
     * thread before this returns.
     */
    public void fetch(final URL url, final File folder, final String key, CacheListener listener) {
        ConcurrentLinkedQueue<CacheListener> listeners = listenersByUrl.get(url);
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
            listenersByUrl.put(url, listeners);
        }
        // A null listener still lets the download run, with no one notified.
        if (listener != null) {
            listeners.add(listener);
        }

        if (reserveSpace(folder, key)) {
            downloadFile(url, folder, key);
        } else {
            notifyFailed(url, "no more free space to cache file");
        }
    }

    /**
     * Calls onFileReady on each listener queued for the URL, and does nothing if the URL has no
     * queue or an empty one.
     */
    private void notifyFileReady(URL url, File file) {
        ConcurrentLinkedQueue<CacheListener> listeners = listenersByUrl.get(url);
        if (listeners != null && !listeners.isEmpty()) {
            for (CacheListener listener : listeners) {
                if (listener != null) {
                    listener.onFileReady(file);
                }
            }
        }
    }

    /**
     * Works like notifyFileReady but calls onError with the message.
     */
    private void notifyFailed(URL url, String msg) {
        ConcurrentLinkedQueue<CacheListener> listeners = listenersByUrl.get(url);
        if (listeners != null && !listeners.isEmpty()) {
            for (CacheListener listener : listeners) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        }
    }

    /**
     * Checks that a temporary file of 512000 bytes can be written in the folder, then removes it.
     */
    private boolean reserveSpace(File storeFolder, String key) {
        // Returns false if usable space is at most 512000 bytes or if setLength throws. The probe
        // uses the same "<key>cache" name as the download's temporary file and is always deleted,
        // so it must not overlap a download for the same key.
        if (storeFolder.getUsableSpace() > 512000L) {
            File file = null;
            try {
                file = new File(storeFolder, String.format("%scache", key));
                RandomAccessFile f = new RandomAccessFile(file, "rw");
                f.setLength(512000);
                f.close();
                return true;
            } catch (Exception e) {
                AdLogger.logError("check file size error", e);
            } finally {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        return false;
    }

    private void downloadFile(URL url, File storeFolder, String key) {
        HttpURLConnection c = null;
        int connectionCode = 0;
        File file = null;
        File tmpFile = null;
        try {
            // The request may carry If-None-Match or If-Modified-Since, so a 304 reply means the
            // stored copy is still current.
            c = openConnection(url, storeFolder);
            connectionCode = c.getResponseCode();
            if (connectionCode == HttpURLConnection.HTTP_OK) {
                file = new File(storeFolder, key);
                // The old cached file is removed before the new body arrives, so a failure after
                // this point leaves no copy under the key.
                if (file.exists()) {
                    file.delete();
                }

                tmpFile = new File(storeFolder, String.format("%scache", key));
                // getContentLength returns -1 when the server sends no length, and in that case
                // the size check below is skipped.
                int fileTotalLength = c.getContentLength();
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                IOUtil.writeToFile(c.getInputStream(), tmpFile);
                IOUtil.close(c.getInputStream());

                tmpFile.renameTo(file);
                if (fileTotalLength == -1) {
                    writeHeaders(storeFolder, url.toString(), c.getHeaderFields());
                    notifyFileReady(url, file);
                } else {
                    // For example, a Content-Length of 2048 with 2048 bytes on disk counts as
                    // ready, but 2000 bytes on disk reports a write error.
                    if (file.length() == fileTotalLength) {
                        writeHeaders(storeFolder, url.toString(), c.getHeaderFields());
                        notifyFileReady(url, file);
                    } else {
                        notifyFailed(url, "download file write error");
                    }
                }
            } else if (connectionCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // Rewriting the headers on a 304 refreshes request_time. CacheFileChecker then
                // decides whether the earlier file can still be handed out.
                writeHeaders(storeFolder, url.toString(), c.getHeaderFields());
                if (CacheFileChecker.verifyExistCache(storeFolder, url.toString())) {
                    file = new File(storeFolder, key);
                    notifyFileReady(url, file);
                } else {
                    notifyFailed(url, "download file error while update from server response code :" + connectionCode);
                }
            } else {
                notifyFailed(url, String.format(Locale.getDefault(), "Http response error code:%d info:%s url:%s",
                        connectionCode, c.getHeaderFields().toString(), url.toString()));
            }
        } catch (Exception e) {
            AdLogger.logError("download file exception ", e);
            // The name matches the one writeHeaders uses, so an exception also drops the saved
            // validators, and the next request is unconditional.
            String headerFileName = Md5Util.md5(url.toString()).concat("-header");
            cleanupFiles(file, tmpFile, new File(storeFolder, headerFileName));
            notifyFailed(url, e.getMessage());
        } finally {
            if (c != null) {
                if (connectionCode == HttpURLConnection.HTTP_OK) {
                    try {
                        IOUtil.close(c.getInputStream());
                    } catch (IOException e) {
                        AdLogger.logError("download close inputStream error : ", e);
                    }
                }
            }
            // Removing the queue here means the next fetch for this URL starts with only its own
            // listener.
            listenersByUrl.remove(url);

            IOUtil.close(c);
        }
    }

    private HttpURLConnection openConnection(URL url, File storeFolder) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is 30 s and the read timeout is 10 min, since 600000 ms is 600 s.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(600000);
        connection.setUseCaches(true);

        File header = FileUtil.getCacheFile(storeFolder, url.toString(), "-header");
        if (header.exists()) {
            // The ETag is preferred, and Last-Modified is sent only when no ETag was saved, so at
            // most one conditional header goes out.
            String etag = FileUtil.readStringFromFile(header, "ETag");
            if (!TextUtils.isEmpty(etag)) {
                connection.setRequestProperty("If-None-Match", etag);
            } else {
                String modify = FileUtil.readStringFromFile(header, "Last-Modified");
                if (!TextUtils.isEmpty(modify)) {
                    connection.setRequestProperty("If-Modified-Since", modify);
                }
            }
        }

        connection.connect();
        return connection;
    }

    private void writeHeaders(File storeFolder, String url, Map<String, List<String>> headers) throws JSONException {
        // A null or empty header map writes nothing and leaves any old header file in place.
        if (headers != null && !headers.isEmpty()) {
            String key = Md5Util.md5(url);
            File file = new File(storeFolder, key.concat("-header"));
            if (file.length() > 0) {
                file.delete();
            }
            JSONObject jsonObject = new JSONObject();
            for (String header : Constants.HEADERS) {
                String value;
                if (headers.containsKey(header)) {
                    // Keeps only the first value, cut at the first ';' and trimmed, so "text/html;
                    // charset=utf-8" is stored as "text/html".
                    value = headers.get(header).get(0).split(";")[0];
                    value = value.trim();
                    jsonObject.put(header, value);
                }
            }
            // Stores the write time as epoch milliseconds in string form.
            jsonObject.put("request_time", String.valueOf(System.currentTimeMillis()));
            IOUtil.writeToFile(jsonObject.toString().getBytes(Charset.forName("utf-8")), file);
        }
    }

    /**
     * Each argument may be null, and a file is deleted only when it exists.
     */
    private void cleanupFiles(File file, File tmpFile, File headerFile) {
        if (file != null && file.exists()) {
            file.delete();
        }

        if (tmpFile != null && tmpFile.exists()) {
            tmpFile.delete();
        }

        if (headerFile != null && headerFile.exists()) {
            headerFile.delete();
        }
    }

    /**
     * Both callbacks run on the thread that called fetch or requestFile, and exactly one of them
     * fires per listener for a download result.
     */
    public interface CacheListener {

        void onFileReady(File cachedFile);

        void onError(String errorMsg);
    }
}
