// Stand-in for the FenteNix payment SDK (served by no registry). There is no payment service behind it, so
// it answers unpaid: startPay calls back (on the main thread) with a result that is not 0 and a reason.
// Only a test may make it answer paid, with setPaidForTest(true); nothing in the app calls that.
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentenix.interfaces.callback.IPayResultCallback;

public final class FenteNix {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILURE = 1;

	private static String appId;
	private static boolean paidForTest;

	private FenteNix() {
	}

	/** Remembers the app id; screenOrientation is how the SDK's own screens would turn. */
	public static void init(Context context, int screenOrientation, String appId) {
		FenteNix.appId = appId;
	}

	/** For tests only: from now on startPay answers paid (true) or unpaid (false, the default). Static: a test that sets true sets it back. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * transData is "transid=...&appid=..."; acid is the sub-account. Answers unpaid unless a test
	 * said otherwise; a missing init or transid is refused before that.
	 */
	public static void startPay(Activity activity, String transData, String acid, final IPayResultCallback callback) {
		final int code;
		final String info;
		if (appId == null) {
			code = PAY_FAILURE;
			info = "支付未初始化";
		} else if (TextUtils.isEmpty(param(transData, "transid"))) {
			code = PAY_FAILURE;
			info = "订单参数错误";
		} else if (paidForTest) {
			code = PAY_SUCCESS;
			info = "支付成功";
		} else {
			code = PAY_FAILURE;
			info = "支付服务不可用，未付款";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(code, null, info);
			}
		});
	}

	private static String param(String data, String key) {
		if (data == null) {
			return null;
		}
		for (String pair : data.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}
}
