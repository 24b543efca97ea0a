/*
 * Gives every IMAsyncCallbackBase method an empty body, so subclasses override only the responses
 * they need and ignore send and receive progress.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.tcplogin.IMAsyncCallbackBase;

public abstract class IMCallbackAdapter implements IMAsyncCallbackBase {

	public void onSending(long sent, long total) {
	}

	public void onSent() {
	}

	public void onReceiving(long received, long total) {

	}

	public void ResponseFail(final int errorcode, String errormsg, String throwable, byte[] data) {

	}

	public void ResponseSuccess(String pdu_name, byte[] headpdu, byte[] bodypdu) {

	}

}
