/*
 * Opens the password-reset page in the shared web view activity, with the current language
 * appended as the lang query parameter. It slides up when opened and down when finished.
 */
package com.braranor.sollezo.ui.login;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.WebViewActivity;
import com.braranor.sollezo.activity.setting.LanguageManager;

public class ForgetPasswordActivity extends WebViewActivity {
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setTitle(R.string.login_resetpw);
		 setLeftButton(R.string.Cancel, true, false);
		
		 String url = "https://messenger.chatapp.example/retrievepwd/email?lang="
					 + LanguageManager.getInstance().getCurrentLanguage();
		 loadUrl(url);
		 // Paired with the push_down animations in finish, so opening and closing slide in
		 // opposite directions.
		 overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
		 
	 }
	
	 @Override
	 public void finish() {
		 super.finish();
		 overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
	}


	@Override
	protected boolean shouldShowLoading() {
		// Returns false to the base web view's hooks for showing loading and updating the title.
		return false;
	}

	@Override
	protected boolean shouldUpdateTitle() {
		return false;
	}

	@Override
	public void onBackKey() {
		// Back closes the screen through finish, so it uses the same slide-down animation.
		finish();
	}

	@Override
	public boolean exitOnSignOut() {
		return false;
	}
}
