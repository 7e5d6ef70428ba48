/*
 * Thin wrappers over android.util.Log behind one static flag, so while it is off a call costs only
 * a boolean check.
 */
package com.tordalia.oxygen.util;

import android.util.Log;

/**
 * 日志工具：只有打开 mLogout 时才输出到 android.util.Log。
 */
public class Logs {

	/** 是否输出日志（Constants 的静态块把它打开）。 */
	public static boolean mLogout = false;

	public static void d(String tag, String msg) {
		if (mLogout) {
			// String.valueOf hands a null message on as the text "null" rather than as null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (mLogout) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (mLogout) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (mLogout) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
