/*
 * Displays web pages in a title-bar activity: onCreate inflates a layout holding a WebView and
 * initWebView turns on JavaScript, zoom and a wide viewport. Every navigation, from loadUrl or
 * from a link the page follows, goes through loadUrlInView, which posts the load, sends
 * SHOW_PROGRESS_DIALOG to the handler, and sends market: links to an installed store app or an
 * http page. The handler shows or hides the loading dialog; it is hidden at progress 100, on a
 * load error, on stop and when back leaves the activity. Back steps through the WebView's history
 * before finishing.
 */
package com.braranor.sollezo.activity.base;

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
import com.braranor.sollezo.utils.AppUtils;

import java.lang.ref.WeakReference;

public class WebViewActivity extends BaseTitleActivity {

	private WebView webView = null;
	/**
	 * Created in initWebView as a static nested class that holds the activity only through a
	 * WeakReference, so queued messages do not keep a finished activity reachable.
	 */
	private Handler handler;
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int HIDE_PROGRESS_DIALOG = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.view_with_webview);

		initWebView();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void initWebView() {
		webView = (WebView)findViewById(R.id.webview);
		handler = new MessageHandler(this);
		// These setters are guarded by version checks because they only exist from those API
		// levels onward.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setLoadWithOverviewMode(true);
		}
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			webView.setScrollbarFadingEnabled(false);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AZusLog.d("WebViewActivity", "shouldOverrideUrlLoading url=" + url);
				loadUrlInView(view, url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				handler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Off by default, since shouldUpdateTitle returns false unless a subclass
				// overrides it; a page without a title falls back to the app name.
				if(shouldUpdateTitle() && view != null) {
					String newTitle = view.getTitle();
					String title;
					if(newTitle == null) {
						title = WebViewActivity.this.getString(R.string.app_name);
					} else {
						title = newTitle;
					}
					WebViewActivity.this.setTitle(title);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				AZusLog.d("WebViewActivity", "onProgressChanged progress=" + progress);
				if(progress == 100) {
					handler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			} else {
				// Hides the dialog before finishing so it is not left showing once the activity
				// ends.
				hideLoadingDialog();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void loadUrl(final String url) {
		loadUrlInView(webView, url);
	}

	public void loadUrlInView(final WebView webView, final String url) {
		post(new Runnable() {
			@Override
			public void run() {
				AZusLog.d("WebViewActivity", "load url=" + url);
				if(handler != null) handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				Uri uri = Uri.parse(url);
				if("market".equals(uri.getScheme())) {
					// Tries each installed store package in turn; if the second cannot start,
					// control drops to the web fallback below.
					if(AppUtils.isPackageInstalled("com.google.market")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setPackage("com.google.market");
						((Activity)webView.getContext()).startActivity(intent);
						return;
					} else {
						if(AppUtils.isPackageInstalled("com.android.vending")) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								intent.setPackage("com.android.vending");
								((Activity)webView.getContext()).startActivity(intent);
								return;
							} catch(ActivityNotFoundException e) {
								// fall back to the web market page
							}
						}
					}
					uri = Uri.parse(url);
					webView.loadUrl("http://market.android.com/" + uri.getHost() + "?" + uri.getQuery());
				} else {
					webView.loadUrl(url);
				}
			}
		});
	}

	/**
	 * A subclass can return false to skip showing the loading dialog; HIDE messages still hide it.
	 */
	protected boolean shouldShowLoading() {
		return true;
	}

	protected boolean shouldUpdateTitle() {
		return false;
	}

	static class MessageHandler extends Handler {

		private final WeakReference<WebViewActivity> activityRef;

		MessageHandler(WebViewActivity activity) {
			activityRef = new WeakReference<WebViewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted()) {
				return;
			}
			// Once the activity has been collected, messages still in the queue are dropped here.
			WebViewActivity act = activityRef.get();
			if(act == null) {
				return;
			}
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				if(act.shouldShowLoading()) {
					act.showLoadingDialog();
				}
				break;
			case HIDE_PROGRESS_DIALOG:
				act.hideLoadingDialog();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		hideLoadingDialog();
	}
}
