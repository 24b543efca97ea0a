/*
 * An HTTP resource request for one URL that routes its success, failure, cancel and progress
 * callbacks to DownloadManager's static methods, sharing one DownloadInfo with it.
 */
package com.braranor.sollezo.download;

import android.content.Context;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;

public class DownloadTask extends ResourceAsyncHttpRequestBase {


	/**
	 * Left empty; progress reaches listeners through publishProgress instead.
	 */
	@Override
	public void launchProgress() {

	}

	private String url = null;
	private DownloadInfo info = null;

	public interface DownloadListener2 {
		void onSuccess(DownloadInfo info);
		void onFailed(DownloadInfo info, AsyncHttpRequestBase.EFailType failType, int errCode, String errMsg);
		void onCanceled(DownloadInfo info);
		void onProgress(DownloadInfo info);
	}


	public DownloadTask(Context pcontext, String url,DownloadInfo info) {
		super(pcontext);
		this.url = url;
		this.info = info;
	}

	@Override
	public void processResult(String data) {
		DownloadManager.getInstance().onDownloadSuccess(info);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void processFailed(AsyncHttpRequestBase.EFailType failType, int errorCode, String msg) {
		DownloadManager.getInstance().notifyFailed(info,failType,errorCode,msg);
	}

	@Override
	public void processCanceled() {
		DownloadManager.getInstance().notifyCanceled(info);
	}

	@Override
	public void publishProgress(long value, long total) {
		// The counts are written into the shared info before notifying, so every listener reads
		// the same latest values.
		info.progress = value;
		info.total = total;
		DownloadManager.getInstance().notifyProgress(info);
	}
}
