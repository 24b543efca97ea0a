/*
 * A process-wide singleton that gets chat resource files into the FileCacheStore cache.
 * checkAndDownload skips URLs whose file already exists or that are in flight; otherwise it marks
 * the URL and starts an async download. CompletionCallback clears the mark. If the file then
 * exists, it cancels any retry and broadcasts a list refresh. If not, it schedules a retry with
 * PendingDownloadTimer, whose timer calls checkAndDownload again. readyUrls is a separate set,
 * filled by markReady and read by isReady. prefetchUrl fires a GET whose result is ignored.
 */
package com.braranor.sollezo.activity.chat.download;

import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;
import com.obrilia.android.http.ResourceFileDownloadCallback;
import com.obrilia.android.http.ResourceFileDownloadMgr;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ChatDownloadHelper {

    private static ChatDownloadHelper instance;
    /**
     * Used as a set of in-flight URLs; the stored value is never read.
     */
    private Map<String, String> downloadingUrls = new HashMap<String, String>();
    private Map<String, String> readyUrls = new HashMap<String, String>();
    private PendingDownloadTimer expiryTracker;

    /**
     * Synchronized so concurrent first calls still create a single instance, and so a single retry
     * timer.
     */
    public static synchronized ChatDownloadHelper getInstance() {
        if (instance == null) {
            instance = new ChatDownloadHelper();
        }
        return instance;
    }

    private ChatDownloadHelper() {
        // Creating the tracker starts its Timer thread, which runs for the life of the process.
        expiryTracker = new PendingDownloadTimer();
    }

    public void markReady(String url) {
        if (TextUtils.isEmpty(url))
            return;

        // The URL is stored as both key and value, so the map acts as a set.
        readyUrls.put(url, url);
    }

    public boolean isReady(String url) {
        if (!TextUtils.isEmpty(url)) {
            Object downloadingObj = readyUrls.get(url);
            return downloadingObj == null ? false : true;
        }
        return false;
    }

    private void markDownloading(String url) {
        downloadingUrls.put(url, "");
    }

    public void finishDownloading(String url) {
        downloadingUrls.remove(url);
    }

    private boolean isDownloading(String url) {
        Object downloadingObj = downloadingUrls.get(url);
        return downloadingObj == null ? false : true;
    }

    private void scheduleRetry(String url) {
        expiryTracker.schedule(url);
    }

    private void cancelRetry(String url) {
        expiryTracker.unschedule(url);
    }

    /**
     * An empty URL is only logged and processing continues. Existing files and in-flight URLs
     * return early, so the retry timer can call this repeatedly without starting duplicates.
     */
    public void checkAndDownload(String url) {

        if (TextUtils.isEmpty(url)) {
            AZusLog.d("ChatDownloadHelper", "check and download, url is empty");
        }

        String realCacerFilePath = FileCacheStore.getCacheFilePathByUrl(url);
        if (realCacerFilePath == null) {
            AZusLog.d("ChatDownloadHelper", "path is emtpy");
            return;
        }
        File file = new File(realCacerFilePath);
        if (file.exists()) {
            AZusLog.d("ChatDownloadHelper", "check and download, file exits:");
            return;
        }

        if (isDownloading(url)) {
            AZusLog.d("ChatDownloadHelper", "check and download, url is downloading:");
            return;
        }

        AZusLog.d("ChatDownloadHelper", "add to download resource : " + url);
        // Marked before starting, so a second call before completion, such as one from the retry
        // timer, returns early.
        markDownloading(url);
        ResourceFileDownloadMgr.getInstance().asyncDownloadResource(url, new CompletionCallback(url));
    }

    /**
     * The prefix check accepts both http and https URLs. Every callback is empty, so success and
     * failure are both ignored.
     */
    public static void prefetchUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http"))
            return;
        new ResourceAsyncHttpRequestBase(CocoApplication.getAppContext()) {
            @Override
            public void processCanceled() {
            }

            @Override
            public void publishProgress(long size, long percent) {
            }

            @Override
            public void launchProgress() {
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void processResult(String result) {
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType eFailType, int errorCode, String errorString) {
            }
        }.aGet(null);
    }

    private static final class CompletionCallback implements ResourceFileDownloadCallback {

        private String url;

        private CompletionCallback(String url) {
            this.url = url;
        }

        @Override
        public void onCompleted() {
            if (url != null) {
                // The in-flight mark is cleared first, so the retry path can start a new download
                // for the same URL.
                ChatDownloadHelper.getInstance().finishDownloading(url);
                String realCacerFilePath = FileCacheStore.getCacheFilePathByUrl(url);

                File file = new File(realCacerFilePath);
                if (file.exists()) {
                    AZusLog.d("ChatDownloadHelper", "download complete ok:" + url);
                    ChatDownloadHelper.getInstance().cancelRetry(url);
                    // A completed download that produced the file stops further retries and asks
                    // the chat list to refresh.
                    ChatBroadcasts.broadcastRefreshList(0L);

                } else {
                    AZusLog.d("ChatDownloadHelper", "download complete fail:" + url);
                    // The file is still missing after completion, so the URL is armed for another
                    // attempt about five seconds later.
                    ChatDownloadHelper.getInstance().scheduleRetry(url);
                }
            }

        }

    }
}
