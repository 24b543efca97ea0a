/*
 * Hosts a single WebView in a titled screen and sends every navigation, including links tapped
 * inside the page, through loadUrlOnView. Each load sends message 1 to a handler that shows the
 * loading dialog if shouldShowLoading allows; reaching 100% progress or a load error sends message
 * 2 to hide it. URLs with the market scheme are handed to an installed store app, or rewritten to
 * a web store address. Subclasses can override shouldShowLoading and usesPageTitle, and callers
 * feed pages in through loadUrl after onCreate.
 */
package com.braranor.sollezo.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.utils.AppUtils;

import java.lang.ref.WeakReference;

public class WebViewActivity extends BaseTitleActivity {

	private WebView webView = null;
	/**
	 * Created in initWebView; it holds the activity only through a weak reference, so queued
	 * messages do not keep it alive.
	 */
	private Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.view_with_webview);

		initWebView();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		uiHandler = new WebViewHandler(this);

		// These version checks guard setting calls that only exist from those API levels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setLoadWithOverviewMode(true);
		}
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			webView.setScrollbarFadingEnabled(false);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				AZusLog.d("WebViewActivity", "shouldOverrideUrlLoading url=" + url);
				loadUrlOnView(view, url);
				// Returning true stops the WebView from loading the URL itself, so in-page links
				// also go through the market handling and the loading dialog.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// An error only hides the loading dialog; no error page is shown here.
				uiHandler.sendEmptyMessage(2);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only subclasses whose usesPageTitle returns true take the page title, and a null
				// title falls back to app_name.
				if (usesPageTitle() && view != null) {
					String t = view.getTitle();
					if (t == null) {
						t = getString(R.string.app_name);
					}
					setTitle(t);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				AZusLog.d("WebViewActivity", "onProgressChanged progress=" + progress);
				// The dialog is hidden at full progress, which can come before onPageFinished.
				if (progress == 100) {
					uiHandler.sendEmptyMessage(2);
				}

				super.onProgressChanged(view, progress);
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}
		});
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			// Back walks the WebView history first; only with no history left is the dialog hidden
			// and the activity finished, and the key is consumed either way.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				hideLoadingDialog();
				finish();
			}
			return true;
		}
		return super.onKeyDown(key, event);
	}

	public void loadUrl(final String url) {
		loadUrlOnView(webView, url);
	}

	public void loadUrlOnView(final WebView webView, final String url) {
		post(new Runnable() {
			public void run() {
				AZusLog.d("WebViewActivity", "load url=" + url);
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(1);
				}
				Uri uri = Uri.parse(url);
				if ("market".equals(uri.getScheme())) {
					if (AppUtils.isAppInstalled("com.google.market")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setPackage("com.google.market");
						((Activity) webView.getContext()).startActivity(intent);
					} else if (AppUtils.isAppInstalled("com.android.vending")) {
						// If this store app rejects the intent, the web store address is loaded
						// instead.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							intent.setPackage("com.android.vending");
							((Activity) webView.getContext()).startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Uri parsedUri = Uri.parse(url);
							webView.loadUrl("http://market.android.com/" + parsedUri.getHost() + "?" + parsedUri.getQuery());
						}
					} else {
						Uri parsedUri = Uri.parse(url);
						webView.loadUrl("http://market.android.com/" + parsedUri.getHost() + "?" + parsedUri.getQuery());
					}
				} else {
					webView.loadUrl(url);
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();

		// Hides the dialog whenever the screen stops, so it does not stay up while a load is still
		// running.
		hideLoadingDialog();
	}

	protected boolean shouldShowLoading() {
		return true;
	}

	protected boolean usesPageTitle() {
		return false;
	}

	static class WebViewHandler extends Handler {
		private final WeakReference<WebViewActivity> activityRef;

		WebViewHandler(WebViewActivity a) {
			activityRef = new WeakReference<WebViewActivity>(a);
		}

		public void handleMessage(Message msg) {
			// Messages are dropped if the thread is interrupted or the activity has already been
			// collected.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			WebViewActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				if (activity.shouldShowLoading()) {
					activity.showLoadingDialog();
				}
				break;
			case 2:
				activity.hideLoadingDialog();
				break;
			}
		}

	}
}
