/*
 * Shows the terms-of-service page in the inherited web view, passing the current system language
 * as the "lang" query parameter. It hides the loading indicator and stays open on sign-out.
 */
package com.braranor.sollezo.activity.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;

public class TeamsOfServiceActivity extends WebViewActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitle(R.string.AboutTerm);
		setLeftButton(R.string.Back, true, true);
		
		// With a French system locale, for example, the address ends in "?lang=fr".
		String url = "http://web.example/termsofservice" + "?lang=" +LanguageManager.getInstance().getCurrentLanguage();
		loadUrl(url);
	}
	
	@Override
	protected boolean shouldShowLoading() {
		return false;
	}

	@Override
	public boolean exitOnSignOut() {
		return false;
	}
}
