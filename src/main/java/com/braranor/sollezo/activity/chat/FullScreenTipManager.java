/*
 * Turns full-screen rich-media messages into tips: each URL is preloaded into an offscreen
 * InAppWebView, then FullScreenNotificationWebviewActivity opens with it. A URL goes from
 * pendingUrls (no ChatActivity2 open) to pendingViews (loading) to readyViews (via onUrlReady) and
 * leaves through removeReadyView. The latest URL is also kept in preferences per user, so
 * restoreSavedUrl can preload it again until removeReadyView clears it. Launches are skipped while
 * the top activity is the tip screen, VoipActivity or SolleZo.
 */
package com.braranor.sollezo.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;
import com.braranor.sollezo.dao.model.chatmessage.RichMediaChatMessage;
import com.braranor.sollezo.ui.login.SolleZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FullScreenTipManager {

	private static FullScreenTipManager instance;

	private List<String> pendingUrls = new ArrayList<String>();
	private Map<String, InAppWebView> pendingViews = new HashMap<String, InAppWebView>();
	private Map<String, InAppWebView> readyViews = new HashMap<String, InAppWebView>();

	private Handler handler;

	private FullScreenTipManager() {
		// Bound to the main looper, so preloadUrl creates and loads web views on the UI thread, as
		// WebView requires.
		handler = new Handler(Looper.getMainLooper());
	}

	public static synchronized FullScreenTipManager getInstance() {
		if (instance == null) {
			instance = new FullScreenTipManager();
		}
		return instance;
	}

	public InAppWebView removeReadyView(String url) {
		// Taking a ready view also drops the stored URL, so restoreSavedUrl will not preload it
		// again.
		removeSavedUrl();
		return readyViews.remove(url);
	}

	public void onRichMediaMessage(RichMediaChatMessage message) {

		if (message.fromuid != 10000) {
			return;
		}
		RichMediaBlob blob = message.getBlobObj();

		if (!blob.fullScreen) {
			return;
		}

		// Stored before the branch, so the URL persists even when only queued in memory; a newer
		// URL replaces the older one for the same user.
		saveUrlToStore(blob);

		if (ChatActivity2.currentActivity == null) {
			pendingUrls.add(blob.url);
			return;
		}

		preloadUrl(blob.url);

	}

	public void showNextTip() {
		Activity topActivity = BaseActivity.currentActivity;

		if(topActivity == null || topActivity instanceof FullScreenNotificationWebviewActivity
				|| topActivity instanceof VoipActivity || topActivity instanceof SolleZo){
			return;
		}
		// A ready view takes priority over pending work. HashMap key order is unspecified, so
		// which ready URL opens is not fixed. Pending URLs drain one per call, oldest first.
		if (readyViews.size() > 0) {
			Iterator<String> keys = readyViews.keySet().iterator();
			if (keys.hasNext()) {
				showTipActivity(null, keys.next());
				return ;
			}
		}

		if (pendingUrls.size() > 0) {
			preloadUrl(pendingUrls.remove(0));
		}
	}

	public void showPendingTip(FullScreenNotificationWebviewActivity activity) {
			// Same order as showNextTip, but the given activity is the parent, so showTipActivity
			// skips its top-activity check.
			if (readyViews.size() > 0) {
				Iterator<String> keys = readyViews.keySet().iterator();
				if (keys.hasNext()) {
					showTipActivity(activity, keys.next());
					return;
				}
			}
			if (pendingUrls.size() > 0) {
			preloadUrl(pendingUrls.remove(0));
		}

	}

	public void onUrlReady(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		InAppWebView view = pendingViews.remove(url);
		if (view != null) {
			readyViews.put(url, view);
		}
		// A launch is attempted even when url had no pending view.
		showTipActivity(null, url);
	}

	private void showTipActivity(Activity parent, String url) {

		if (parent == null) {
			parent = BaseActivity.currentActivity;
			if (parent == null || parent instanceof FullScreenNotificationWebviewActivity
					|| parent instanceof VoipActivity || parent instanceof SolleZo) {
				return;
			}
		}
		try {
			Intent intent = new Intent();
			intent.setClass(parent, FullScreenNotificationWebviewActivity.class);
			intent.putExtra("KEY_URL", url);
			parent.startActivity(intent);
		} catch (Exception e) {
			AZusLog.e("FullScreenTipManager", "exception exception");

		}
	}

	private void preloadUrl(final String url) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Skips URLs already loading or loaded, so a URL queued twice yields one view.
				if (pendingViews.get(url) != null || readyViews.get(url) != null) {
					return;
				}
				InAppWebView view = new InAppWebView(CocoApplication.getAppContext());
				view.loadPageUrl(url);
				pendingViews.put(url, view);
			}
		});
	}

	public void reset() {
		// Fresh collections replace the old ones; the stored preference URL is kept.
		pendingUrls = new ArrayList<String>();
		pendingViews = new HashMap<String, InAppWebView>();
		readyViews = new HashMap<String, InAppWebView>();
	}

	private void saveUrlToStore(RichMediaBlob blob) {
		String key = currentUserKey();
		if (key != null) {
			CocoApplication.getPreferences().putString(key, blob.url);
		}
	}

	private void removeSavedUrl() {
		String key = currentUserKey();
		if (key != null) {
			CocoApplication.getPreferences().remove(key);
		}
	}

	public void restoreSavedUrl() {
		String key = currentUserKey();

		if (key != null) {
			String url = CocoApplication.getPreferences().getString(key, null);

			// Preloads only when no view is loading or ready; pendingUrls is not checked.
			if (url != null && pendingViews.isEmpty() && readyViews.isEmpty()) {
				preloadUrl(url);
			}
		}
	}

	private String currentUserKey() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return null;
		}
		// User id 42 gives "fullmsgurl_42"; with no current user the key is null and the store
		// methods do nothing.
		return "fullmsgurl_"
				+ user.getUserId();
	}

}
