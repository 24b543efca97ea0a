/*
 * Routes HttpRpcSender calls to the VoIP proxy base URL. Socket, timeout and unknown-host errors
 * first log a block report, and every failure reaches the callback as code -1, "network error".
 */
package com.braranor.sollezo.bizlogicservice.http;

import com.braranor.sollezo.BlockLogger;
import com.braranor.sollezo.config.UrlConfig;

public class FallbackHttpRpcSender extends HttpRpcSender {
	@Override
	protected String getBaseUrl() {
		return UrlConfig.voipHttpProxyUrl;
	}
	
	@Override
	protected void onFailure() {
		if (callback != null) {
			callback.ResponseFail(-1, "network error", "", null);
		}
	}
	
	@Override
	protected void onPrepare() {
		BlockLogger.reportVoipHttpBlock();
	}
}
