/*
 * Starts on a VIEW intent, passes its data URL as a broadcast with action
 * com.sollezo.BrowserListener to BrowserHandleActivity's receiver, and finishes at once without
 * showing anything.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.activity.base.BaseActivity;

public class BrowserListener extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.getAction().equals(Intent.ACTION_VIEW)) {
			if (intent.getDataString() != null) {
				Intent retIntent = new Intent("com.sollezo.BrowserListener");
				// Restricting the broadcast to this package lets it reach the not-exported
				// receiver.
				retIntent.setPackage(getPackageName());
				retIntent.putExtra("intent_ret_url", intent.getDataString());
	            sendBroadcast(retIntent);
			}
		}
		finish();
	}
}
