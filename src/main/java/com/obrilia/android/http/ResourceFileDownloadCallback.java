/*
 * Declares a single no-argument notification, onCompleted, for a finished download.
 */
package com.obrilia.android.http;

public interface ResourceFileDownloadCallback
{
	/**
	 * 下载完毕通知
	 */
	public void onCompleted();

}
