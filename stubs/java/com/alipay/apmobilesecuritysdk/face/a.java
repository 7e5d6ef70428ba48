// Stand-in for the Alipay security SDK's entry object (served by no registry), as DeviceIdProvider calls
// it: one per app, taking the caller's ids (utdid, tid, userId).
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class a {
	private static a instance;
	private final Context context;
	private final Map<String, Object> params = new HashMap<String, Object>();

	private a(Context context) {
		this.context = context;
	}

	public static synchronized a a(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new a(app != null ? app : context);
		}
		return instance;
	}

	/** Keeps the ids handed over. */
	public synchronized void a(Map map) {
		params.clear();
		if (map != null) {
			for (Object key : map.keySet()) {
				params.put(String.valueOf(key), map.get(key));
			}
		}
	}
}
