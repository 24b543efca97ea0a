/*
 * Runs HTTP GET downloads for DownloadItem objects, keeps the in-flight ones in two shared static
 * collections and reports each stage to one static listener. startDownload drops an item whose
 * downloadId is already tracked, records the id, then starts the request. Request callbacks update
 * the collections and the item, then notify the listener. When no listener is set, the events are
 * dropped but the bookkeeping still runs.
 */
package com.braranor.sollezo.activity.chat.navigation.download;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;
import com.braranor.sollezo.CocoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理器
 */
public class DownloadManager {

	/**
	 * Ids of downloads that have been requested and not yet finished, cancelled or failed;
	 * startDownload checks it to skip duplicates.
	 */
	public static List<String> downloadingIds = new ArrayList<String>();

	/**
	 * Filled only when launchProgress fires, so an id can sit in downloadingIds before its item
	 * appears here.
	 */
	public static Map<String, DownloadItem> downloadingItems = new HashMap<String, DownloadItem>();

	private static DownloadListener2 listener;

	public static void startDownload(DownloadItem item) {
		if (downloadingIds.contains(item.downloadId)) {
			return;
		}
		final DownloadItem item2 = item;
		final String url = item2.url;
		ResourceAsyncHttpRequestBase request = new ResourceAsyncHttpRequestBase(
				CocoApplication.getAppContext()) {
			@Override
			public void processResult(String responseContent) {
				downloadingItems.remove(item2.downloadId);
				downloadingIds.remove(item2.downloadId);
				if (listener == null) {
					return;
				}
				listener.onComplete(item2);
			}

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public void launchProgress() {
				downloadingItems.put(item2.downloadId, item2);
				if (listener == null) {
					return;
				}
				listener.onStart2(item2);
			}

			@Override
			public void processCanceled() {
				downloadingItems.remove(item2.downloadId);
				downloadingIds.remove(item2.downloadId);
				if (listener == null) {
					return;
				}
				// A cancelled download is reported through onFailed, the same as a failure.
				listener.onFailed(item2);
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int httpCode,
					String errorMsg) {
				downloadingItems.remove(item2.downloadId);
				downloadingIds.remove(item2.downloadId);
				if (listener == null) {
					return;
				}
				listener.onFailed(item2);
			}

			@Override
			public void publishProgress(long progress, long max) {
				item2.totalSize = max;
				item2.downloadedSize = progress;
				// The long arithmetic gives a whole percent, e.g. 512 of 2048 bytes gives 25.
				item2.progress = (int) (progress * 100 / max);
				if (listener == null) {
					return;
				}
				// update progress > 5%
				if (item2.downloadedSize * 1.0f / item2.totalSize > 0.05f) {
					// Fires only after more than 5% is downloaded, e.g. 150 of 2048 bytes (about
					// 7%) reports but 50 bytes does not.
					listener.onProgress(item2);
				}
			}
		};
		// The id is added before aGet, so a repeat call made while this request is pending returns
		// early.
		downloadingIds.add(item2.downloadId);
		request.aGet(null);
	}

	public static void setListener(DownloadListener2 listener) {
		DownloadManager.listener = listener;
	}

	public interface DownloadListener2 {
		void onProgress(DownloadItem item);

		void onComplete(DownloadItem item);

		void onFailed(DownloadItem item);

		void onStart2(DownloadItem item);
	}
}
