/*
 * Wraps one shared Gson instance for both directions. Reading turns empty input and any parse
 * exception into null, while writing has no such guard.
 */
package com.tordalia.oxygen.util;

import java.lang.reflect.Type;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 与对象互转（基于 Gson）。解析失败时返回 null。
 */
public class OFJsonUtil {

	private static final String TAG = "OFJsonUtil";

	/** 空字段也写出，读取方按键逐个取值。 */
	private static final Gson gson = new GsonBuilder().serializeNulls().create();

	/**
	 * The cast selects fromJson(String, Type), so the empty-input and error handling lives in one
	 * place.
	 */
	public static Object getObjectFromJson(String json, Class<?> cls) {
		return fromJson(json, (Type) cls);
	}

	public static Object fromJson(String json, Type type) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			// The error goes straight to android.util.Log, not through Logs, so it is printed even
			// while Logs.mLogout is off.
			Log.e(TAG, "fromJson error: " + e.getMessage());
			return null;
		}
	}

	public static String getJsonFromObject(Object obj) {
		return gson.toJson(obj);
	}
}
