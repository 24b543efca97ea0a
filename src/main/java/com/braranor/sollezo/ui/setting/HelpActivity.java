/*
 * Shows the FAQ page for the current app language through SettingBaseActivity's loadUrl, with
 * swipe-back and the custom back handling turned off.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;

import com.braranor.sollezo.R;
import com.braranor.sollezo.util.LanguageUtil;

public class HelpActivity extends SettingBaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.AboutHelp);
        setLeftButton(R.string.Back, true, true);
        this.loadUrl("http://www.app.example/faq/?lang=" + LanguageUtil.getLanguage());
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
    
    @Override
    protected boolean hasCustomBack(){
        return false;
    }
      
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only back mode 0 closes the screen here; any other mode, and every other key, falls
            // through to the superclass.
            switch (this.getBackMode()) {
                case 0:
                    onBack();
                    return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBack() {
        finish();
    }
    
}
