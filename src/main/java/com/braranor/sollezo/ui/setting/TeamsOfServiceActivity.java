/*
 * Settings web page with a Back button and no title set here. It loads a terms page with the
 * current language as the lang query parameter, and sharing and search are disabled.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.util.LanguageUtil;

public class TeamsOfServiceActivity extends SettingBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftButton(R.string.Back, true, true);
        loadUrl(
                "http://app-host.example/terms/?lang=" + LanguageUtil.getLanguage());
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
