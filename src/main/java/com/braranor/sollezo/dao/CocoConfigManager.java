/*
 * Holds a server-provided key/value configuration in memory and turns it into typed settings.
 * downloadConfig builds a request URL from language, country, user id and client version and hands
 * it to the inner listener, which asks DownloadManager to fetch it. On success the listener saves
 * the cached file path in preferences, reloads the map from that properties file, reloads profile
 * checks and calls logout2. The private constructor also runs loadConfig once, so the map starts
 * from any previously saved file, and the typed getters fall back to fixed defaults when a key is
 * missing or unparsable.
 */
package com.braranor.sollezo.dao;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.activity.social.manager.PluginUtil;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadTask;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.utils.NetworkBroadcastReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class CocoConfigManager {

    private final static String TAG = "f";

    private static CocoConfigManager instance = null;

    /**
     * Filled only by loadConfig, which clears it first; it stays empty until a saved path names an
     * existing config file.
     */
    HashMap<String, String> configMap = new HashMap<String, String>();

    private CocoConfigDownloadListener listener;
    
    /**
     * Creates the listener and loads any earlier download at once, so the first getInstance call
     * reads the file from disk.
     */
    private CocoConfigManager() {
        listener= new CocoConfigDownloadListener();
        loadConfig();
    }

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from building two instances.
     */
    public static CocoConfigManager getInstance() {
        if (instance == null) {
            synchronized (CocoConfigManager.class) {
                if (instance == null) {
                    instance = new CocoConfigManager();
                }
            }
        }
        return instance;
    }

    public void downloadConfig() {
        String urlStr = UrlConfig.cocoConfigUrl 
                + "?language=" + LanguageManager.getInstance().getCurrentLanguage();
        CurrentUser cUser = CurrentUserManager.getCurrentUser();
        
        // Country comes from the SIM when no user is logged in, otherwise from the user's profile;
        // the parameter is left out when the result is null.
        String coun = null;
        if (cUser == null) {
        	coun = CountryCodeHelper.getInstance().getSimCountryCode(ApplicationHelper.getContext());
        } else {
        	coun = cUser.getCountry();
        }
        
		if (coun != null) {
			urlStr += "&country=" + coun;
		}

		// 10000 is sent as the login id while no user exists; once one does, the user's id
		// replaces it.
		String loginID = "10000";
		if (cUser != null) {
			loginID = String.valueOf(cUser.getUserId());
		}
		urlStr = urlStr + "&loginid=" + loginID;

		// 添加上本地版本号
		urlStr = urlStr + "&cliver="
				+ ApplicationHelper.getStrLocalversion();
        
        AZusLog.d(TAG, "server url = " + urlStr);
        
        // Only starts the download; the map changes later, in the listener's onSuccess.
        listener.download(urlStr);
    }

	/**
	 * Reads the path of the last downloaded config from preferences; if it names no existing file,
	 * the map is left empty after clear().
	 */
	public void loadConfig() {
		String strFp = CocoApplication.getPreferences()
				.getString("prefernce_coco_config_file_url", "");

		try {
			// Clearing and refilling happen under the class lock so two concurrent reloads cannot
			// interleave their entries.
			synchronized (CocoConfigManager.class) {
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

					Enumeration<?> propNames = properties.propertyNames();
					while (propNames.hasMoreElements()) {
						Object object = propNames.nextElement();
						String name = (String) object;
						Object o = properties.getProperty(name);
						String value = ((o == null) ? null : o.toString());
						// Entries with an empty key or value are dropped, so getters treat such
						// keys as missing and use their defaults.
						if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
							configMap.put(name, value);

							AZusLog.d(TAG, "CocoConfigMap add key = " + name
									+ " , value = " + value);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception escaping the load deletes the cached file, so later loads find nothing
			// until a new download succeeds; errors from the deletion itself are ignored.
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
     * Returns the live map, not a copy, so callers holding it see later reloads.
     */
    public HashMap<String, String> getConfigMap() {
        if (configMap == null) {
            loadConfig();
        }
        return configMap;
    }
    
    public long getPingFrequency() {
    	HashMap map = getConfigMap();
    	String pingFre = (String)map.get("pingsrv.frequency");
    	// 60 * 60 * 24 = 86400 is used when pingsrv.frequency is missing or not a long; a value of
    	// "3600" gives 3600.
    	long fre = 60 * 60 * 24;
    	try {
    		if (!TextUtils.isEmpty(pingFre)) {
    			fre = Long.parseLong(pingFre);
    		}
    	} catch (Exception e) {
    		AZusLog.e(TAG, e);
    	}
    	return fre;
    }
    
    public int getPingRepeat() {
    	HashMap map = getConfigMap();
    	String repeat = (String)map.get("pingsrv.repeat");
    	// Default of 10 when pingsrv.repeat is missing or not an integer.
    	int re = 10;
    	try {
        	if (!TextUtils.isEmpty(repeat)) {
        		re = Integer.parseInt(repeat);
        	}
    	} catch (Exception e) {
    		AZusLog.e(TAG, e);
    	}

    	return re;
    }
    
    public List<String> getPingList() {
    	HashMap map = getConfigMap();
    	List<String> pingList = new ArrayList<String>();
    	try {
        	String cfgList = (String)map.get("pingsrv.list");
        	if (!TextUtils.isEmpty(cfgList)) {
        		// Splits on commas without trimming, so "a, b" yields "a" and " b"; a missing key
        		// gives an empty list.
        		String[] cfgLists = cfgList.split(",");
        		if (cfgLists != null) {
        			for (String str : cfgLists) {
        				pingList.add(str);
        			}
        		}
        		
        	}
    	} catch (Exception e) {
    		AZusLog.e(TAG, e);
    	}

    	return pingList;
    }
    
    public int getHealthCheckInterval() {
    	int ret = 285;
    	try {
    		String frequence = "";
    		// The Wi-Fi or mobile key is chosen by the current network type.
    		if (NetworkBroadcastReceiver.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
        		frequence = getConfigMap().get("healthcheck.frequncywifi");
        	} else {
        		frequence = getConfigMap().get("healthcheck.frequncymobile");
        	}

        	if (null!=frequence) {
        		ret = Integer.parseInt(frequence);
        	}
    	} catch (Exception e) {
    		ret = 285;
    	}
    	
    	// 285 covers a missing, unparsable, zero or negative value; "-5" becomes 285.
    	if (ret<=0) {
    		ret = 285;
    	}
    	
    	return ret;
    }
    
    public int getHealthCheckTimeout() {
    	int ret=22;
    	try {
    		String frequence = getConfigMap().get("healthcheck.timeout");
        	if (null!=frequence) {
        		ret = Integer.parseInt(frequence);
        	}
    	} catch (Exception e) {
    		ret = 22;
    	}
    	
    	// The same rule as the interval: any missing, bad or non-positive timeout gives 22.
    	if (ret<=0) {
    		ret = 22;
    	}
    	
    	return ret;
    }
    
    /**
     * 发送健康包， 是否以短链接为主。默认不是。
     */
    public boolean isHealthCheckSendShort() {
    	int ret=0;
    	try {
    		String frequence = getConfigMap().get("healthcheck.sendshort2");
        	if (null!=frequence) {
        		// Any nonzero integer counts as true, so "2" gives true; a missing or unparsable
        		// value gives false.
        		ret = Integer.parseInt(frequence);
        	}
    	} catch (Exception e) {
    		ret = 0;
    	}
    	
    	
    	return ret!=0;
    }

	public boolean getFlag(String key) {
		String value = (String) getConfigMap().get(key);
		// Exact, case-sensitive match: only "true" is true, while "TRUE" or a missing key gives
		// false, unlike getBooleanWithDefault.
		return "true".equals(value);
	}

	public boolean getBooleanWithDefault(String key, boolean defaultFlag) {
		String value = (String) getConfigMap().get(key);
		// Case-insensitive true or false; anything else, such as "yes", or a missing key returns
		// defaultFlag.
		if (!TextUtils.isEmpty(value)) {
			if ("true".equalsIgnoreCase(value)) {
				return true;
			} else if ("false".equalsIgnoreCase(value)) {
				return false;
			}
		}
		return defaultFlag;
	}

	public int getInt(String key) {
		String value = (String) getConfigMap().get(key);
		// A missing or non-numeric value returns 0, so it cannot be told apart from an explicit
		// "0".
		if (TextUtils.isEmpty(value)) {
	    	return 0;
		}
		int v = 0;
		try {
			v = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			AZusLog.e(TAG,e);
		}
		return v;
	}

	public int getIntWithDefault(String key, int defaultV) {
		int v = getInt(key);
		// Because getInt maps failures to 0, a configured "0" also yields the default: "0" with
		// default 200 gives 200.
		return v == 0 ? defaultV : v;
	}
	
	public String getString(String key) {
	    // The raw string, or null when the key is absent.
	    return (String)getConfigMap().get(key);
	}
    
	public boolean isGifVisible() {
    	// True unless gif.visible is set to a case-insensitive "false".
    	return getBooleanWithDefault("gif.visible", true);
    }
    
    public int getGifSaveCountLimit() {
    	// 200 when gif.saveCountLimit is missing, unparsable or 0.
    	return getIntWithDefault("gif.saveCountLimit", 200);
    }

    /**
     * Tracks the one URL last requested; each callback first ignores events whose url differs from
     * it.
     */
    public class CocoConfigDownloadListener implements DownloadTask.DownloadListener2 {
        private String url = "";

        public CocoConfigDownloadListener() {
        }

        /**
         * Registers before starting the preload so a completion is not missed; calling again
         * replaces url, and events for the earlier request are then ignored.
         */
        public void download(String urlStr) {
            DownloadManager.getInstance().addListener(CocoConfigDownloadListener.this);
            url = urlStr;
            DownloadManager.preloadFile(urlStr);
        }
        
        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            if (url == null || !url.equals(downloadInfo.url)) {
                return;
            }
            // Deregisters first, so the success steps below run at most once per request.
            DownloadManager.getInstance().removeListener(CocoConfigDownloadListener.this);
            
            AZusLog.d(TAG, "downLoaded url = " + downloadInfo.url);
            
            String cacheFileLocalUrl = DownloadManager.getCacheFilePath(downloadInfo.url);
            saveUrl(cacheFileLocalUrl);
            
            AZusLog.d(TAG, "local URL = " + cacheFileLocalUrl);
            
            saveUrl(cacheFileLocalUrl);

            // Stores the time in milliseconds under the check-cycle key; the reload below must
            // follow saveUrl so that loadConfig reads the new path.
            CocoApplication.getPreferences().putLong(
                        "prefernce_coco_config_check_cycle", System.currentTimeMillis());
            loadConfig();
            
            PluginUtil.loadProfileChecks();
            
            // Runs only after the map has been reloaded from the new file.
            ServiceRegistry.getAccountService().logout2();
        }

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
            if (url == null || !url.equals(downloadInfo.url)) {
                return;
            }
            DownloadManager.getInstance().removeListener(CocoConfigDownloadListener.this);
            // Removes the saved path preference, so later loads no longer use the previously
            // downloaded file.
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
            // Handled like a cancel: the saved path is removed and the listener deregistered.
            clearUrl();
            DownloadManager.getInstance().removeListener(CocoConfigDownloadListener.this);
        }
        
        private void saveUrl(String url) {
            // Empty paths are not stored, which leaves any earlier path in place.
            if (!TextUtils.isEmpty(url)) {
                CocoApplication.getPreferences().putString(
                        "prefernce_coco_config_file_url", url);
            }
        }
        
        private void clearUrl() {
            CocoApplication.getPreferences().remove("prefernce_coco_config_file_url");
        }
    }

}
