/*
 * Reports a referral and, on a response, logs ok and sets one preference flag: the first-upload
 * key when firstUpload is set, otherwise the regular key; failures are ignored.
 */
package com.braranor.sollezo.util;

import com.sollezo.ReportADXReferral;
import com.braranor.sollezo.CocoApplication;

class AdxHelper$1 extends ReportADXReferral
{
	AdxHelper$1(boolean firstUpload) {
		this.firstUpload = firstUpload;
	}

	@Override
	public void ajaxFail() {
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		Logger.log(AdxHelper.TAG, "ReportADXReferral ajaxOut OK = " + this.ok);
		PreferenceStore cp = CocoApplication.getPrefs();
		if (firstUpload) {
			cp.putBoolean("adx_first_upload_referal_cocoid", true);
		} else {
			cp.putBoolean("adx_upload_referal_cocoid", true);
		}
	}

	private final boolean firstUpload;
}
