// Stand-in for the Alipay security SDK's in-memory token holder (served by no registry), as
// DeviceIdProvider calls it.
package com.alipay.apmobilesecuritysdk.e;

public final class f {
	private static volatile String token;

	private f() {
	}

	/** The device token held in memory, or null. */
	public static String a() {
		return token;
	}

	static void a(String value) {
		token = value;
	}
}
