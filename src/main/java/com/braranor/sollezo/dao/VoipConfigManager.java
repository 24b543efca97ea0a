/*
 * Keeps a map of voice-call resource URLs taken from a downloaded properties file and resolves
 * them to cached local files. downloadConfig fetches the fixed config URL through the inner
 * listener; on success the cached file path is saved in preferences and loadConfig rereads it.
 * loadConfig keeps only keys that contain the current language suffix or "default" and starts a
 * download of each kept value. getCachedFilePath then maps a file code to the cached copy,
 * preferring the language entry over the default one, and the constructor loads once from any
 * previously saved path.
 */
package com.braranor.sollezo.dao;

import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class VoipConfigManager {

	private final static String TAG = "ab";

	private static VoipConfigManager instance = null;

	HashMap<String, String> configMap = new HashMap<String, String>();

	private VoipConfigDownloadListener listener;
	
	/**
	 * Creates the listener and loads any earlier download at once, which also restarts downloads
	 * of the listed files.
	 */
	private VoipConfigManager() {
		listener= new VoipConfigDownloadListener();
		loadConfig();
	}

	/**
	 * Double-checked creation: the inner check stops two threads that both saw null from building
	 * two instances.
	 */
	public static VoipConfigManager getInstance() {
		if (instance == null) {
			synchronized (VoipConfigManager.class) {
				if (instance == null) {
					instance = new VoipConfigManager();
				}
			}
		}
		return instance;
	}
	
	public void downloadConfig() {
		// No query parameters are added; language filtering happens locally in loadConfig.
		String urlStr = UrlConfig.voipConfigUrl;
		
        AZusLog.d(TAG, "server url = " + urlStr);
        
        listener.download(urlStr);
	}

	public void loadConfig() {
		String strFp = CocoApplication.getPreferences().getString(
					"prefernce_voip_config_file_url", "");
		
		try {
			// Clearing and refilling happen under the class lock so concurrent reloads cannot
			// interleave entries.
			synchronized (VoipConfigManager.class) {
				configMap.clear();

				File f = new File(strFp);
				if (f.exists()) {

					FileInputStream fis = null;
					try {
						fis = new FileInputStream(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					Properties properties = new Properties();
					try {
						properties.load(fis);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// A suffix such as ".en", matched with contains(), so it may sit anywhere in
					// the key, not only at the end.
					String language = "." + LanguageManager.getInstance().getCurrentLanguage();

					Enumeration<?> propNames = properties.propertyNames();
					while (propNames.hasMoreElements()) {
						Object object = propNames.nextElement();
						String name = (String) object;
						Object o = properties.getProperty(name);
						String value = ((o == null) ? null : o.toString());
						// With language en, "ring.en" and "ring.default" are kept, while "ring.fr"
						// is dropped.
						if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)
								&& (name.contains(language) || name.contains("default"))) {
							configMap.put(name, value);
							
					        AZusLog.d(TAG, "VoipMap add key = " + name + " , url = " + value);
					        
					        // Each kept value is treated as a URL, and downloadFile is called for
					        // every one on each reload.
					        DownloadManager.downloadFile(value);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the load deletes the cached config file; errors from the
			// deletion are ignored.
			try {
				File f = new File(strFp);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * Returns the live map itself, not a copy.
	 */
	public HashMap<String, String> getConfigMap() {
		if (configMap == null) {
			loadConfig();
		}
		return configMap;
	}

	/**
	 * return the voip file loaded path
	 * 
	 * @return if return value is null means such file has not been loaded before 
	 */
	public String getCachedFilePath(String fileCode) {
	    if (TextUtils.isEmpty(fileCode)) {
	        return null;
	    }
	    
	    String value = null;

        // For fileCode "ring" with language en, "ring.en" is looked up first, then "ring.default".
        String code = fileCode + "." + LanguageManager.getInstance().getCurrentLanguage();
        String shortCode = fileCode + ".default";
        
        //if exist code
        value = getConfigMap().get(code);
        if (!TextUtils.isEmpty(value)) {
            // A mapped URL counts only once its cached file exists on disk; otherwise the next key
            // is tried.
            String cachePath = FileCacheStore.getCacheFilePathByUrl(value);
            File f = new File(cachePath);
            if (f.exists()) {
                return cachePath; // the language file code is cached, return the path
            }
        }
        
        // if exist code not find, use default instead
        value = getConfigMap().get(shortCode);
        if (!TextUtils.isEmpty(value)) {
            String cachePath = FileCacheStore.getCacheFilePathByUrl(value);
            File f = new File(cachePath);
            if (f.exists()) {
                return cachePath; // the default language file code is cached, return the path
            }
            
        }
        
        // Also null when neither key is mapped, or when the mapped files exist only as URLs with
        // no cached copy yet.
        return null;
    }

	/**
	 * Tracks the one URL last requested; each callback ignores events for any other url.
	 */
	public class VoipConfigDownloadListener implements DownloadTask.DownloadListener2 {
        private String url = "";

        public VoipConfigDownloadListener() {
        }

        /**
         * Registers before starting the preload so a completion is not missed; a new call replaces
         * url.
         */
        public void download(String urlStr) {
            DownloadManager.getInstance().addListener(VoipConfigDownloadListener.this);
            url = urlStr;
            DownloadManager.preloadFile(urlStr);
        }
        
        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            if (url == null || !url.equals(downloadInfo.url)) {
                return;
            }
            DownloadManager.getInstance().removeListener(VoipConfigDownloadListener.this);
            
            AZusLog.d(TAG, "downLoaded url = " + downloadInfo.url);
            
            String cacheFileLocalUrl = DownloadManager.getCacheFilePath(downloadInfo.url);
            saveUrl(cacheFileLocalUrl);
            
            AZusLog.d(TAG, "local URL = " + cacheFileLocalUrl);
            
            saveUrl(cacheFileLocalUrl);

            // Stores the time under the voip check-cycle key; loadConfig must follow saveUrl to
            // read the new path, and it starts downloads of the listed files.
            CocoApplication.getPreferences().putLong(
                        "prefernce_voip_config_check_cycle", System.currentTimeMillis());
            loadConfig();
        }

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
            if (url == null || !url.equals(downloadInfo.url)) {
                return;
            }
            // A cancel deregisters and removes the saved path, so later loads stop using the
            // previous file.
            DownloadManager.getInstance().removeListener(VoipConfigDownloadListener.this);
            clearUrl();
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (url == null || !url.equals(downloadInfo.url)) {
                return;
            }
            AZusLog.d(TAG, "publishProgress : file.size = " + downloadInfo.total
                        + ", download.size = " + downloadInfo.progress 
                        + ", download.urlString = " + downloadInfo.url);
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo, AsyncHttpRequestBase.EFailType failType, int resultCode,
                String errMsg) {
            if (url == null || !url.equals(downloadInfo.url)) {
                return;
            }
            AZusLog.d(TAG, "downLoad failed + failtype = " + failType + " , resultCode = " + resultCode
                        + " , errMsg = " + errMsg);
            // Failure is handled like a cancel.
            clearUrl();
            DownloadManager.getInstance().removeListener(VoipConfigDownloadListener.this);
        }
        
        private void saveUrl(String cacheFileLocalUrl) {
            // Empty paths are not stored, which leaves any earlier path in place.
            if (!TextUtils.isEmpty(cacheFileLocalUrl)) {
                CocoApplication.getPreferences().putString(
                        "prefernce_voip_config_file_url", cacheFileLocalUrl);
            }
        }
        
        private void clearUrl() {
            CocoApplication.getPreferences().remove("prefernce_voip_config_file_url");
        }
    }
}
