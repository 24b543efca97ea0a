/*
 * Sends the values that MSNSetting.saveSettings puts in it and, when the server accepts them,
 * stores them in SettingStore with the same clamping as the fetch task.
 */
package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.NearbyUpdateSettings;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.SettingItem;

/*
 *  Class for async Saving MSN Settings
 * 
 */
class MSNSettingSaveTask extends NearbyUpdateSettings {
	final MSNSetting owner;
	
	MSNSettingSaveTask(MSNSetting msnSetting) {
		super();
		
		this.owner = msnSetting;
	}
	
	@Override
	public void ajaxFail() {
		MSNSettingSaveTask.this.owner.postToUi(new SaveErrorRunnable(MSNSettingSaveTask.this));
	}
	
	@Override
	public void ajaxOut() {
		super.ajaxOut();
		// A nonzero code goes to ajaxFail, which posts the error runnable to the screen.
		if(MSNSettingSaveTask.this.returnCode != 0) {
			this.ajaxFail();
		}
		else {
			DbTransaction.begin();
			
			// The stored lower bound is at least 18, and an upper bound under it becomes 50, so 20
			// and 19 are kept as 20 and 50. The gender code is stored as sent.
			try {
				(new SettingItem("msg_age_from", MSNSettingSaveTask.this.ageFrom >= 18?MSNSettingSaveTask.this.ageFrom:18)).save();
				(new SettingItem("msg_age_to", MSNSettingSaveTask.this.ageTo < (MSNSettingSaveTask.this.ageFrom >= 18?MSNSettingSaveTask.this.ageFrom:18)?50:MSNSettingSaveTask.this.ageTo)).save();
				(new SettingItem("friend_nearby_filter", MSNSettingSaveTask.this.gender)).save();
				DbTransaction.commit();
			} finally {
				DbTransaction.end();
			}
			
			// The done runnable is posted only after the transaction has ended.
			MSNSettingSaveTask.this.owner.postToUi(new SaveDoneRunnable(MSNSettingSaveTask.this));
		}
	}
}
