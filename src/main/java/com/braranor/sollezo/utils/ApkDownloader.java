/*
 * Starts a background APK download only while the app is not in the foreground, then listens to
 * the shared DownloadManager for events on that URL. On success it stores the cached file path in
 * preferences; on cancel, on failure, or when a progress event sees a network type other than 1,
 * it removes that path. The singleton holds one pendingUrl, and each callback ignores events whose
 * info.url differs from it.
 */
package com.braranor.sollezo.utils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadTask;
import com.braranor.sollezo.service.BackgroundService;

/**
 * apk下载类
 */
public class ApkDownloader implements DownloadTask.DownloadListener2{
    private static final String TAG = "c";
    /**
     * Created lazily inside the class-locked getInstance, so concurrent first calls still share
     * one instance.
     */
    private static ApkDownloader instance;
    
    private ApkDownloader(){}

    public static synchronized ApkDownloader getInstance(){
        if(instance == null){
            instance = new ApkDownloader();
        }
        return instance;
    }
    
    /**
     * The URL the callbacks act on. Each call to downloadApk that starts a download replaces it,
     * so events from an earlier download are ignored from then on.
     */
    private String pendingUrl = "";
    
    /**
     * @param url 下载地址
     */
    public String downloadApk(String url){
    	// The listener is added before the foreground check, so it is registered even when the
    	// method returns null.
    	DownloadManager.getInstance().addListener(this);
        if(!BackgroundService.getInstance().isAppInForeground()){ //仅静默下载
        	pendingUrl = url;  
        	// Returns whatever DownloadManager.downloadFile returns. When the app is in the
        	// foreground, nothing is started and the result is null.
        	return DownloadManager.downloadFile(url);
        }
		else{
			return null;
		}
    }
    
    /**
     * 下载成功，保存文件路径
     */
	@Override
	public void onSuccess(DownloadInfo info) {
		if(pendingUrl == null || !pendingUrl.equals(info.url))
			return;
		DownloadManager.getInstance().removeListener(this);
        AZusLog.d(TAG, "downLoaded url = " + info.url);
        // The stored path is looked up from the download cache for the URL rather than read from
        // info.
        String path = DownloadManager.getCacheFilePath(info.url);
        saveSdcardUrl(path);
	}

	@Override
	public void onCanceled(DownloadInfo info) {
		if(pendingUrl == null || !pendingUrl.equals(info.url))
			return;
		DownloadManager.getInstance().removeListener(this);
		// 清除已保存的APK路径
		clearSdcardUrl();
	}
    /**
     * 下载进度：非WiFi网络时取消下载
     */
	@Override
	public void onProgress(DownloadInfo info) {
		if(pendingUrl == null || !pendingUrl.equals(info.url))
			return;
		AZusLog.d(TAG, "publishProgress : file.size = " + info.total + ", download.size = " + info.progress + ", download.urlString = " + info.url);
		// This check runs on every progress event for pendingUrl. Any value other than 1 cancels
		// that download and removes the saved path.
		int netType = NetworkBroadcastReceiver.getNetworkType();
		if(1 != netType){
			AZusLog.d(TAG, "not wifi cancel");
			DownloadManager.cancelDownload(pendingUrl);
			clearSdcardUrl();
		}
		
	}

	@Override
	public void onFailed(DownloadInfo info, AsyncHttpRequestBase.EFailType failType, int resultCode, String errMsg) {
		if(pendingUrl == null || !pendingUrl.equals(info.url))
			return;
		DownloadManager.getInstance().removeListener(this);
		AZusLog.d(TAG, "downLoad failed + failtype = " + failType + " , resultCode = " + resultCode + " , errMsg = " + errMsg);
		clearSdcardUrl();
	}

   private void saveSdcardUrl(String future){
	   CocoApplication.getPreferences().putString("prefence_apk_sdcard_url", future);
   }
   
   private void clearSdcardUrl(){
	   CocoApplication.getPreferences().remove("prefence_apk_sdcard_url");
   }
}
