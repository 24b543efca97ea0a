package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.account.Report;

/**
 * Both outcomes of the report are posted to activity's UI thread as tasks.
 */
class ChatRoomsActivity$18 extends Report {
	 ChatRoomsActivity activity;

	@Override
	public void ajaxFail() {
		
		activity.postToUi(new ReportFailTask(this));
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		activity.postToUi(new ReportDoneTask(this));
	}
	
}
