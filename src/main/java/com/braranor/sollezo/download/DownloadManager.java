/*
 * Tracks file downloads by URL in static state shared by all callers: a list of URLs in progress,
 * maps of per-URL info and task, and a listener set. downloadFile and preloadFile mark a URL,
 * register its DownloadInfo and DownloadTask, and start the request. The task's callbacks come
 * back into onDownloadSuccess, notifyFailed and notifyCanceled, which clear that state and post
 * listener calls to the main thread. A URL counts as downloaded once the file cache has a path for
 * it.
 */
package com.braranor.sollezo.download;

import android.os.Handler;
import android.os.Looper;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.helper.StickerHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    public enum DownloadState {
        UNDOWNLOAD, DOWNLOADING, DOWNLOADED;
    }

    /**
     * The instance exists only so callers can reach the listener methods; all state is static and
     * shared.
     */
    private static DownloadManager instance = null;
    /**
     * Guarded by its own lock; notifications iterate a copy, so a listener may add or remove
     * listeners during a callback.
     */
    private static Set<DownloadTask.DownloadListener2> listeners = new HashSet<DownloadTask.DownloadListener2>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A list, not a set: a URL marked twice stays marked until it is unmarked twice.
     */
    private static List<String> downloadingUrls = new ArrayList<String>();
    private static Map<String,DownloadInfo> downloadInfos = new ConcurrentHashMap<String, DownloadInfo>();
    private static Map<String,DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();

    public synchronized static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }


    /**
     * A cache path longer than one character means DOWNLOADED; a null or empty path falls through
     * to the in-progress list, giving DOWNLOADING or UNDOWNLOAD.
     */
    public static DownloadState getState(String url) {
        if (url == null) {
            return DownloadState.UNDOWNLOAD;
        }
        String path = getCacheFilePath(url);
        if (path != null && path.length() > 1) {
            return DownloadState.DOWNLOADED;
        } else {
            if (isDownloading(url)) {
                return DownloadState.DOWNLOADING;
            }
            return DownloadState.UNDOWNLOAD;
        }
    }

    public static String getCacheFilePath(String url) {
        return FileCacheStore.getCacheFilePathByUrl(url);
    }

    /**
     * Returns the cached path only when already downloaded, importing the sticker zip again on
     * each such call; starting a download or finding one running both return null, so callers
     * learn of completion from listeners.
     */
    public static String downloadFile(String url) {
        if (url == null) {
            return null;
        }
        DownloadState downloadState = getState(url);
        if (DownloadState.UNDOWNLOAD == downloadState) {
            AZusLog.d("DownLoadManager","downloadFile " + url);
            // Marking first makes getState report DOWNLOADING to other callers; the info is
            // registered before the request starts so progress callbacks find it.
            markDownloading(url);
            DownloadInfo info = new DownloadInfo(url);
            putDownloadInfo(url,info);
            DownloadTask task =
                    new DownloadTask(CocoApplication.getAppContext(), url,info);
            task.aGet(null);
            putDownloadTask(url,task);

        } else if (DownloadState.DOWNLOADING == downloadState) {

        } else if (DownloadState.DOWNLOADED == downloadState) {
            String path = getCacheFilePath(url);
            StickerHelper.importStickerZip(url);
            return path;
        }
        return null;

    }

    /**
     * Unlike downloadFile, this skips only a running download, so a cached URL is fetched again;
     * it returns nothing and passes true as the extra aGet argument.
     */
    public static void preloadFile(String url) {
        DownloadState downloadState = getState(url);
        if (DownloadState.DOWNLOADING != downloadState) {
            AZusLog.d("DownLoadManager","downloadFile = " + url);
            markDownloading(url);
            DownloadInfo info = new DownloadInfo(url);
            putDownloadInfo(url,info);
            DownloadTask task =
                    new DownloadTask(CocoApplication.getAppContext(), url,info);
            task.aGet(null,true);
            putDownloadTask(url,task);
         }
    }

    public static boolean isDownloading(String url) {
        synchronized (downloadingUrls) {
            return downloadingUrls.contains(url);
        }
    }

    public static void markDownloading(String url) {
        synchronized (downloadingUrls) {
            downloadingUrls.add(url);
        }
    }

    public static void unmarkDownloading(String url) {
        synchronized (downloadingUrls) {
            downloadingUrls.remove(url);
        }
    }

    /**
     * An instance method, but it changes the shared static listener set.
     */
    public void addListener(DownloadTask.DownloadListener2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadTask.DownloadListener2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void putDownloadInfo(String url,DownloadInfo info) {
        synchronized (downloadInfos) {
            downloadInfos.put(url,info);
        }
    }

    public static void removeDownloadInfo(String url) {
        synchronized (downloadInfos) {
            downloadInfos.remove(url);
        }
    }

    public static void putDownloadTask(String url,DownloadTask task) {
        synchronized (downloadTasks) {
            downloadTasks.put(url,task);
        }
    }

    public static void removeDownloadTask(String url) {
        synchronized (downloadTasks) {
            downloadTasks.remove(url);
        }
    }

    /**
     * Reads without the lock; the map is concurrent, so a single get is consistent.
     */
    public static DownloadInfo getDownloadInfo(String url){
        return downloadInfos.get(url);
    }

    private static List<DownloadTask.DownloadListener2> copyListeners(){
        synchronized (listeners){
            return new LinkedList<DownloadTask.DownloadListener2>(listeners);
        }
    }

    /**
     * A result for a URL no longer marked as downloading, for example after a cancel or failure
     * cleared it, has its cached file deleted, and no listener hears of it. Otherwise the state is
     * cleared before the sticker import.
     */
    public static void onDownloadSuccess(final DownloadInfo info){
        AZusLog.d("DownLoadManager","processResult " + info.url);
        if(!isDownloading(info.url)){
            FileCacheStore.deleteCacheFile(info.url);
            return;
        }
        removeDownloadInfo(info.url);
        unmarkDownloading(info.url);
        removeDownloadTask(info.url);
        StickerHelper.importStickerZip(info.url);
        notifySuccess(info);
    }

    public static void notifySuccess(final DownloadInfo info){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask.DownloadListener2> listeners = copyListeners();
                for(DownloadTask.DownloadListener2 listener:listeners){
                    if(listener == null) continue;
                    AZusLog.d("DownLoadManager","callback processResult " + info.url);
                    listener.onSuccess(info);
                }
            }
        });
    }

    /**
     * The logged percent is progress/total*100 in float, e.g. 512 of 2048 gives 25; with total 0
     * it yields NaN or infinity rather than throwing. Progress for an unmarked URL is logged but
     * not posted.
     */
    public static void notifyProgress(final DownloadInfo info){
        AZusLog.d("DownLoadManager","publishProgress " + info.url + " progress :" + (int)((float) info.progress / info.total * 100) + "%");
        if(!isDownloading(info.url)) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask.DownloadListener2> listeners = copyListeners();
                for(DownloadTask.DownloadListener2 listener:listeners){
                    if(listener == null) continue;
                    listener.onProgress(info);
                }
            }
        });
    }

    /**
     * Only asks the task to cancel; cleanup happens in notifyCanceled when DownloadTask's
     * processCanceled runs.
     */
    public static void cancelDownload(String url){
        if(url == null) return;
        DownloadTask task =  downloadTasks.get(url);
        if(task != null) task.cancel();
    }

    /**
     * State is cleared on the calling thread before the post, so by the time listeners run the URL
     * is no longer in progress.
     */
    public static void notifyCanceled(final DownloadInfo info){
        removeDownloadInfo(info.url);
        unmarkDownloading(info.url);
        removeDownloadTask(info.url);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask.DownloadListener2> listeners = copyListeners();
                for(DownloadTask.DownloadListener2 listener:listeners){
                    if(listener == null) continue;
                    listener.onCanceled(info);
                }
            }
        });
    }

    /**
     * Same order as notifyCanceled: the caller's thread clears state, then listeners get the
     * failure type, code and message on the main thread.
     */
    public static void notifyFailed(final DownloadInfo info, final AsyncHttpRequestBase.EFailType failType, final int errCode, final String errMsg){
        removeDownloadInfo(info.url);
        unmarkDownloading(info.url);
        removeDownloadTask(info.url);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask.DownloadListener2> listeners = copyListeners();
                for(DownloadTask.DownloadListener2 listener:listeners){
                    if(listener == null) continue;
                    listener.onFailed(info,failType,errCode,errMsg);
                }
            }
        });
    }
}
