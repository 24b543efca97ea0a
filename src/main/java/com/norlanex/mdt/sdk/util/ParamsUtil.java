/*
 * Gathers device, software, network and identifier values into one static name-to-value map and
 * hands out fixed HTTP header maps, with helpers for network type, a persistent UUID and weighted
 * random choice. Calling getInstance the first time runs the constructor, which fills the shared
 * params map once; later callers read single entries through getParams. Each header builder caches
 * its map on first use, so the User-Agent is computed once per header kind. randomByWeight picks
 * one key per call, and sortMPByWeight calls it repeatedly to produce a weighted random ordering.
 */
package com.norlanex.mdt.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.norlanex.mdt.sdk.bean.MPlacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class ParamsUtil {
	private static ParamsUtil instance;
	/**
	 * Each cache is built on the first call to its builder and that same map object is returned
	 * afterwards, so any change a caller makes to it is seen by every later caller.
	 */
	private static Map<String, String> formHeaderCache;
	private static Map<String, String> baseHeaderCache;
	private static Map<String, String> jsonHeaderCache;
	
	/**
	 * Static and filled only by the constructor; a key that was skipped there makes getParams
	 * return null for it.
	 */
	private static Map<String, String> params = new HashMap<String, String>();

	private ParamsUtil() {
	}

	/**
	 * Every value is read once at construction and never refreshed, so later changes to locale,
	 * carrier or screen are not reflected in params.
	 */
	private ParamsUtil(Context ctx) {
		Resources resources = ctx.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int screenLayout = resources.getConfiguration().screenLayout;
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		// hardware access
		params.put("device", Build.DEVICE);
		params.put("model", Build.MODEL);
		params.put("product", Build.PRODUCT);
		params.put("device_manufacturer", Build.MANUFACTURER);
		params.put("device_type", getDeviceType(screenLayout));
		params.put("display_width", Integer.toString(dm.widthPixels));
		params.put("display_height", Integer.toString(dm.heightPixels));
		params.put("screen_density", getScreenDensity(dm));
		params.put("screen_size", getScreenSize(screenLayout));

		// software access
		params.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
		// Holds the same API level number as "sdk", not a release name.
		params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
		params.put("os_build", Build.ID);
		params.put("hardware_name", Build.DISPLAY);

		// network access
		if (telephonyManager != null) {
			params.put("carrier", telephonyManager.getNetworkOperatorName());
		}
		params.put("lang", Locale.getDefault().getDisplayLanguage());
		params.put("lang_code", Locale.getDefault().getLanguage());

		params.put("imei", getImei(ctx));

		String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		params.put("aid", android_id);
		// get gaid
		AdvertisingIdClient.AdInfo advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
		// gaid is only stored when an advertising id result was returned.
		if (advertisingIdInfo != null) {
			params.put("gaid", advertisingIdInfo.getId());
		}
		
        // getSystemProperty and getVmInstructionSet return null on failure, so these keys can hold
        // null values.
        params.put("ro.build.display.id", getSystemProperty("ro.build.display.id"));
        params.put("os.arch", getSystemProperty("os.arch"));
        params.put("ro.product.cpu.abi", getSystemProperty("ro.product.cpu.abi"));
        params.put("ro.product.cpu.abi2", getSystemProperty("ro.product.cpu.abi2"));
        params.put("vm_isa", getVmInstructionSet());
		
        params.put("country_code", getCountryCode(ctx));
        params.put("package_name", getPackageName(ctx));
        params.put("carrier_info", getCarrierInfo(ctx));
        params.put("sdk_version", "4.0.4");
        params.put("ua", getUserAgent(ctx));
		
		ADLogger.d(String.format("first load params : %s", params.toString()));
	}

	/**
	 * Only the context from the first call is used; contexts passed later are ignored once the
	 * instance exists.
	 */
	public static ParamsUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ParamsUtil(context);
		}
		return instance;
	}

	/**
	 * Header maps for octet-stream, JSON and form bodies differ only in Content-Type; all send
	 * Connection: close.
	 */
	public Map<String, String> baseHeaders(Context ctx) {
		if (baseHeaderCache == null) {
			baseHeaderCache = new HashMap<String, String>();
			baseHeaderCache.put("User-Agent", getUserAgent(ctx));
			baseHeaderCache.put("Content-Type", "application/octet-stream");
			baseHeaderCache.put("Connection", "close");
		}
		return baseHeaderCache;
	}

	public Map<String, String> jsonHeaders(Context ctx) {
		if (jsonHeaderCache == null) {
			jsonHeaderCache = new HashMap<String, String>();
			jsonHeaderCache.put("User-Agent", getUserAgent(ctx));
			jsonHeaderCache.put("Content-Type",
					"application/json");
			jsonHeaderCache.put("Connection", "close");
		}
		return jsonHeaderCache;
	}

	public Map<String, String> formHeaders(Context ctx) {
		if (formHeaderCache == null) {
			formHeaderCache = new HashMap<String, String>();
			formHeaderCache.put("User-Agent", getUserAgent(ctx));
			formHeaderCache.put("Content-Type",
					"application/x-www-form-urlencoded");
			formHeaderCache.put("Connection", "close");
		}
		return formHeaderCache;
	}

	// non-printable ASCII characters are escaped as \\uXXXX
	private String getUserAgent(Context ctx) {
		String userAgent;

		// WebSettings.getDefaultUserAgent exists from API 17; below that, or if it throws, the JVM
		// http.agent property is used instead.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(ctx);
			} catch (Throwable a) {
				userAgent = System.getProperty("http.agent");
			}
		} else {
			userAgent = System.getProperty("http.agent");
		}

		final StringBuilder sb = new StringBuilder();
		final int N = userAgent.length();
		for (int i = 0; i < N; i++) {
			final char c = userAgent.charAt(i);
			if (c > 0x1F && c < 0x7F) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();

	}
	
	/**
	 * Turns the network type into a query fragment, for example Wi-Fi gives "&con_type=2", mobile
	 * gives "&con_type=6", anything else "&con_type=0".
	 */
	public static String getContype(Context context) {
        String contype = getNetworkType(context);
        switch (contype) {
        case "2":
            contype = "&con_type=" + "2";
            break;
        case "6":
            contype = "&con_type=" + "6";
            break;
        default:
            contype = "&con_type=" + "0";
            break;
        }
        return contype;
    }

    /**
     * Returns "2" for Wi-Fi, "6" for mobile and "0" for a null context, no active network or any
     * other type such as Ethernet.
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "0";
        }

        NetworkInfo activeNetInfo = null;

        if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                activeNetInfo = connectivityManager.getActiveNetworkInfo();
            }

        }

        if (activeNetInfo != null) {

            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "2";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "6";
            }

        }

        return "0";
    }

	/**
	 * Reads from the static map filled at construction; unknown names give null.
	 */
	public String getParams(String paramName) {
		return params.get(paramName);
	}
	
	private String getCountryCode(Context context) {
		try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager == null) {
				return "";
			}
			// The SIM country ISO is upper-cased, so "us" becomes "US"; a missing service, empty
			// value or exception gives "".
			String countryCode = telManager.getSimCountryIso();
			if (!TextUtils.isEmpty(countryCode)) {
				return countryCode.toUpperCase();
			}
		} catch (Exception e) {
			// ignore
		}
		return "";
	}
	
	private String getPackageName(Context context) {
		return context.getPackageName();
	}
	
	private String getCarrierInfo(Context context) {
		String carrier = "unknow";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if(manager != null){
				// Joins the numeric operator code and operator name with no separator; "unknow" is
				// kept when the manager is null or a call throws.
				carrier = manager.getNetworkOperator() + manager.getNetworkOperatorName();
			}
		} catch (Exception e) {
			ADLogger.d("getCarrier error", e);
		}

		return carrier;
	}
	
	private String getDeviceType(int screenLayout) {
		// Masks out only the size bits of screenLayout; large and xlarge count as tablet "1",
		// everything else as phone "0".
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "1"; // tablet.
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		default:
			return "0"; // phone
		}
	}

	private String getScreenSize(int screenLayout) {
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "4"; // xlarge.
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "3"; // large
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return "2"; // normal
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "1"; // small
		default:
			return "0"; // unknown
		}
	}

	private String getScreenDensity(DisplayMetrics dm) {
		int density = dm.densityDpi;
		// A density of 0 is treated as medium; for example 120 gives "0", 160 and 200 give "1",
		// and 240 gives "2" because only values above 200 count as high.
		if (density == 0) {
			return "1";
		} else if (density < 140) {
			// low density
			return "0";
		} else if (density > 200) {
			// hi density
			return "2";
		} else {
			// middle density
			return "1";
		}
	}
	private String getImei(Context ctx) {
		return "";
	}
	
	// reads a system property through the hidden android.os.SystemProperties class
	@SuppressLint("PrivateApi")
    private static String getSystemProperty(String propName) {
        // Stays null when the reflective lookup or call throws, so callers must accept null.
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, propName);
        } catch (Throwable e) {
        }
        return value;
    }

    private Object getVmRuntime() {
        try {
            return ReflectionUtil.invokeStaticMethodFromLocal("dalvik.system.VMRuntime", "getRuntime", null);
        } catch (Throwable e) {
            return null;
        }
    }
    
    private String getVmInstructionSet() {
        try {
            return (String) ReflectionUtil.invokeInstanceMethod(getVmRuntime(),
                    "vmInstructionSet", null);
        } catch (Throwable e) {
            return null;
        }
    }
    

	public String getUuid(Context context) {// key唯一id
		// The id is generated once, stored under "uuid" in the private "UUID" preferences and
		// reused afterwards; apply writes it in the background.
		final SharedPreferences sp = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");

		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uuid", uuid);
			editor.apply();
		}
		return uuid;
	}
	
	/**
	 * 根据权重随机选取一个元素
	 * */
	public static <T> T randomByWeight(Map<T, Integer> stocks) {
		// Weights must be non-negative and sum above zero, since Random.nextInt rejects a zero
		// bound.
		if(stocks == null || stocks.isEmpty()){
			return null;
		}
		// A single entry is returned directly without drawing a random number.
		if(stocks.size() == 1){
			for (T t :stocks.keySet()) {
				return t;
			}
		}
		Set<Map.Entry<T, Integer>> set = stocks.entrySet();
		int sum = 0;// 权重的总和
		for (Map.Entry<T, Integer> entry : set) {// 计算权重的总和
			sum += entry.getValue();
		}
		
		Random rand = new Random();
		// Each key owns a range of positions as wide as its weight; with A=1 and B=3 the sum is 4,
		// position 0 picks A and positions 1 to 3 pick B, so B wins three times in four.
		int position = rand.nextInt(sum);
		int tmp = 0;
		for (Map.Entry<T, Integer> entry : set){
			tmp += entry.getValue();
			if(position < tmp){
				return entry.getKey();
			}
		}
		return null;
	}

	
	/**
	 * Empties the caller's map while building the list, since each drawn placement is removed so
	 * the next draw only picks among the rest, giving heavier placements a better chance of
	 * appearing earlier.
	 */
	public static List<MPlacement> sortMPByWeight(Map<MPlacement,Integer> map){
		int size = map.size();
		List<MPlacement> result = new ArrayList<MPlacement>(size);
		while(size > 0){
			MPlacement mp = randomByWeight(map);
			map.remove(mp);
			result.add(mp);
			size--;
		}
		return result;
	}
}
