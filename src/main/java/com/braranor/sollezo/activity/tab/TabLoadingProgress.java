/*
 * Drives a loading percentage for the tab screen while the post-login sync runs. Broadcasts for
 * the friend-list sync end and for message loading finish each call advance, which raises the real
 * progress and the animation target by 50. The UI repeatedly passes its shown value to
 * nextProgress, which steps it toward these values. release unregisters the receiver and clears
 * the singleton.
 */
package com.braranor.sollezo.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class TabLoadingProgress {

	/**
	 * The singleton, shared through getInstance and peekInstance.
	 */
	static TabLoadingProgress instance;
	
	/**
	 * progress is the floor the shown value jumps to, and target is the ceiling it creeps toward
	 * one step at a time.
	 */
	private int progress = 0;
	private int target = 50;
	private boolean reset = false;
	
	
	public static TabLoadingProgress getInstance(){
		// An instance is only created while login sync is unfinished, so after the sync this
		// returns null unless one already exists.
		if(!SettingsHelper.isLoginSyncFinished() && instance == null){
			instance = new TabLoadingProgress();
		}
		return instance;
	}
	
	public static TabLoadingProgress peekInstance(){
		return instance;
	}
	
	private TabLoadingProgress(){
		progress = 0;
		target = 50;
		registerReceiver();
	}

	
	public void reset(){
		synchronized (this) {
			progress = 0;
			target = 50;
			reset = true;
		}
	}
	
	public void advance(){
		// Without a network connection, the event does not advance the bar.
		if(!AppUtils.isNetworkAvailable()) return;
		synchronized (this) {
			// From the start (target 50, progress 0), the first advance gives 100/50 and the
			// second gives 101/100, since 150 is clamped to 101.
			target +=50;
			if(target > 100) target = 101;
			
			if(progress == 0){
				progress +=50;
			}else{
				progress +=50;
				if(progress > 100) progress = 100;
			}
		}
	}
	
	/**
	 * Returns the next value to show. A pending reset restarts it from 0. Finished message loading
	 * forces the values to 100/101. The value then moves up one toward target, is raised to the
	 * floor, and is held at 99 until the floor reaches 100. Example: shown 11 with target 100 and
	 * floor 50 returns 50.
	 */
	public int nextProgress(int progress){
		synchronized (this) {
			if(reset){
				reset = false;
				progress = 0;
			}
			if(CurrentUserManager.getCurrentUser()!=null && CurrentUserManager.getCurrentUser().isMessageLoadingFinish()){
				this.progress = 100;
				this.target = 101;
			}
			if(progress < target){
				progress++;
			}
			if(progress < this.progress){
				progress = this.progress;
			}
			if(progress >= 100 && this.progress < 100){
				progress = 99;
			}
			return progress;
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if ("action_synfriendlist_end".equals(action)) {
            	advance();
            	AZusLog.e("loading", "friendlist");
            }
            
            if("message_load_finish".equals(action)){
            	advance();
            	AZusLog.e("loading", "msg");
            }
		}
	}; 
	
	private void registerReceiver(){;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_synfriendlist_end");
        filter.addAction("message_load_finish");
        LocalBroadcastHelper.registerReceiver(receiver, filter);
        
	}
	
	
	public void release(){
        LocalBroadcastHelper.unregisterReceiver(receiver);
		instance = null;
	}

	
}
