/*
 * Sends a VOIP message and logs the return code on each outcome before the parent's handling runs.
 */
package com.braranor.sollezo.util;

import com.sollezo.im.VOIPSendMessage;

class VoipUtil$3 extends VOIPSendMessage {
	@Override
	public void ajaxOut() {
		Logger.log("VOIP", "ajaxOut" + this.returnCode);
		super.ajaxOut();
	}

	@Override
	public void ajaxFail() {
		Logger.log("VOIP", "ajaxFail" + this.returnCode);
		super.ajaxFail();
	}

}
