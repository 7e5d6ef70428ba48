// Stand-in for a fallback source of the Alipay security SDK (served by no registry), as DeviceIdProvider
// calls it: the platform's ANDROID_ID, or null.
package com.alipay.apmobilesecuritysdk.a.a;

import android.content.Context;
import android.provider.Settings;

public final class a {
	private a() {
	}

	public static String a(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
