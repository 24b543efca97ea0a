/*
 * Shows the about screen. It fills in the version line from CocoApplication.getVersionName() and
 * wires the market, FAQ, team and feedback rows to their listeners. On each resume or account
 * change it posts ShowVersionRunnable or HideVersionRunnable, depending on
 * FeedbackDb.isLoggedIn().
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private TextView versionText = null;
    ImageView itemBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(R.string.AboutAbout);
        setLeftButton(R.string.Back, true, true);
        // The view lookups below rely on this layout already being in place.
        setContentLayout(R.layout.general_settings_about);

        this.versionText = (TextView)findViewById(R.id.version);
        versionText.setText(String.format(getString(R.string.version), CocoApplication.getVersionName()));

        itemBadge = (ImageView)findViewById(R.id.item_badge);

        findViewById(R.id.row_market).setOnClickListener(new MarketClickListener(this));
        findViewById(R.id.row_FAQ).setOnClickListener(new FaqClickListener(this));
        findViewById(R.id.row_team).setOnClickListener(new TeamClickListener(this));
        findViewById(R.id.feedbackRow).setOnClickListener(new FeedbackClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountInfo();
    }

    @Override
    public void onAccountChanged() {
        refreshAccountInfo();
    }

    /**
     * The login state is read again on every call, so both onResume and onAccountChanged pick up a
     * change. Either way the view change is posted to getHandler() rather than applied here.
     */
    private void refreshAccountInfo() {
        if (FeedbackDb.isLoggedIn()) {
        	getHandler().post(new ShowVersionRunnable(this));
        } else {
        	getHandler().post(new HideVersionRunnable(this));
        }
    }
}
