/*
 * Shows a password-retrieval web page inside the settings screen frame, with a slide-up animation
 * on open and a slide-down animation on close. The Cancel navigation button just calls finish(),
 * and finish() applies the closing animation, so both exits look the same.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;

import java.util.Locale;

public class ForgetPasswordActivity extends SettingsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationButton(R.string.Cancel, true, true);
        getTitleBarView().setBackgroundResource(R.drawable.iphone_title_btn_right);

        // The device language code, lowercased, chooses the page language; for example, a German
        // locale gives lang=de.
        String url = "https://messenger.example/retrievepwd/email?lang=" + Locale.getDefault().getLanguage().toLowerCase();
        loadUrl(url);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
    }
    
    @Override
	public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }
    
    @Override
	public void onNavigationButtonClick() {
		finish();
	}
  
    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

}
