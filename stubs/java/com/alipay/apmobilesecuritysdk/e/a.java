// Stand-in for the Alipay security SDK's token store (served by no registry), as DeviceIdProvider calls it:
// the device token kept in the app's preferences.
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.content.SharedPreferences;

public final class a {
	private static final String PREFS = "device_token";
	private static final String KEY = "token";

	private a() {
	}

	/** The stored token record, or null when none was stored; a stored token is also held in memory. */
	public static b a(Context context) {
		String token = prefs(context).getString(KEY, null);
		if (token == null) {
			return null;
		}
		f.a(token);
		return new b(token);
	}

	/** Stores the token and holds it in memory. */
	public static void a(Context context, String token) {
		prefs(context).edit().putString(KEY, token).apply();
		f.a(token);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
