package com.obrilia.android.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers: objects to and from JSON text through Gson, and lookups on a JSONObject that give
 * a default instead of throwing.
 */
public class JSONUtils {

    private static final String TAG = "JSONUtils";
    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /** The object read from the JSON text, or null when the text is empty or is not valid. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        // Malformed text or a type mismatch throws an unchecked exception from Gson; it is logged
        // and turned into null, so callers never see it.
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    /** The string under the key, or null when it is missing or null. */
    public static String getJSONString(JSONObject json, String key) {
        // has and isNull are checked first because optString alone would give "" for a missing key
        // and the text "null" for a JSON null.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** The string under the key, or "" when it is missing or null. */
    public static String getString(JSONObject json, String key) {
        String value = getJSONString(json, key);
        return value == null ? "" : value;
    }

    /**
     * A null object or a missing key gives false.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    /** The number under the key, or 0 when it is missing. */
    public static double getDouble(JSONObject json, String key) {
        // Numeric strings are parsed as well; a null object or a missing key gives 0.
        return json == null ? 0 : json.optDouble(key, 0);
    }
}
