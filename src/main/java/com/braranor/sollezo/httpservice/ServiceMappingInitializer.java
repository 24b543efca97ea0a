/*
 * Registers backend URL mappings with the shared ServiceMappingManager, keeps a copy of them in
 * the "domain_pref" preferences, and starts the manager's monitor. start() first tries the mapping
 * JSON cached in preferences and falls back to the resource-defined defaults when none is cached.
 * It then reports the app version and user id, and launches a daemon thread that repeatedly writes
 * the manager's current state back to preferences. A listener on the manager wakes that thread on
 * updates and reapplies the defaults on a fatal allot error. The listener callbacks and the sync
 * thread share the static lock monitor.
 */
package com.braranor.sollezo.httpservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ServiceMappingListener;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.http.ServiceNode;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.PrefKeys;

import java.util.Map;

public class ServiceMappingInitializer {

	/**
	 * Monitor shared by the sync thread, which waits on it between saves, and wakeSyncThread(),
	 * which notifies it from the mapping listener callbacks.
	 */
	private static Object lock = new Object();

	/**
	 * load cached or default mappings, then start syncing service config
	 */
	public static void start() {
		final ServiceMappingManager mapping = ServiceMappingManager
				.getSingleton();
		// The mappings are synchronised from the HTTP server the settings name (url_http, index 1).
		mapping.setMappingURL(CocoApplication.getAppContext().getResources().getStringArray(R.array.url_http)[1],
				mapping.getMappingURLPath());
		SharedPreferences prefs = ApplicationHelper.getContext()
				.getSharedPreferences("domain_pref", Context.MODE_PRIVATE);
		String cache = prefs.getString(PrefKeys.KEY_SERVICE_MAPPING_CACHE, "");
		// An empty string is the preference default, so it means no earlier save exists; in that
		// case the resource defaults seed the manager before client info is sent and before the
		// monitor starts.
		if (cache != null && cache.length() != 0) {
			mapping.loadCachedJSON(cache);
		} else {
			addDefaultMappings();
		}
		CurrentUser user = CurrentUserManager.getCurrentUser();
		// Used as the user id reported to the mapping server whenever no current user is stored.
		String userId = "10000";
		if (user != null) {
			userId = String.valueOf(user.getUserId());
		}
		mapping.updateClientInfo(CocoApplication.getVersionName(), userId);
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				while (true) {
					// Reset on every pass; if the save below throws, the value stays -1 and the
					// wait loop exits after a single wait slice.
					long lastLocalSyncTime = -1;
					try {
						SharedPreferences.Editor editor = ApplicationHelper
								.getContext()
								.getSharedPreferences("domain_pref",
										Context.MODE_PRIVATE).edit();
						// The whole current mapping state is serialized and committed
						// synchronously, overwriting the previous cached JSON under the same key.
						String cachedJSON = ServiceMappingManager
								.getSingleton().toCachedJSON();
						editor.putString(PrefKeys.KEY_SERVICE_MAPPING_CACHE, cachedJSON);
						editor.commit();
						lastLocalSyncTime = System.currentTimeMillis();
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// keep waiting while the last save is less than 10 seconds old
					do {
						try {
							synchronized (lock) {
								// Each wait lasts one eighth of the sync interval, or less if
								// wakeSyncThread() notifies; an InterruptedException is swallowed
								// and treated like a normal wake-up.
								lock.wait(ServiceMappingManager.MAPPING_SYNCHRONIZE_INTERVAL / 8L);
							}
						} catch (InterruptedException e) {
						}
						if (lastLocalSyncTime < 0) {
							break;
						}
						// A wake-up only ends the wait phase once more than 10 seconds have passed
						// since the save. Example: save at t, notify at t+3s gives 3000 ms, which
						// is not above 10000, so the thread waits again; a wake-up at t+12s gives
						// 12000 ms and the loop ends.
						if (System.currentTimeMillis() - lastLocalSyncTime > 10000L) {
							break;
						}
					} while (true);
					// Even after an early wake-up the thread still sleeps a full interval before
					// saving again. A notify sent during this sleep wakes nothing, because no
					// thread is waiting on lock at that moment.
					try {
						// sleep before next synch
						Thread.sleep(ServiceMappingManager.MAPPING_SYNCHRONIZE_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Thread lcSyncThread = new Thread(runnable,
				"Mapping Local Synchronize Thread");
		// As a daemon, this endless loop does not keep the process alive on its own.
		lcSyncThread.setDaemon(true);
		lcSyncThread.start();
		mapping.addMappingListener(new ServiceMappingListener() {
			@Override
			public void onPropertyUpdated(
					Map<String, ServiceNode[]> affectDomain2ServiceNodes) {
				// wake up local synchronize thread to save current service
				// config to preferences
				wakeSyncThread();
			}

			@Override
			public void onListChanged(
					Map<String, ServiceNode[]> affectDomain2ServiceNodes) {
				// wake up local synchronize thread to save current service
				// config to preferences
				wakeSyncThread();
			}

			@Override
			public void onAllotFatal(
					Map<String, ServiceNode[]> affectDomain2ServiceNodes) {
				// no way to access service mapping, apply default mappings
				addDefaultMappings();
			}
		});
		// Called after the listener is registered, so mapping changes that happen once the monitor
		// is running are delivered to it.
		mapping.startMappingMonitor();
	}

	/**
	 * Add mapping list to local mapping manager
	 */
	protected static void addDefaultMappings() {
		ServiceMappingManager mapping = ServiceMappingManager.getSingleton();
		Resources resources = CocoApplication.getAppContext().getResources();
	    // Each resource array is registered under its own fixed base URL, and an empty array is
	    // skipped so its base URL gets no entries. The same sequence runs both on a cold start
	    // without cache and after onAllotFatal.
	    String[] urls = resources.getStringArray(R.array.mapping_http_allot_twosixonesix_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://allot.mapping-one.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_config_twosixonesix_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://config.mapping-one.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_signup_onetwosixone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://signup.mapping-two.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_https_signup_onetwosixone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("https://signup.mapping-two.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_oneonesixsix_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://mapping-three.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_rd_oneonesixsix_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://rd.mapping-three.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_rd_icoco_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://rd.mapping-four.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_oneonesixone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://mapping-five.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_up_oneonesixone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://up.mapping-five.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_resources_sixonesixone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://resources.mapping-six.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_images_icoco_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://images.mapping-four.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_proxy_onesixtwosix_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://proxy.mapping-seven.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_http_voip_sixoneoneone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("http://voip.mapping-eight.example", urls);
	    }
	    urls = resources.getStringArray(R.array.mapping_https_log_sixonesixone_com);
	    if (urls != null && urls.length > 0) {
	        mapping.addServiceMappings("https://log.mapping-six.example", urls);
	    }
	}

	private static void wakeSyncThread() {
		// notify() must be called while holding lock's monitor, otherwise it throws
		// IllegalMonitorStateException; it wakes at most the one sync thread waiting there.
		synchronized (lock) {
			lock.notify();
		}
	}
}
