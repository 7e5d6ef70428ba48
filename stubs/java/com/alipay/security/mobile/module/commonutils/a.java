// Stand-in for a helper of the Alipay security SDK (served by no registry), as com.alipay.b.a.DeviceIdProvider
// calls it: a map value with a default, and an emptiness check.
package com.alipay.security.mobile.module.commonutils;

import java.util.Map;

public final class a {
	private a() {
	}

	/** The map's value for key as text, or def when there is none. */
	public static String a(Map map, String key, String def) {
		if (map == null) {
			return def;
		}
		Object value = map.get(key);
		return value == null ? def : value.toString();
	}

	/** True for null or blank text. */
	public static boolean a(String s) {
		return s == null || s.trim().length() == 0;
	}
}
