/*
 * Instance wrapper that hands file downloads to HttpUtil; the one-argument form passes a null
 * task.
 */
package com.obrilia.android.http;

import android.os.AsyncTask;

public class HttpResourceRequest {

	public String syncRequestResource2File(String url){
		return syncRequestResource2File(url, null);
	}

	public String syncRequestResource2File(String url, AsyncTask<String, Integer, Object> callTask){
		return HttpUtil.syncRequestResource2File(url, callTask);
	}


}
