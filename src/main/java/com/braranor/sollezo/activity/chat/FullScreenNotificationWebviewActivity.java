/*
 * Shows a web page full screen for a tip, using the URL and a "clicked" flag from the intent
 * extras. A web view already prepared by FullScreenTipManager for that URL is reused when one is
 * returned, and otherwise a new one is built and loaded. Finishing a tip that was not opened by a
 * click asks the manager to show the next pending tip.
 */
package com.braranor.sollezo.activity.chat;

import android.os.Bundle;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;

public final class FullScreenNotificationWebviewActivity extends BaseTitleActivity {

    final static private String TAG = "FullScreenNotificationWebviewActivity";
    private ViewGroup rootView2;
    private InAppWebView webView;
    private String url;
    private boolean isFromClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_notification_webview);
        rootView2 = (ViewGroup) findViewById(R.id.rootview);
        url = getIntent().getStringExtra("KEY_URL");
        isFromClicked = getIntent().getBooleanExtra("KEY_ISFROMCLICKED", false);

        // A null result means no view was ready for this URL, so a fresh web view is created and
        // loaded.
        webView = FullScreenTipManager.getInstance().removeReadyView(url);
        if (webView == null) {
            webView = new InAppWebView(this);
            webView.loadPageUrl(url);
        }
        webView.setParentActivity(this);
        rootView2.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * 如果是被系统主动弹出的, 就应该在返回时再弹出下一个
     */
    @Override
    public void finish() {
        if (!isFromClicked) {
            FullScreenTipManager.getInstance().showPendingTip(this);
        }
        super.finish();

        // The same empty animation is used for enter and exit, so closing shows no visible
        // transition.
        this.overridePendingTransition(R.anim.empty_anim,
                R.anim.empty_anim);
    }

    @Override
    protected void onCocoDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onCocoDestroy();
    }
}
