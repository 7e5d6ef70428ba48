/*
 * Fills the card's four fields once in onCreate from the saved user preferences and the default
 * car; nothing is requested from the server.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 会员卡: the logged-in user's membership card at the 4S store they belong to (holder, card number,
 * store, default car), opened from the 4S services hub.
 */
public class KaActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ka_card);
		setTitles(R.string.ka_title);
		UserPrefenrence pref = MyApplication.getPref();
		// The holder is the first non-empty of real name, nickname and username. For example, an
		// empty real name and a set nickname shows the nickname, and username is used only when
		// both are empty.
		String holder = !TextUtils.isEmpty(pref.realName) ? pref.realName
				: !TextUtils.isEmpty(pref.nickName) ? pref.nickName : pref.username;
		CarInfo car = MyApplication.getDefaultCar();
		setText(R.id.ka_holder, R.string.ka_holder, holder);
		// The user id is shown as the card number.
		setText(R.id.ka_number, R.string.ka_number, pref.userId);
		setText(R.id.ka_store, R.string.ka_store, pref.deptName);
		// With no default car the plate field shows "--".
		setText(R.id.ka_lpno, R.string.ka_lpno, car == null ? null : car.lpno);
	}

	/**
	 * Each value is put into its format string, with "--" in place of a null or empty value.
	 */
	private void setText(int viewId, int formatId, String value) {
		((TextView) findViewById(viewId)).setText(getString(formatId, TextUtils.isEmpty(value) ? "--" : value));
	}
}
