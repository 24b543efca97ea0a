package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.account.Report;

/**
 * Report request that passes its result back to the owning screen on the UI thread.
 */
class WinkGroupActivity$10 extends Report
{
	
	WinkGroupActivity$10(WinkGroupActivity owner)
	{
		super();
		activity = owner;
	}
	
	public void ajaxFail()
	{
		activity.postToUi(new ReportFailCallback(this));
		return;
	}
	
	public void ajaxOut()
	{
		super.ajaxOut();
		// uid is read here, after super.ajaxOut has run, and handed to the UI callback.
		int uid = this.uid;
		activity.postToUi(new ReportOutCallback(this, uid));
	}
	
	final WinkGroupActivity activity;
}
