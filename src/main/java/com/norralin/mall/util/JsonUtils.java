/*
 * Reads typed fields from a JSONObject without throwing. Each getter checks has() first and
 * swallows JSONException, returning a default instead: null for arrays and objects, empty text for
 * strings, 0 for numbers and false for booleans. Callers therefore cannot tell a missing or
 * unconvertible field from one that really holds the default.
 */
package com.norralin.mall.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

	public static JSONArray getJSONArray(JSONObject pJSONObject, String pName) {
		JSONArray array = null;
		if (pJSONObject.has(pName)) {
			try {
				array = pJSONObject.getJSONArray(pName);
			} catch (JSONException e) {
				
			}
		}
		return array;
	}

	public static String getString(JSONObject pJSONObject, String pName) {
		String value = "";
		if (pJSONObject.has(pName)) {
			try {
				value = pJSONObject.getString(pName);
				// A JSON null read as a string comes back as the text null; that text, in any
				// letter case, is mapped to empty.
				if( "null".equalsIgnoreCase(value) ) {
					value ="";
				}
			} catch (JSONException e) {
				
			}
		}

		return value;
	}

	public static JSONObject getJSONObject(JSONObject pJSONObject, String pName) {
		JSONObject value = null;
		if (pJSONObject.has(pName)) {
			try {
				value = pJSONObject.getJSONObject(pName);
			} catch (JSONException e) {
				
			}
		}

		return value;
	}

	public static long getLong(JSONObject pJSONObject, String pName) {
		long value = 0;
		if (pJSONObject.has(pName)) {
			try {
				// Numeric text such as "42" converts as well, and fractions are truncated, so 2.9
				// gives 2.
				value = pJSONObject.getLong(pName);
			} catch (JSONException e) {
				
			}
		}

		return value;
	}
	
	public static int getInt(JSONObject pJSONObject, String pName) {
		int value = 0;
		if (pJSONObject.has(pName)) {
			try {
				value = pJSONObject.getInt(pName);
			} catch (JSONException e) {
				
			}
		}

		return value;
	}

	public static double getDouble(JSONObject pJSONObject, String pName) {
		double value = 0;
		if (pJSONObject.has(pName)) {
			try {
				value = pJSONObject.getDouble(pName);
			} catch (JSONException e) {
				
			}
		}

		return value;
	}

	public static boolean getBoolean(JSONObject pJSONObject, String pName) {
		boolean value = false;
		if (pJSONObject.has(pName)) {
			try {
				value = pJSONObject.getBoolean(pName);
			} catch (JSONException e) {
				
			}
		}
		return value;
	}
}
