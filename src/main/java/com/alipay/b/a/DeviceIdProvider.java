/*
 * Builds a device identifier string in one synchronized static method. It copies the utdid, tid
 * and userId entries out of the caller's params into a fresh map and hands that map to an object
 * obtained from the context. It then returns the first usable value from a chain of sources: the
 * in-memory value, then a stored record, then two further context-based lookups.
 */
package com.alipay.b.a;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.e.b;
import com.alipay.apmobilesecuritysdk.e.f;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息工具
 */
public final class DeviceIdProvider {
    /**
     * 获取设备id
     */
    public static synchronized String getDeviceId(final Context context, final Map params) {
        // A new map is built on each call, so the caller's params map is only read.
        Map map = new HashMap();
        map.put("utdid", com.alipay.security.mobile.module.commonutils.a.a(params, "utdid", ""));
        map.put("tid", com.alipay.security.mobile.module.commonutils.a.a(params, "tid", ""));
        map.put("userId", com.alipay.security.mobile.module.commonutils.a.a(params, "userId", ""));
        com.alipay.apmobilesecuritysdk.face.a.a(context).a(map);
        String s = f.a();
        // 内存中没有时，依次回退到本地存储的记录和其他来源
        if (com.alipay.security.mobile.module.commonutils.a.a(s)) {
            final b storedToken = com.alipay.apmobilesecuritysdk.e.a.a(context);
            // When no record is found, or its field fails the same check as s, the two
            // context-based sources are tried in turn. Otherwise the record's field is returned.
            if (storedToken == null || com.alipay.security.mobile.module.commonutils.a.a(storedToken.a)) {
                s = com.alipay.apmobilesecuritysdk.a.a.a.a(context);
                if (com.alipay.security.mobile.module.commonutils.a.a(s)) {
                    s = com.alipay.apmobilesecuritysdk.f.b.a(context);
                }
            }
            else {
                s = storedToken.a;
            }
        }
        return s;
    }
}
