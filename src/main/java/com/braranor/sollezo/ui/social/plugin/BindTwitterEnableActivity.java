/*
 * Asks the user to connect a Twitter account and closes with RESULT_OK once the current user is
 * bound. That check runs in onCreate and onResume, and again when the browser flow returns. The
 * enable button opens BrowserHandleActivity as request 1028, and onActivityResult records the
 * binding as set only when the returned URL ends in "success".
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import android.view.View;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.utils.PreferenceStore;
import com.obrilia.android.util.AZusLog;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class BindTwitterEnableActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Twitter);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.bind_twitter_enable);
		// An already-bound user never sees the screen.
		if(UserManager.getCurrentUser().isTwitterBound()){
			finishWithSuccess();
		} else{
			TextView tip = (TextView)findViewById(R.id.connect_tip);
			// The intent flag only chooses which tip text is shown.
			boolean freindFlag = getIntent().getBooleanExtra("intent_connect_friends", false);
			if(freindFlag){
				tip.setText(R.string.use_twitter_friends);
			}else {
				tip.setText(R.string.use_twitter);
			}
			findViewById(R.id.enable_btn).setOnClickListener(new EnableTwitterClickListener(this));
		}
	}
	
	private void finishWithSuccess(){
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Catches a binding finished elsewhere while this screen was in the background.
		if(UserManager.getCurrentUser().isTwitterBound()){
			finishWithSuccess();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    AZusLog.i("BindTwitterEnableActivity", "onActivityResult requestCode="+requestCode+",resultCode="+resultCode);
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful result for request 1028 is handled. Anything else only reaches the
	    // superclass.
	    if (resultCode == RESULT_OK && 1028 == requestCode) {
	    	AZusLog.i("BindTwitterEnableActivity", "twitter onActivityResult");
	    	String ret = data!=null?data.getStringExtra("intent_ret_url"):null;
	    	// A missing URL, or one without the "success" ending, marks the user as not bound and
	    	// leaves the screen open.
	    	if (ret!=null && ret.endsWith("success")) {
	    		AZusLog.i("BindTwitterEnableActivity", "twitter ret="+ret);
				UserManager.getCurrentUser().setTwitterBound(true);
				finishWithSuccess();
			} else {
				UserManager.getCurrentUser().setTwitterBound(false);
			}
	    }
	}

	/**
	 * Opens the Twitter service's sign-in page (the CocoTwitterURL setting, else the RPC server) in
	 * the browser; BrowserHandleActivity hands the URL it returns to back as request 1028.
	 */
	static final class EnableTwitterClickListener implements View.OnClickListener {
		private final BindTwitterEnableActivity activity;

		EnableTwitterClickListener(BindTwitterEnableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			PreferenceStore prefs = CocoApplication.getPreferences();
			// Preferences may be unavailable, and a null or empty setting falls back to the RPC
			// HTTP URL.
			String url = prefs != null ? prefs.getString("CocoTwitterURL", null) : null;
			if (url == null || url.length() == 0)
				url = new SimpleRPCRunnable().getHttpURL();
			Intent intent = new Intent(activity, BrowserHandleActivity.class);
			intent.putExtra("intent_url_address", url);
			activity.startActivityForResult(intent, 1028);
		}
	}
}
