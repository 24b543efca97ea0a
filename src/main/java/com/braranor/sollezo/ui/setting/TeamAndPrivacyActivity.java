/*
 * Settings web page showing the terms text in the app's current language, passed as the lang query
 * parameter. Sharing and search are turned off.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.util.LanguageUtil;

public class TeamAndPrivacyActivity extends SettingBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.AboutTerm);
        setLeftButton(R.string.Back, true, true);
        loadUrl("http://terms-host.example/termsofservice" + "?lang=" + LanguageUtil.getLanguage());
    }

    @Override
    protected boolean isShareEnabled() {
        return false;
    }
    
    @Override
    public boolean isSearchEnabled() {
        return false;
    }
}
