// Stand-in for the last fallback of the Alipay security SDK (served by no registry), as DeviceIdProvider
// calls it: makes a new random device token and stores it, so later lookups find it.
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;

import java.util.UUID;

public final class b {
	private b() {
	}

	public static String a(Context context) {
		String token = UUID.randomUUID().toString().replace("-", "");
		com.alipay.apmobilesecuritysdk.e.a.a(context, token);
		return token;
	}
}
