package com.braranor.sollezo.httpservice.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient readers that never throw. A null name or object, a missing key, or an unparseable value
 * gives a default: null for strings and objects, -1 for numbers, false for booleans.
 */
public abstract class BaseJsonBean implements Serializable {
	protected final String getString(String name, JSONObject jsonObject) {
		if (name == null || jsonObject == null)
			return null;
		String str = null;
		try {
			str = jsonObject.getString(name);
		} catch (JSONException e) {
		}
		return str;
	}

	/**
	 * Reads the value as a string first, so both 5 and "5" give 5. Text that is not an integer
	 * gives -1, which cannot be told apart from a real -1.
	 */
	protected final int getInt(String name, JSONObject jsonObject) {
		if (name == null || jsonObject == null)
			return -1;
		try {
			String t = jsonObject.getString(name);
			if (TextUtils.isEmpty(t))
				return -1;
			else {
				try {
					return Integer.parseInt(t);
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		} catch (JSONException e) {
		}
		return -1;
	}

	protected final long getLong(String name, JSONObject jsonObject) {
		if (name == null || jsonObject == null)
			return -1;
		try {
			String t = jsonObject.getString(name);
			if (TextUtils.isEmpty(t))
				return -1;
			else {
				try {
					return Long.parseLong(t);
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		} catch (JSONException e) {
		}
		return -1;
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case; "1" or "yes" give false.
	 */
	protected final boolean getBoolean(String name, JSONObject jsonObject) {
		if (name == null || jsonObject == null)
			return false;
		try {
			String t = jsonObject.getString(name);
			if (TextUtils.isEmpty(t))
				return false;
			else {
				return Boolean.valueOf(t);
			}
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * A missing or non-object key gives an empty JSONObject rather than null, so constructors like
	 * UserBean still receive an object. Only a null input gives null.
	 */
	protected final JSONObject getJsonObject(String name, JSONObject jsonObject) {
		if (name == null || jsonObject == null)
			return null;
		
		try {
			return jsonObject.getJSONObject(name);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
	
	/**
	 * A missing or non-array key gives an empty JSONArray; only a null input gives null.
	 */
	protected final JSONArray getJsonArray(String name, JSONObject jsonObject) {
		if (name == null || jsonObject == null)
			return null;
		
		try {
			return jsonObject.getJSONArray(name);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
	
	/**
	 * Returns null for an empty array. A single element that is not an object also gives null and
	 * discards the whole list.
	 */
	protected final List<JSONObject> toJsonObjectList(JSONArray arr) {
		if (arr == null || arr.length() <= 0)
			return null;
		
		List<JSONObject> list = null;
		try {
			list = new ArrayList<JSONObject>();
			for (int i=0; i<arr.length(); i++) {
				JSONObject jsonObject = arr.getJSONObject(i);
				if (jsonObject != null) {
					list.add(jsonObject);
				}
			}
		} catch (JSONException e) {
			list = null;
		}
		
		return list;
	}
}
