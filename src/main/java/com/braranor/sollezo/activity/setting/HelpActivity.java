package com.braranor.sollezo.activity.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;

/**
 * Shows the FAQ page in the app's current language; reached from About and the faq deep link.
 */
public class HelpActivity extends WebViewActivity {

	/**
	 * The URL is built once in onCreate, so a language change shows only after the screen is
	 * opened again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.AboutHelp);
		setLeftButton(R.string.Back, true, true);
		// The FAQ page follows the app's current language code.
		loadUrl("http://www.app.example/faq/?lang=" + LanguageManager.getInstance().getCurrentLanguage());
	}
}
