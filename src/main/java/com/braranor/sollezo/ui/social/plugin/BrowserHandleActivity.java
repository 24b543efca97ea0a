package com.braranor.sollezo.ui.social.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.braranor.sollezo.ui.base.KeyboardUtil;
import com.braranor.sollezo.util.Logger;

public class BrowserHandleActivity extends KeyboardUtil {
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
            Logger.info(TAG, url);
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
		Logger.info(TAG, "BrowserHandleActivity onCreate");
        IntentFilter filter = new IntentFilter();   
        filter.addAction("com.sollezo.BrowserListener");
        registerReceiver(resultReceiver, filter );
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		Logger.info(TAG, "BrowserHandleActivity onResume");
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
	protected void doDestroy() {
        super.doDestroy();
        Logger.info(TAG, "BrowserHandleActivity onDestroy");
        unregisterReceiver(resultReceiver);
     }
}
