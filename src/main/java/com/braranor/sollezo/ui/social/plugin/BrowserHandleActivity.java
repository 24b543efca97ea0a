/*
 * Opens a URL from the launching intent in an external browser, waits for a private broadcast
 * carrying the URL the browser returned, and hands it back to the caller as the activity result.
 * The receiver is registered in onCreate and unregistered in onCocoDestroy. The launched flag lets
 * onResume tell the first start from a later return.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.braranor.sollezo.activity.base.BaseActivity;
import com.obrilia.android.util.AZusLog;

public class BrowserHandleActivity extends BaseActivity {
	private boolean launched = false;
	private static final String TAG= "BrowserHandleActivity";
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishWithResult(intent);
		}
	};

	private void finishWithResult(Intent data) {
		String url = data.getStringExtra("intent_ret_url");
        if (url != null && url.startsWith("sollezo://")) {
            AZusLog.i(TAG, url);
            Intent retIntent = new Intent();
            retIntent.putExtra("intent_ret_url", url);
            setResult(RESULT_OK, data);
         } else {
            setResult(RESULT_CANCELED);
         }
	     finish();
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AZusLog.i(TAG, "BrowserHandleActivity onCreate");
        IntentFilter filter = new IntentFilter();   
        filter.addAction("com.sollezo.BrowserListener");
        // From Android 13 the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter );
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		AZusLog.i(TAG, "BrowserHandleActivity onResume");
		// The first resume opens the browser. Any later resume means the user came back before a
		// broadcast arrived, so the caller gets RESULT_CANCELED.
		if ( !launched) {
			String url = getIntent().getStringExtra("intent_url_address");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        startActivity(intent);
	        launched = true;
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override 
	protected void onCocoDestroy() {
        super.onCocoDestroy();
        AZusLog.i(TAG, "BrowserHandleActivity onDestroy");
        unregisterReceiver(resultReceiver);
     }
}
