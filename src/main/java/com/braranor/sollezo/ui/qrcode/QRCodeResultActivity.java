/*
 * Screen titled for finding and adding friends, which shows the text passed in the "QRCODE_RESULT"
 * extra through showResult, with the options menu and banner turned off.
 */
package com.braranor.sollezo.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.setting.SettingBaseActivity;

public class QRCodeResultActivity extends SettingBaseActivity {
    public static final String TAG = QRCodeResultActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Find_Add_Friends);
        setLeftButton(R.string.Back, true, true);
        Intent data = getIntent();
        if (data != null) {
            // The value is null when the extra is absent, and it is passed on unchanged.
            String actionResult = data.getStringExtra("QRCODE_RESULT");
            showResult(actionResult);
        }
    }

    @Override
    public boolean isOptionsMenuEnabled() {
        return false;
    }

    @Override
    protected boolean isBannerShown() {
        return false;
    }
}
