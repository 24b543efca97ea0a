/*
 * Collects a one-time snapshot of device, display, system, locale, network and app values into a
 * static string map, and fills three static header maps (octet-stream, JSON and form-encoded) that
 * share one escaped User-Agent. The private constructor fills all of these maps, so they stay
 * empty until getInstance has been called once with a Context; getParam and getDefaultHeaders then
 * read the shared maps. getCpuArch needs the constructor to have stored both ABI system properties
 * before it runs. Two static helpers draw map keys at random in proportion to integer weights and
 * do not use the snapshot.
 */
package com.ad.interactive;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DeviceInfo {
    /**
     * Static, so the values written by the constructor are shared by every caller; some values can
     * be null, such as a system property whose reflective lookup failed.
     */
    private static Map<String, String> params = new HashMap<String, String>();

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static DeviceInfo instance;

    /**
     * Maps ABI names as reported by ro.product.cpu.abi and ro.product.cpu.abi2 to short
     * architecture names for vm_isa; filled by the static initializer below.
     */
    private static final Map<String, String> abiToArch;
    private static Map<String, String> defaultHeaders = new HashMap();
    private static Map<String, String> jsonHeaders = new HashMap();
    private static Map<String, String> formHeaders = new HashMap();

    private DeviceInfo() {
    }

    /**
     * The order of steps matters here: the two ABI properties are put into params before
     * getCpuArch reads them back through getParam.
     */
    private DeviceInfo(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenLayout = resources.getConfiguration().screenLayout;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("brand", Build.BRAND);
        params.put("device", Build.DEVICE);
        params.put("model", Build.MODEL);
        params.put("product", Build.PRODUCT);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("device_type", deviceType(screenLayout));
        params.put("display_width", Integer.toString(displayMetrics.widthPixels));
        params.put("display_height", Integer.toString(displayMetrics.heightPixels));
        params.put("screen_density", screenDensity(displayMetrics));
        params.put("screen_size", screenSize(screenLayout));
        params.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("os_build", Build.ID);
        params.put("hardware_name", Build.DISPLAY);


        // With no telephony service, carrier and operator are left out of params rather than
        // stored as empty strings.
        if (telephonyManager != null) {
            params.put("carrier", telephonyManager.getNetworkOperatorName());
            params.put("operator", telephonyManager.getSimOperatorName());
        }
        params.put("lang", Locale.getDefault().getDisplayLanguage());
        params.put("lang_code", Locale.getDefault().getLanguage());
        params.put("imei", getImei(context));
        params.put("aid", "");
        AdvertisingIdClient.AdInfo2 advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        // gaid is left out entirely when no advertising id info is returned.
        if (advertisingIdInfo != null) {
            params.put("gaid", advertisingIdInfo.getId());
        }
        params.put("ro.build.display.id", getSystemProperty("ro.build.display.id"));
        params.put("os.arch", getSystemProperty("os.arch"));
        params.put("ro.product.cpu.abi", getSystemProperty("ro.product.cpu.abi"));
        params.put("ro.product.cpu.abi2", getSystemProperty("ro.product.cpu.abi2"));
        params.put("vm_isa", getCpuArch());
        params.put("country_code", "");
        params.put("package_name", readPackageName(context));
        params.put("carrier_info", "");
        params.put("sdk_version", String.valueOf("4.8.0"));
        params.put("ua", getUserAgent(context));
        params.put("con_type", getConnectionType(context));
        // Stores the masked size bits directly, so for values 1 to 4 it matches screen_size, while
        // any other value appears here as is.
        params.put("size", String.valueOf(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));
        params.put("xdp", String.valueOf(displayMetrics.xdpi));
        params.put("ydp", String.valueOf(displayMetrics.ydpi));
        params.put("d_dpi", String.valueOf(displayMetrics.densityDpi));

        // getUserAgent is called again for each header map, so the three maps each get their own
        // freshly built, identically escaped value.
        defaultHeaders.put("User-Agent", getUserAgent(context));
        defaultHeaders.put("Content-Type", "application/octet-stream");
        defaultHeaders.put("Connection", "close");

        jsonHeaders.put("User-Agent", getUserAgent(context));
        jsonHeaders.put("Content-Type", "application/json");
        jsonHeaders.put("Connection", "close");

        formHeaders.put("User-Agent", getUserAgent(context));
        formHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        formHeaders.put("Connection", "close");

        // getApplicationInfo throws when the Facebook app is not installed, and the catch then
        // stores an empty fb; fb is always present and stays empty unless the provider returns a
        // non-empty aid.
        try {
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            String facebookAid = getFacebookAid(context.getContentResolver());
            if (!TextUtils.isEmpty(facebookAid)) {
                params.put("fb", facebookAid);
            } else {
                params.put("fb", "");
            }
        } catch (Exception e) {
            params.put("fb", "");
        }
        AdLogger.logDebug(String.format("first load params : %s", params.toString()));
    }

    /**
     * Ignores its argument and returns the shared static map itself, so a caller that changes it
     * changes the headers every later caller sees.
     */
    public Map<String, String> getDefaultHeaders(Context context) {
        return defaultHeaders;
    }

    private String getUserAgent(Context context) {
        String userAgent;
        // Below API 17, or when WebSettings throws, the http.agent system property is used
        // instead.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable th) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // Escape control and non-ASCII characters so the value is a valid header
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        int length = userAgent.length();
        while (i < length) {
            char charAt = userAgent.charAt(i);
            if (charAt <= '\u001f' || charAt >= '\u007f') {
                stringBuilder.append(String.format("\\u%04x", (int) charAt));
            } else {
                stringBuilder.append(charAt);
            }
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a code string, not the platform type: "2" for Wi-Fi, "6" for mobile, and "0" for a
     * null context, no active network or any other network type.
     */
    public static String getConnectionType(Context context) {
        NetworkInfo networkInfo = null;
        if (context == null) {
            return "0";
        }
        if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        if (networkInfo != null) {
            // 1 = wifi, 0 = mobile
            if (networkInfo.getType() == 1) {
                return "2";
            }
            if (networkInfo.getType() == 0) {
                return "6";
            }
        }
        return "0";
    }

    public String getParam(String key) {
        return params.get(key);
    }

    private String readPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

    // "1" for large and xlarge screens, "0" otherwise
    private String deviceType(int screenLayout) {
        // Only the low four size bits are tested, so the long-screen and other flags in higher
        // bits never change the result.
        switch (screenLayout & 15) {
            case 1:
            case 2:
                return "0";
            case 3:
            case 4:
                return "1";
            default:
                return "0";
        }
    }

    /**
     * Sorts densityDpi into buckets: 0 and 140 to 200 give "1", below 140 gives "0", above 200
     * gives "2"; for example 120 gives "0", 160 gives "1" and 480 gives "2".
     */
    private String screenDensity(DisplayMetrics displayMetrics) {
        int densityDpi = displayMetrics.densityDpi;
        if (densityDpi == 0) {
            return "1";
        }
        if (densityDpi < 140) {
            return "0";
        }
        if (densityDpi <= 200) {
            return "1";
        }
        return "2";
    }

    /**
     * Size bits 1 to 4 map to the same digit and anything else to "0"; for example a layout whose
     * low bits are 3 gives "3".
     */
    private String screenSize(int screenLayout) {
        switch (screenLayout & 15) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            default:
                return "0";
        }
    }

    /**
     * Always returns an empty string, so the imei param is always empty.
     */
    private String getImei(Context context) {
        String str = "";
        return str;
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String str) {
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{str});
        } catch (Throwable th) {
            // value stays null
        }
        return value;
    }

    private static String getFacebookAid(ContentResolver contentResolver) {
        String str = null;
        // The result is null when the provider returns no cursor, the cursor has no rows or
        // reading the aid fails; any cursor that was returned is closed in the finally block.
        Cursor query = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), new String[]{"aid"}, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    str = query.getString(query.getColumnIndex("aid"));
                }
            } catch (Exception e2) {
                str = null;
            } finally {
                try {
                    query.close();
                } catch (Exception e3) {
                    // ignore close failure
                }
            }
        }
        return str;
    }

    // Picks a key at random, each key weighted by its value
    public static <T> T pickWeightedRandom(Map<T, Integer> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        // A map with one entry returns that key without reading its weight, so a zero weight is
        // fine there.
        if (map.size() != 1) {
            Set<Map.Entry<T, Integer>> entrySet = map.entrySet();
            Iterator<Map.Entry<T, Integer>> it = entrySet.iterator();
            int i = 0;
            while (it.hasNext()) {
                i += it.next().getValue().intValue();
            }
            // nextInt needs a positive bound, so a map of two or more entries whose weights sum to
            // zero or less throws IllegalArgumentException.
            int nextInt = new SecureRandom().nextInt(i);
            int i2 = 0;
            // The same entry set is walked again without being changed, so the running sum follows
            // the same order as the total.
            Iterator<Map.Entry<T, Integer>> it2 = entrySet.iterator();
            while (it2.hasNext()) {
                Map.Entry<T, Integer> entry = it2.next();
                i2 += entry.getValue().intValue();
                if (nextInt < i2) {
                    return entry.getKey();
                }
            }
            return null;
        }
        Iterator<T> keyIterator = map.keySet().iterator();
        // The emptiness check above guarantees a key exists, so the ignored hasNext result is
        // always true.
        keyIterator.hasNext();
        T obj = keyIterator.next();
        return obj;
    }

    // Drains the map into a list ordered by repeated weighted draws
    public static List<WeightedItem> drawAllWeighted(Map<WeightedItem, Integer> map) {
        int size = map.size();
        List<WeightedItem> arrayList = new ArrayList<>(size);
        while (size > 0) {
            WeightedItem item = pickWeightedRandom(map);
            map.remove(item);
            arrayList.add(item);
            size--;
        }
        return arrayList;
    }

    static {
        Map hashMap = new HashMap();
        abiToArch = hashMap;
        hashMap.put("armeabi", "arm");
        hashMap.put("armeabi-v7a", "arm");
        hashMap.put("mips", "mips");
        hashMap.put("mips64", "mips64");
        hashMap.put("x86", "x86");
        hashMap.put("x86_64", "x86_64");
        hashMap.put("arm64-v8a", "arm64");
    }

    /**
     * The Context is used only on the first call; later calls return the same snapshot even when
     * given a different Context.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Tries the primary ABI first and then the secondary one; for example arm64-v8a gives "arm64",
     * and the result is null when neither ABI is in abiToArch.
     */
    private String getCpuArch() {
        String str = abiToArch.get(getParam("ro.product.cpu.abi"));
        if (TextUtils.isEmpty(str)) {
            return abiToArch.get(getParam("ro.product.cpu.abi2"));
        }
        return str;
    }
}
