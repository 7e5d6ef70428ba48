// Stand-in for a record of the Alipay security SDK (served by no registry), as DeviceIdProvider reads it: a
// stored device token (field a).
package com.alipay.apmobilesecuritysdk.e;

public final class b {
	public final String a;

	public b(String token) {
		this.a = token;
	}
}
