package com.braranor.sollezo.component;

import com.obrilia.android.util.AZusLog;

import net.sf.j2s.ajax.SimpleRPCRequest;
import net.sf.j2s.ajax.SimpleRPCRunnable;

/**
 * The older screens' way to send one of their commands (com.sollezo.*): over the Java2Script RPC,
 * whose answer comes back in the command's ajaxOut, or ajaxFail when it does not arrive.
 */
public final class RpcClient {

	private static final String TAG = "RpcClient";

	private RpcClient() {
	}

	public static void send(SimpleRPCRunnable rpc) {
		SimpleRPCRequest.request(rpc);
	}

	/**
	 * Shared handling of an answer's return code, before the screen's own branches: a code other
	 * than 0 is logged with the command it answers; each caller then acts on it.
	 */
	public static void handleReturnCode(int returnCode) {
		if (returnCode != 0) {
			AZusLog.w(TAG, "command answered with return code " + returnCode);
		}
	}
}
