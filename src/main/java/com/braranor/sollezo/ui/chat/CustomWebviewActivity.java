/*
 * Shows a JavaScript-enabled WebView that loads the URL from the "KEY_URL" extra, with back,
 * forward and reload buttons and a top-right menu to forward the page, copy its link, open it in a
 * browser or cancel. Page scripts report metadata through the "local_obj" bridge, which fills the
 * shared webClip field. The bridge's setTitle call then hands that clip to ForwardActivity.
 * Navigation, menu, download and page-loading behaviour sit in separate listener and client
 * classes that each receive this activity.
 */
package com.braranor.sollezo.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sollezo.im.WebClip;
import com.braranor.sollezo.R;
import com.braranor.sollezo.common.JsBridge;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.contacts.ForwardActivity;

import java.util.regex.Pattern;

@SuppressLint("NewApi")
/**
 * Web view with a popup menu to forward the page, copy its link or open it in the browser.
 */
public class CustomWebviewActivity extends BaseActivity {
    private String url;
    ActionMenu popupMenu;

    WebClip webClip = new WebClip();
    WebView webView;
    ImageButton backButton;
    ImageButton forwardButton;
    private ImageButton reloadButton;

    /**
     * Strips every whitespace character, so "My  Page\n" becomes "MyPage". A null input gives an
     * empty string rather than null.
     */
    public static String removeWhitespace(String str) {
        return str != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("") : "";
    }

    View.OnClickListener navClickListener = new WebviewNavClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null or empty when the extra is absent; in that case nothing is loaded at the end
        // of onCreate.
        url = getIntent().getStringExtra("KEY_URL");
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.btn_layer_threedots, false);
        getRightButton().setOnClickListener(new WebviewMenuClickListener(this));
        setTitleVisible(false);
        setContentLayout(R.layout.custom_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach the bridge under the name "local_obj". JavaScript must stay enabled
        // above for those calls to arrive.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setWebViewClient(new CustomWebViewClient(this));
        webView.setDownloadListener(new WebviewDownloadListener(this));

        backButton = (ImageButton) findViewById(R.id.webview_back);
        backButton.setOnClickListener(navClickListener);
        forwardButton = (ImageButton) findViewById(R.id.webview_forward);
        forwardButton.setOnClickListener(navClickListener);

        reloadButton = (ImageButton) findViewById(R.id.webview_reload);
        reloadButton.setOnClickListener(navClickListener);

        popupMenu = new ActionMenu(this);
        // Ids 0 to 3 identify the entries. Only the Cancel entry uses the overload with two extra
        // arguments.
        popupMenu.addItem(0, getString(R.string.chat_forward), new ForwardMenuAction(this));
        popupMenu.addItem(1, getString(R.string.chat_weblink_url), new CopyLinkMenuAction(this));
        popupMenu.addItem(2, getString(R.string.com_web_openinbrowser), new OpenInBrowserMenuAction(this));
        popupMenu.addItem(3, getString(R.string.Cancel), 2, 1, new CancelMenuAction(this));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void releaseResources() {
        if (webView != null) {
            // Loading is stopped before destroy so no further page callbacks reach a WebView that
            // is being torn down.
            webView.stopLoading();
            webView.destroy();
        }
        super.releaseResources();
    }

    final class InJavaScriptLocalObj extends JsBridge {
        /**
         * This is the call that starts forwarding: it copies the current URL into webClip and
         * opens ForwardActivity with request code 9010. A description or image must therefore be
         * set before this call to be included. If no description has arrived, the page URL is used
         * in its place.
         */
        public void setTitle(String title) {
            if (title != null) {
                title = removeWhitespace(title);
            }
            webClip.title = title;
            webClip.url = webView.getUrl();
            if (webClip.description == null) {
                webClip.description = webView.getUrl();
            }
            Intent intent = new Intent();
            intent.putExtra("KEY_WEB_CLIP", webClip);
            intent.setClass(getActivityContext(), ForwardActivity.class);
            startActivityForResult(intent, 9010);

        }

        public void setDescription(String description) {
            if (description != null) {
                description = removeWhitespace(description);
            }
            webClip.description = description;

        }

        public void setImageUrl(String url) {
            if (url != null) {
                // keep the quoted value that follows the last "main": key
                if (url.length() > ("\"main\":".length())) {
                    // Example: for the input "main":"a.png" the match is at 0, the substring
                    // starts at 8 and ends before the final quote, giving a.png. Input no longer
                    // than the key, or without it, leaves webClip.image unchanged.
                    int pos = url.lastIndexOf("\"main\":");
                    if (pos >= 0) {
                        url = url.substring(pos + ("\"main\":".length()) + 1, url.lastIndexOf("\""));
                        webClip.image = url;
                    }
                }
            }
        }
    }
}
