/*
 * Wraps LocalBroadcastManager for broadcasts within the process, always getting the manager from
 * ApplicationHelper's context so callers need no context. Sending, registering by action names or
 * by a filter, and unregistering all go through that one manager.
 */
package com.braranor.sollezo.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.core.ApplicationHelper;

/**
 * LocalBroadcast工具类
 * 
 */
public final class LocalBroadcastHelper {
	
	/*** 
	 * 没有sdcard的处理
	 */
	public static void sendNoSdcardBroadcast() {
		Intent sdcardIntent = new Intent("action_nosdcard");
		sendLocalBroadcast(sdcardIntent);
	}
	
    /**
     * Changes the caller's intent by adding the int extra, replacing any earlier value under the
     * same key, before sending it.
     */
    public static void sendWithExtra(Intent intent, String key, int value){
    	intent.putExtra(key, value);
        sendLocalBroadcast(intent);
    }
	
    public static void sendLocalBroadcast(Intent intent) {
    	LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).sendBroadcast(intent);
    }
    
    /**
     * 往LocalBroadcast添加receiver
     * 
     * @param receiver : BroadcastReceiver
     * @param actions : 需要监听的多个action，没有的可以不传
     */
    public static void registerActions(BroadcastReceiver receiver, String... actions) {
    	// When no actions are passed, the filter stays empty, so the receiver is registered but
    	// matches no broadcast.
    	IntentFilter intentFilter = new IntentFilter();
		for (String action : actions) {
			intentFilter.addAction(action);
		}
		LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).registerReceiver(receiver, intentFilter);
    }
    /**
     * 往LocalBroadcast添加receiver
     * 
     * @param receiver : BroadcastReceiver
     * @param intentFilter : 需要监听的IntentFilter
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {		
    	LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).registerReceiver(receiver, intentFilter);
    }
    
    /**
     * 删除LocalBroadcast的receiver
     * 
     * @param receiver : BroadcastReceiver
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {		
    	// Pass the same receiver object that was registered, because the manager identifies
    	// receivers by reference.
    	LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).unregisterReceiver(receiver);
    }
}
