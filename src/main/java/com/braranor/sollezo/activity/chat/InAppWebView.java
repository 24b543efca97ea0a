/*
 * Hosts a web page in a view for the chat screens: JavaScript and DOM storage are on, every link
 * the page follows goes through handleUrl, and downloads are handed to the system as browsable
 * view intents. When a page completes, the view reports the URL once to FullScreenTipManager and
 * calls the page's responsive function with a size worked out from the screen. "market" and
 * "cocox" links start activities from the parent activity, which must be set through
 * setParentActivity; without it those links, downloads and closing do nothing. closeHost finishes
 * that activity and drops the reference.
 */
package com.braranor.sollezo.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;

@SuppressLint({ "SetJavaScriptEnabled" })
public class InAppWebView extends WebView {

	// Integer math, so a 1080-pixel-wide screen gives 1080*4/5 = 864.
	private int maxWidth = ScreenUtil.getScreenWidth()*4/5;

	private Activity parentActivity;

	// Set on the first completion signal and never cleared, so the URL is reported at most once
	// per view.
	private boolean pageReported;

	// Holds only the URL given to loadPageUrl; links followed later through handleUrl do not
	// change it.
	private String url;

	public InAppWebView(Context context) {
		super(context);
		initWebView();
	}

	public void setParentActivity(Activity activity) {
		parentActivity = activity;
	}

	private int getWebViewHeight() {
		// Subtracts twice the bottom padding from the screen height in pixels, converts to
		// density-independent units and takes one off: height 1920, padding 48, density 3 gives
		// (1920 - 96) / 3 - 1 = 607.
		return (int) ((ScreenUtil.getScreenHeight() - 2 * getResources()
				.getDimension(R.dimen.webview_padding_bottom_size)) / ScreenUtil.getDensity()) - 1;
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {

		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handleUrl(url);
				// Returning true stops the WebView loading on its own; handleUrl either routes the
				// link elsewhere or calls loadUrl itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs before the script call; it may already have happened through
				// onProgressChanged at 100.
				reportPageDone();
				loadUrl("javascript:responsive('"
						+ maxWidth
						+ "','"
						+ getWebViewHeight() + "')");
			}
		});

		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimeType,
					long contentLength) {
				// An empty URL or a missing parent activity leaves the download ignored; a missing
				// handler is swallowed.
				if (!TextUtils.isEmpty(url) && parentActivity != null) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					try {
						parentActivity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return;
				}
			}
		});

		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 100 can arrive before onPageFinished, so both paths report and the flag
				// keeps it to one.
				if (newProgress >= 100) {
					reportPageDone();
				}
			}
		});

	}

	private synchronized void reportPageDone() {
		if (!pageReported) {
			pageReported = true;
			FullScreenTipManager.getInstance().onUrlReady(url);
		}
	}

	public void loadPageUrl(String url) {
		this.url = url;
		loadUrl(url);
	}

	// market and cocox schemes are handled here, everything else loads in place
	private void handleUrl(String url) {
		Uri uri = Uri.parse(url);
		// A "cocox" link with any other authority is dropped without loading.
		if ("market".equalsIgnoreCase(uri.getScheme())) {
			openMarket(uri);
		} else if ("cocox".equalsIgnoreCase(uri.getScheme())) {
			String host = uri.getAuthority();
			if ("closeweb".equalsIgnoreCase(host)) {
				closeHost();
				return;
			} else if ("go".equalsIgnoreCase(host)) {
				handleDeepLink(uri.getQueryParameter("url"));
				closeHost();
				return;
			} else if ("open".equalsIgnoreCase(host)) {
				handleDeepLink(uri.getQueryParameter("url"));
				return;
			}
		} else {
			loadUrl(url);
		}
	}

	private void handleDeepLink(String url) {
		try {
			Uri uri = Uri.parse(url);
			// Unlike handleUrl, the scheme here is matched case-sensitively.
			if ("market".equals(uri.getScheme())) {
				openMarket(uri);
			} else {
				openInBrowser(uri);
			}
		} catch (IndexOutOfBoundsException e) {

		}
	}

	private void openInBrowser(Uri uri) {
		if (parentActivity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID,
					parentActivity.getPackageName());
			parentActivity.startActivity(intent);
		}
	}

	private void openMarket(Uri uri) {
		// If this package is installed but no parent activity is set, the method returns with no
		// web fallback.
		if (AppUtils.isAppInstalled("com.google.market")) {
			if (parentActivity != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.setPackage("com.google.market");
				parentActivity.startActivity(intent);
				closeHost();
			}
			return;
		} else if (AppUtils.isAppInstalled("com.android.vending")) {
			try {
				if (parentActivity != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.setPackage("com.android.vending");
					parentActivity.startActivity(intent);
					closeHost();
				}
				return;
			} catch (ActivityNotFoundException e) {

			}
		}
		loadUrl("http://market.android.com/" + uri.getHost() + "?"
				+ uri.getQuery());
	}

	private void closeHost() {
		if (parentActivity != null) {
			parentActivity.finish();
			// Clearing the reference makes later close, download and deep-link calls no-ops.
			parentActivity = null;
		}
	}

}
