package com.braranor.sollezo.component;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.config.UrlConfig;
import com.obrilia.android.http.ServiceMappingManager;
import com.sollezo.CocoURLManager;
import com.sollezo.ICocoURL;
import com.sollezo.IPreferenceStore;
import com.sollezo.PreferenceStore;

import net.sf.j2s.ajax.SimpleRPCRequest;
import net.sf.j2s.ajax.SimpleRPCRunnable;

/**
 * The older screens' way to send one of their commands (com.sollezo.*): over the Java2Script RPC,
 * whose answer comes back in the command's ajaxOut, or ajaxFail when it does not arrive.
 */
public final class RpcClient {

	private static final String TAG = "RpcClient";

	static {
		// A static block runs before send's first call completes, so the older commands find these
		// stores registered before any request goes out.
		PreferenceStore.registerPreferenceStore(new Preferences());
		CocoURLManager.registerCocoURL(new ServiceUrl());
	}

	private RpcClient() {
	}

	public static void send(SimpleRPCRunnable rpc) {
		SimpleRPCRequest.request(rpc);
	}

	/**
	 * Shared handling of an answer's return code, before the screen's own branches: a code other
	 * than 0 is logged with the command it answers; each caller then acts on it.
	 */
	public static void handleReturnCode(int returnCode) {
		if (returnCode != 0) {
			AZusLog.w(TAG, "command answered with return code " + returnCode);
		}
	}

	/**
	 * The settings the older commands read (com.sollezo.PreferenceStore): the app's preferences,
	 * but for the session key, which is the signed-in user's login token (the older sign-in that
	 * kept its own key is the current login now).
	 */
	static final class Preferences implements IPreferenceStore {
		private static final String SESSION_KEY = "CocoSessionKey";

		@Override
		public boolean putString(String key, String value) {
			// Writes to the session key are dropped: it comes from the signed-in user and cannot
			// be set here.
			if (!SESSION_KEY.equals(key))
				CocoApplication.getPrefs().putString(key, value);
			// True even when the write was dropped, so the older code sees every put succeed.
			return true;
		}

		@Override
		public String getString(String key, String defaultValue) {
			// No signed-in user, or a user without a token, yields the caller's default.
			if (SESSION_KEY.equals(key)) {
				CurrentUser user = CurrentUserManager.getCurrentUser();
				String token = user == null ? null : user.getLoginToken();
				return token == null ? defaultValue : token;
			}
			return CocoApplication.getPrefs().getString(key, defaultValue);
		}

		@Override
		public boolean removeKey(String key) {
			// The session key is never removed here; it lives with the current user.
			if (!SESSION_KEY.equals(key))
				CocoApplication.getPrefs().remove(key);
			return true;
		}
	}

	/**
	 * Where the older commands are posted: the RPC path (/u/r) of the app's HTTP server
	 * (R.array.url_http), through the service mapping as the current requests go.
	 */
	static final class ServiceUrl implements ICocoURL {
		@Override
		public String getDefaultGateHttpURL() {
			// The default and the active URL are the same address.
			return getActiveHttpURL();
		}

		@Override
		public String getActiveHttpURL() {
			String url = UrlConfig.httpUrl + "/u/r";
			String[] mapped = ServiceMappingManager.getSingleton().resolveServiceURL(url);
			// The first mapped address wins; a null or empty mapping falls back to the unmapped
			// path.
			return mapped != null && mapped.length > 0 ? mapped[0] : url;
		}
	}
}
