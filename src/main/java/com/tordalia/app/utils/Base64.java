/*
 * Passes bytes and flags to android.util.Base64 unchanged and returns its text.
 */
package com.tordalia.app.utils;

/**
 * Base64 text of bytes, with the flags of android.util.Base64 (0 = DEFAULT).
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
