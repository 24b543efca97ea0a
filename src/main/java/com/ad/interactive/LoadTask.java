/*
 * Runs the network request for loadPlacement off the caller's thread. It converts the JSON to
 * UTF-8 bytes, gzips and encrypts them, and sends a POST. The response is parsed through the
 * service, and the first campaign or a failure message goes to the callback.
 */
package com.ad.interactive;

import android.text.TextUtils;

import com.norlanex.mdt.sdk.util.Constants;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class LoadTask implements Runnable {
	 /**
	  * All fields are set once in the constructor; callback may be null and is checked before each
	  * use.
	  */
	 final InteractiveAdService service;
	 final JSONObject requestJson;
	 final String url;
	 final String userAgent;
	 final AdLoader3.LoadCallback callback;
	LoadTask(final InteractiveAdService service,JSONObject requestJson, AdLoader3.LoadCallback callback, String url, String userAgent) {
		this.service = service;
		this.requestJson = requestJson;
		this.callback = callback;
		this.url = url;
		this.userAgent = userAgent;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			byte[] data = ConfigEncoder.encryptBytes(InteractiveAdService.gzipCompress(requestJson.toString().getBytes(Constants.UTF_8)));
			ErrorLogger.logDebug(requestJson.toString());
			// A null encryption result is reported as a failure before any connection is made.
			if (data == null) {
				if (callback != null)
					callback.onLoadFailed("build req data error");
				return;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("User-Agent", userAgent);
			// addRequestProperty appends this value to the Connection header set above instead of
			// replacing it.
			conn.addRequestProperty("Connection", "Keep-Alive");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.connect();

			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();

			int code = conn.getResponseCode();
			// Any non-200 status is reported to the callback with the message "empty campaign".
			if (code != HttpURLConnection.HTTP_OK) {
				String msg = conn.getResponseCode() + " " + conn.getResponseMessage();
				ErrorLogger.logDebug("cl : " + msg);
				if (callback != null)
					callback.onLoadFailed("empty campaign");
				return;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos=new ByteArrayOutputStream(1024);
			IOUtil.copy(is, bos);
			is.close();

			conn.disconnect();
			String body = bos.toString("UTF-8");
			if (TextUtils.isEmpty(body)) {
				if (callback != null)
					callback.onLoadFailed("empty body");
				return;
			}
			PlacementConfig p=service.parseCampaignList(body);

			// A null result or an empty list is reported before the pop, so pop only runs on a
			// nonempty list.
			if(p==null || p.getCampaigns().size()<=0){
				if (callback != null)
					callback.onLoadFailed("empty campaign");
				return;
			}
			AdInfo2 campaign=p.getCampaigns().pop();
			if(campaign!=null){
				ErrorLogger.logDebug("campaign:"+campaign.getCampaignId());
				if(callback!=null){
					callback.loadCampaign(campaign);
				}
			} else if (callback != null) {
				callback.onLoadFailed("empty campaign");
			}

		} catch (Throwable e) {
			ErrorLogger.logError("cl error:",e);
			if (callback != null){
				callback.onLoadFailed("empty campaign");
			}
		} finally {
			// Closes the input stream and the connection on every path; a failing close is only
			// logged.
			if (conn != null) {
				try {
					conn.getInputStream().close();
				} catch (IOException e) {
					ErrorLogger.logError(" interactive loadAd: ", e);
				}
			}
			IOUtil.close(conn);
		}

	}

}
