/*
 * Keeps simple usage statistics behind two static switches. isTurnOnMobLogStatService gates every
 * tracking call, and isTurnOnFileLog also gates writes to the "MobLogStat" shared preferences.
 * Most lifecycle hooks only check the first switch and then return. initStatService runs once and
 * loads an activity-name-to-display-name map from a properties asset. unInitTBS_UserTrace lets it
 * run again only after setMustUnInit(true). Separate helpers read and write a single long value in
 * a properties file under the SD card root, creating parent directories when needed.
 */
package com.obrilia.android.logtrack;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.FileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MobLogStatService {
	private static boolean isTurnOnMobLogStatService = false;

	public static void setTurnOnMobLogStatService(boolean bTurnOn) {
		isTurnOnMobLogStatService = bTurnOn;
	}

	public static boolean getTurnOnMobLogStatService() {
		return isTurnOnMobLogStatService;
	}

	/**
	 * Stays true until initStatService passes its checks, and unInitTBS_UserTrace can set it back.
	 */
	private static boolean isUninit = true;

	/**
	 * One-shot flag that unInitTBS_UserTrace resets to false when it sets isUninit again.
	 */
	private static boolean bmustUnInit = false;

	public static void setMustUnInit(boolean bMtUnInit) {
		bmustUnInit = bMtUnInit;
	}

	public static boolean getMustUnInit() {
		return bmustUnInit;
	}

	private static boolean isTurnOnFileLog = false;

	// 1. 是否記錄日誌 2. 是否清空日誌檔
	public static void setTurnOnFileLog(boolean bOn, boolean bIsClearLog,
			Context context) {
		// Clearing removes every key in the "MobLogStat" preferences, including the click count,
		// country code and account. It happens even when bOn is false.
		isTurnOnFileLog = bOn;
		if (bIsClearLog) {
			SharedPreferences shared = context.getSharedPreferences(
					MOB_LOG_STAT_FILE, context.MODE_PRIVATE);
			SharedPreferences.Editor ed = shared.edit();
			ed.clear();
			ed.commit();
		}
	}

	private static final String USER_REGISTER = "userRegister";
	private static final String CTRL_BUTTON_CLICK = "ctrlButtonClicked";
	private static final String UserAccount = "UserAccount";
	// 日誌檔
	private static final String MOB_LOG_STAT_FILE = "MobLogStat";

	// properties檔路逕
	private static final String File_Path = "logtrackinfo.properties";

	/**
	 * Filled from logtrackinfo.properties in assets. Keys are activity short names and values are
	 * display names.
	 */
	private static Map<String, String> activityMap = new HashMap<String,String>();

	public static void setAppKey(String app_key, String bundle) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	public static void setAppMarketType(String strMarketType) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	public static void turnLog() {
		if (!isTurnOnMobLogStatService)
			return;
	}

	/**
	 * Runs only when the service switch is on and the service is not yet initialised. isUninit is
	 * cleared before the map loads, so a failed asset read still counts as initialised.
	 */
	public static void initStatService(Context context) {
		if (!isTurnOnMobLogStatService)
			return;
		if (!isUninit)
			return;
		MobLogStatService.setAppKey("APP_ID_PLACEHOLDER",
				"APP_KEY_PLACEHOLDER");
		MobLogStatService.setAppMarketType(ApplicationHelper
				.getStrMarketType());
		isUninit = false;
		loadAcitivityMap(context);
	}

	private static void loadAcitivityMap(Context context) {
		readProperties(File_Path, activityMap, context);
	}

	/**
	 * eventId is not used. Each call increments one counter, for example from a stored 4 to 5,
	 * starting from 0 when nothing is stored.
	 */
	public static void ctrlButtonClicked(String eventId, Context context) {
		if (!isTurnOnMobLogStatService || !isTurnOnFileLog)
			return;
		SharedPreferences shared = context.getSharedPreferences(
				MOB_LOG_STAT_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor ed = shared.edit();
		int count = shared.getInt(CTRL_BUTTON_CLICK, 0);
		count += 1;
		ed.putInt(CTRL_BUTTON_CLICK, count);
		ed.commit();
	}

	public static void userRegister(String countryCode, Context context) {
		if (!isTurnOnMobLogStatService || !isTurnOnFileLog)
			return;
		SharedPreferences shared = context.getSharedPreferences(
				MOB_LOG_STAT_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor ed = shared.edit();
		ed.putString(USER_REGISTER, countryCode);
		ed.commit();

	}

	public static void CrashturnOnWithRestart(Activity activity) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	public static void onDestroy(String name) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	/**
	 * Looks up the display name by short class name, for example "com.x.MainActivity" becomes
	 * "MainActivity". When the map has no entry, the short name itself is used.
	 */
	public static void onCreate(String name) {
		if (!isTurnOnMobLogStatService)
			return;
		final String shortName = getShortName(name);
		String val = activityMap.get(shortName);
		onCreate(name, val == null ? shortName : val);
	}

	public static void onResume(Context context) {
		onResume(context.getClass().getName());
	}

	public static void onPause(Context context) {
		onPause(context.getClass().getName());
	}

	public static void onResume(String name) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	public static void onPause(String name) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	/**
	 * @param name
	 *            activity的完整名称,包含路徑
	 * @param displayname
	 *            activity名稱
	 */
	public static void onCreate(String name, String displayname) {
		if (!isTurnOnMobLogStatService)
			return;
	}

	/**
	 * Resets isUninit only when setMustUnInit(true) was called first. Otherwise the initialised
	 * state stays.
	 */
	public static void unInitTBS_UserTrace() {
		if (!isTurnOnMobLogStatService)
			return;
		if (isUninit)
			return;
		if (bmustUnInit) {
			isUninit = true;
			bmustUnInit = false;
		}
	}

	// 記錄User帳號
	public static void updateUserAccount(String countryCode, Context context) {
		if (!isTurnOnMobLogStatService || !isTurnOnFileLog)
			return;
		SharedPreferences shared = context.getSharedPreferences(
				MOB_LOG_STAT_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor ed = shared.edit();
		ed.putString(UserAccount, countryCode);
		ed.commit();

	}

	/*
	 * 读取properties的工具类
	 */
	public static void readProperties(String filePath, Map<String, String> map, Context context) {
		// Loaded entries are added to the caller's map and overwrite equal keys. On any exception
		// the map keeps what it already held, and the error is printed.
		Properties pps = new Properties();
		try {
			InputStream in = context.getAssets().open(filePath);
			pps.load(in);
			Enumeration en = pps.propertyNames();

			while (en.hasMoreElements()) {
				String strKey = (String) en.nextElement();
				String strValue = pps.getProperty(strKey);
				map.put(strKey, strValue);

			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Returns the parsed value of a non-empty property. With several, the one enumerated last
	 * wins, and Properties gives no fixed order. Returns 0 when the file cannot be opened,
	 * including when the path comes back null. A non-numeric value throws inside the try, and the
	 * method returns the value parsed before it.
	 */
	public static long readProperties(String filePath, Context context) {
		Properties pps = new Properties();
		String strSD = getSpecialFilePath(filePath);
		long val = 0l;
		try {
			InputStream in = new FileInputStream(strSD);
			pps.load(in);
			Enumeration en = pps.propertyNames();

			while (en.hasMoreElements()) {
				String strKey = (String) en.nextElement();
				String strValue = pps.getProperty(strKey);
				if (TextUtils.isEmpty(strValue))
					continue;
				val = Long.valueOf(strValue);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return val;
		}
		return val;
	}

	/**
	 * The property key is the file path itself. Returns false only when getSpecialFilePath yields
	 * no path.
	 */
	public static boolean writeProperties(String filePath, Context context,
			long lVal) {
		Properties prop = new Properties();// 属性集合对象
		String strSDPath = getSpecialFilePath(filePath);
		if (strSDPath == null)
			return false;
		prop.setProperty(filePath, String.valueOf(lVal));
		try {
			FileOutputStream fos = new FileOutputStream(strSDPath);
			prop.store(fos, ""); // 保存。
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	//判断文件是否存在
	public static boolean fileIsExists(String strFile) {  
        File f = new File(strFile);  
        if (!f.exists()) {  
            return false;  
        }  
        return true;  
    }

	/**
	 * Builds the path from the SD card root plus filePath. If the file is missing and the card is
	 * full, it returns null. Otherwise it creates the parent directories, printing any error, and
	 * returns the path even though the file may not exist yet.
	 */
	public static String getSpecialFilePath(String filePath) {
		// 拼湊全路逕
		String strSD = FileStore.getSdcarRootPath() + filePath;
		// 判斷文件是否存在
		boolean bFileIsExists = fileIsExists(strSD);
		// 文件不存在則創建目錄
		if (!bFileIsExists) {
			// 判斷sd是否已满
			if (FileStore.isSDCardFull()) {
				strSD = null;
			} else {
				// 創建目錄
				try {
					File file = new File(strSD);
					File parent = new File(file.getParent());
					parent.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		return strSD;
	}

	/**
	 * 獲取activity 名稱
	 */
	public static String getShortName(String name) {
		// A null or empty name gives null, which onCreate then looks up in the map.
		if (name == null || TextUtils.isEmpty(name))
			return null;
		int index = name.lastIndexOf(".");
		if (index != -1) {
			return name.substring(index + 1);
		}
		return name;
	}

	/**
	 * Each constant carries a numeric code in value: 0, 1 and 2 in declaration order.
	 */
	public enum LogSendStrategyEnum {
		APP_START(0),
		ONCE_A_DAY(1),
		SET_TIME_INTERVAL(2),
	    ;
		
		int value;
		LogSendStrategyEnum(int type){
			this.value = type;
		}
		
	}

}
