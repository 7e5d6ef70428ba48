/*
 * Decides whether stored credentials allow automatic login, then either reports that to an
 * activity that started it for a result or opens the main tabs or the login screen, finishing
 * itself in every case.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefLoader;
import com.tordalia.app.pref.UserPrefenrence;

/**
 * The launcher. Answers its caller with autoLogin = a stored user name and password exist;
 * started by the host, it goes on to the main tabs when they do, else to the login screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 闪屏时取后台的初始化参数，存入 initpre（订单状态、退款原因等）
		InitPrefLoader.load(this);
		UserPrefenrence pref = MyApplication.getPref();
		// Both the user name and the password must be non-empty; if either is missing the user
		// goes to the login screen.
		boolean autoLogin = !TextUtils.isEmpty(pref.username) && !TextUtils.isEmpty(pref.password);
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("autoLogin", autoLogin));
		} else {
			startActivity(new Intent(this, autoLogin ? MainTabActivity.class : LoginActivity.class));
		}
		finish();
	}
}
