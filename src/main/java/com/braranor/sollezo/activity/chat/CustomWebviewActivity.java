/*
 * Hosts an in-app WebView for a URL passed in the intent, with back, forward and reload buttons, a
 * progress bar and a menu to forward the page to a chat, copy its link or open it in a browser.
 * Page loads are steered through handleUrl, which sends store links and "cocox" command links
 * elsewhere and loads everything else in place. The progress bar is driven by a 30 ms handler
 * timer up to 90%, and the WebView's real progress finishes the last tenth. Clipping a page runs
 * injected JavaScript that calls back into InJavaScriptLocalObj in a fixed order, filling
 * webclipMessage before ForwardActivity opens.
 */
package com.braranor.sollezo.activity.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.dao.model.chatmessage.WebclipChatMessage;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.EmptyStub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CustomWebviewActivity extends BaseTitleActivity {
	private static final String TAG = "CustomWebviewActivity";
	private String url;
	private WebView webView;
	private ActionSheet actionMenu;
	
	private ImageButton backButton, forwardButton, reloadButton;
	private ProgressBar progressBar;
	private int progress;
	private boolean pageLoaded;
	/**
	 * Built up field by field by the JavaScript callbacks and sent to ForwardActivity once the
	 * title arrives; one instance is reused across clips.
	 */
	private WebclipChatMessage webclipMessage = new WebclipChatMessage();
	/**
	 * Volatile because the menu sets it on the UI thread while the JavaScript callbacks read and
	 * clear it on another thread; callbacks do nothing unless a clip is pending.
	 */
	private volatile boolean clipRequested;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("KEY_URL");
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.btn_layer_threedots_selector, false);

		getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionMenu.show();
			}});
		
		wakeUp(false);

		inflateContent(R.layout.custom_webview);
		progressBar = ((ProgressBar) findViewById(R.id.webview_progressbar));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

		webView.setWebViewClient(new WebViewClient() {
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				backButton.setEnabled(view.canGoBack());
				forwardButton.setEnabled(view.canGoForward());
			}

			// Returning true stops the WebView from loading the link itself; handleUrl decides
			// whether it is loaded here or handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handleUrl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				startProgress();
				backButton.setEnabled(view.canGoBack());
				forwardButton.setEnabled(view.canGoForward());
				wakeUp(false);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				if (view.getTitle() != null) {
					setTitle(view.getTitle());
					wakeUp(true);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				wakeUp(true);
				if (view.getTitle() != null) {
					setTitle(view.getTitle());
				}
			}
		});
		// Downloads are handed to whatever app handles the URL; if none exists the download is
		// silently dropped.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				if (!TextUtils.isEmpty(url)) {
					Uri uri = Uri.parse(url);
					Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(newIntent);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				AZusLog.d(TAG, "onProgressChanged newProgress == " + newProgress);
				// Scales WebView progress from 0–100 to the bar's 0–10000 range so it matches the
				// timer's steps.
				newProgress *= 100;
				if (newProgress == 10000) {
					pageLoaded = true;
				}
				// Real progress only shows once the timer has reached 90%, and it fills the
				// remaining tenth: newProgress 5000 gives 9000 + 5 × 100 = 9500.
				if (progress >= 9000) {
					if (newProgress < 10000) {
						progressBar.setProgress(9000 + (newProgress / 1000) * 100);
					} else {
						progressBar.setProgress(10000);
						// The 300 ms delay keeps the full bar visible briefly before hiding it.
						postDelayed(new Runnable(){
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}}, 300);
					}
				}
			}
		});

		backButton = (ImageButton) findViewById(R.id.webview_back);
		backButton.setOnClickListener(navClickListener);

		forwardButton = (ImageButton) findViewById(R.id.webview_forward);
		forwardButton.setOnClickListener(navClickListener);

		reloadButton = (ImageButton) findViewById(R.id.webview_reload);
		reloadButton.setOnClickListener(navClickListener);

		actionMenu = new ActionSheet(this);
		actionMenu.addButton(0, getString(R.string.send_to_chat), new View.OnClickListener() {
		    
		@Override
		    public void onClick(View v) {
			actionMenu.dismiss();
			clipRequested = true;
			// The three scripts run in this order so the image and description are stored before
			// setTitle, which sends the message, is called last. The first script collects every
			// img source and picks the one with the largest width times height as "main".
			webView.loadUrl("javascript:window.local_obj.setImageUrl((function() {var images=document.querySelectorAll(\"img\");var imageUrls=[];var area = 0;var main = '';[].forEach.call(images, function(el) { imageUrls[imageUrls.length] = el.src;var narea = el.width*el.height;var narea = el.width*el.height; if(narea>area){area = narea;main = el.src;}}); var result = {'urls':imageUrls,'main':main}; return JSON.stringify(result);})());");
			    webView.loadUrl("javascript:window.local_obj.setDescription(document.documentElement.innerText);");
			    webView.loadUrl("javascript:window.local_obj.setTitle(document.title);");
			}});
		actionMenu.addButton(1, getString(R.string.chat_weblink_url), new View.OnClickListener() {
		    
		@Override
		    public void onClick(View v) {
			actionMenu.dismiss();
				ChatNavigator.copyToClipboard(webView.getUrl());
			}});
		actionMenu.addButton(2, getString(R.string.com_web_openinbrowser), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				actionMenu.dismiss();
				String url = webView.getUrl();
				if (!TextUtils.isEmpty(url)) {
					try {
						Uri uri = Uri.parse(url);
						Context context = v.getContext();
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.putExtra("com.android.browser.application_id", context.getPackageName());
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}});
		actionMenu.addCancelButton(3);
		
		// A store link given at launch skips the WebView and goes straight to the store handling.
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			if ("market".equals(uri.getScheme())) {
				handleUrl(webView, url);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Restarts the fake progress timer for each new page; the bar's max of 10000 lets 90-unit
	 * steps show as smooth movement.
	 */
	private void startProgress() {
		pageLoaded = false;
		getHandler().sendEmptyMessageDelayed(123, 30);
		progress = 0;
		progressBar.setMax(10000);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void processMessage(Message msg) {
		switch (msg.what) {
		// Each tick adds 90, so with a 30 ms delay the bar reaches 9000 after 100 ticks, about
		// three seconds, and then stops rescheduling.
		case 123:
			getHandler().removeMessages(123);
			progress += 90;
			progressBar.setProgress(progress);
			if (progress < 9000) {
				getHandler().sendEmptyMessageDelayed(123, 30);
			}
			// If the page finished before 90%, the next tick jumps straight to full and cancels
			// any pending tick.
			if (pageLoaded) {
				getHandler().removeMessages(123);
				progressBar.setProgress(10000);
				postDelayed(new Runnable(){
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
					}}, 300);
			}
			break;

		default:
			break;
		}
		super.processMessage(msg);
	}

	public void handleUrl(final WebView view, final String url) {
		// Posted so the decision and any loadUrl or finish run on the UI thread after the WebView
		// callback returns.
		post(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				if ("market".equals(uri.getScheme())) {
					openMarket(view, uri);
				} else if ("cocox".equals(uri.getScheme())) {
					String host = uri.getAuthority();
					if ("closeweb".equals(host)) {
						finish();
					} else if ("go".equals(host)) {
						openUrl(view, uri.getQueryParameter("url"));
						finish();
					} else if ("open".equals(host)) {
						openUrl(view, uri.getQueryParameter("url"));
					}
				} else {
					view.loadUrl(url);
				}
			}
		});
	}

	private void openUrl(WebView view, String url) {
		// Any failure, such as a null url or no app to open it, is caught and ignored.
		try {
			Uri uri = Uri.parse(url);
			if ("market".equals(uri.getScheme())) {
				openMarket(view, uri);
			} else {
				openInBrowser(uri);
			}
		} catch (Exception e) {
		}
	}

	private void openInBrowser(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("com.android.browser.application_id", getPackageName());
		startActivity(intent);
	}

	private void openMarket(WebView view, Uri uri) {
		if (AppUtils.isPackageInstalled("com.google.market")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.google.market");
			intent.setData(uri);
			startActivity(intent);
			finish();
		} else if (AppUtils.isPackageInstalled("com.android.vending")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.android.vending");
				intent.setData(uri);
				startActivity(intent);
				finish();
				return;
			} catch (ActivityNotFoundException e) {
			}
			view.loadUrl("http://market.android.com/" + uri.getHost() + "?" + uri.getQuery());
		} else {
			view.loadUrl("http://market.android.com/" + uri.getHost() + "?" + uri.getQuery());
		}
	}

	/**
	 * Shared by the three navigation buttons, which are told apart by view id.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_back:
				webView.goBack();
				break;
			case R.id.webview_forward:
				webView.goForward();
				break;
			case R.id.webview_reload:
				webView.reload();
				break;
			}
		}
	};

	/**
	 * Exposed to page scripts as window.local_obj; these methods are called off the UI thread, so
	 * work that touches views or starts activities is posted.
	 */
	final class InJavaScriptLocalObj extends EmptyStub {
		@JavascriptInterface
		public void setTitle(String title) {
		    if (!clipRequested) {
		        return;
		    }
		    // Cleared here, since this is the last of the three callbacks, so later calls from
		    // page scripts are ignored until the menu is used again.
		    clipRequested = false;
		    final String stripWhitespaceTitle = null != title ? stripWhitespace(title) : title;
		    post(new Runnable() {
		    @Override
		    public void run() {
		    webclipMessage.setTitle(stripWhitespaceTitle);
		    webclipMessage.setUrl(webView.getUrl());
		    // Falls back to the page URL when no description was stored.
		    if (webclipMessage.getDescription() == null) {
				webclipMessage.setDescription(webView.getUrl());
			}
			
			Intent forwardIntent = new Intent();
			forwardIntent.putExtra("forward_msg", webclipMessage);
			forwardIntent.setClass(getContext(), ForwardActivity.class);
			// Request code 9010 marks the result coming back from ForwardActivity.
			startActivityForResult(forwardIntent, 9010);
		    }
		    });
		}

		@JavascriptInterface
		public void setDescription(String description) {
		    if (!clipRequested) {
		        return;
		    }
		    String stripWhitespaceDescription = null != description ? stripWhitespace(description) : description;
			webclipMessage.setDescription(stripWhitespaceDescription);
		}

		@JavascriptInterface
		public void setImageUrl(String jsonUrls) {
			if (!clipRequested) {
				return;
			}
			// Pulls the "main" value out of the JSON text without a parser: it starts after the
			// "main": key and its opening quote and ends before the last quote, so
			// {"urls":["a.png"],"main":"b.png"} yields b.png.
			if (jsonUrls != null && jsonUrls.length() > "\"main\":".length()) {
				int start = jsonUrls.lastIndexOf("\"main\":");
				if (start >= 0) {
					String value = jsonUrls.substring(start + "\"main\":".length() + 1, jsonUrls.lastIndexOf("\""));
					webclipMessage.setImage(value);
				}
			}
		}
	}
	
	/**
	 * Removes every whitespace character, so "a b\n" becomes "ab"; a null input gives an empty
	 * string.
	 */
	public static String stripWhitespace(String s) {
	    String output = "";
	    if (s != null) {

	        String stripReg = "\\s*|\t|\r|\n";
	        Pattern p = Pattern.compile(stripReg); 
	        Matcher m = p.matcher(s); 
	        output = m.replaceAll("");
	    }
	    return output;
	}
	
	@Override
	protected void onCocoDestroy() {
		// Stops and destroys the WebView so it releases its resources when this screen is torn
		// down.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onCocoDestroy();
	}
}
