/*
 * Lets the signed-in user change their password or mobile number. onCreate fills the name and
 * phone fields from the app preferences and sends both button clicks to onClick. onClick checks
 * the inputs in a fixed order and shows a toast for the first check that fails. Otherwise it shows
 * a progress indicator and posts a request tagged "passChange" or "phoneChange". uiSuccess gets
 * the reply, whose threadName carries that tag, and the matching branch stores the new value
 * locally.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.view.OFDatePicker;

public class UserInfoSetActivity extends BaseActivtiy implements View.OnClickListener {
	private TextView nameText;
	private EditText oldPassEdit, newPassEdit, rePassEdit;
	private Button alterPassButton;

	private EditText phoneEdit;
	private Button phoneButton;

	private CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo cityInfo;
	private OFDatePicker mCurDatePicker;
	String cityId;
	String provinceId;

	private CityTreeFirstLetterListDialog mDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_view);
		setTitles(getString(R.string.edit_account));

		// The name comes from the preferences and is read back from this view as the account to
		// change, so it must be filled before any click.
		nameText = (TextView) findViewById(R.id.nameText);
		nameText.setText(MyApplication.getPref().username);
		oldPassEdit = (EditText) findViewById(R.id.oldPassEdit);
		newPassEdit = (EditText) findViewById(R.id.newPassEdit);
		rePassEdit = (EditText) findViewById(R.id.rePassEdit);
		alterPassButton = (Button) findViewById(R.id.alterPassButton);
		alterPassButton.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		phoneEdit.setText(MyApplication.getPref().mobile);
		phoneButton = (Button) findViewById(R.id.phoneButton);
		phoneButton.setOnClickListener(this);
		cityId = MyApplication.getPref().cityId;
		provinceId = MyApplication.getPref().provinceId;
	}

	@Override
	public void onClick(View v) {
		// Each button is matched by its view id, so one listener serves both buttons.
		if (v.getId() == alterPassButton.getId()) {
			String username = nameText.getText().toString();
			String oldpw = oldPassEdit.getText().toString();
			String newpw = newPassEdit.getText().toString();
			String newpwagain = rePassEdit.getText().toString();
			// Only the first failing check shows a toast. For example, an empty old password with
			// any new password shows only inputOldPass.
			if (AndroidUtils.isStringEmpty(username)) {
				showToast(getString(R.string.inputName));
			}else if (AndroidUtils.isStringEmpty(oldpw)) {
				showToast(getString(R.string.inputOldPass));
			} else if (AndroidUtils.isStringEmpty(newpw)) {
				showToast(getString(R.string.inputNewPass));
			} else if (AndroidUtils.isStringEmpty(newpwagain)) {
				showToast(getString(R.string.inputRePass));
			} else if (newpw.length() < 6 || newpwagain.length() < 6) {
				showToast(getString(R.string.passLessThan6));
			}else if (!newpw.equals(newpwagain)) {
				showToast(getString(R.string.passNotSame));
			}else {
				// The "passChange" tag given to netPost is the threadName that uiSuccess matches
				// to store the new password.
				showProgressHUD(getString(R.string.doingNow), "passChange");
				String param = PackagePostData.changePassword(username, oldpw, newpw);
				netPost("passChange", param, null);
			}
		} else if (v.getId() == phoneButton.getId()) {
			String mobile = phoneEdit.getText().toString();
			if (AndroidUtils.isStringEmpty(mobile)) {
				showToast(getString(R.string.input11));
			} else if (mobile.length() != 11||!CheckUtil.checkPhone(mobile)) {
				showToast(getString(R.string.phoneOnlyNum));
			} else {
				showProgressHUD(getString(R.string.doingNow), "passChange");
				String param = PackagePostData.updateUserInfoMobile(MyApplication.getPref().username, mobile);
				// This call passes MyApplication.APP_URL explicitly, and its "phoneChange" tag
				// selects the mobile branch in uiSuccess.
				netPost("phoneChange", MyApplication.APP_URL, param, null);
			}
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The base class handles the reply first, then the tag decides which local value to
		// update.
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("passChange".equals(threadName)) {
			// Later requests sign with the stored password, so the new one replaces it in the
			// preferences and in the saved accounts.
			String newpw = newPassEdit.getText().toString();
			UserPrefenrence.getSharedPreferences(this).edit().putString("password", newpw).commit();
			// The helper is opened before the write and closed after it. The record is keyed by
			// the username in the preferences.
			LoginUserDBHelper dbHelper = new LoginUserDBHelper();
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(new LoginUserInfo(MyApplication.getPref().username, newpw));
			dbHelper.close();
			showToast(getString(R.string.passSuss));
		}else if ("phoneChange".equals(threadName)) {
			// The number stored is whatever the phone field holds when the reply arrives.
			UserPrefenrence.getSharedPreferences(this).edit().putString("mobile", phoneEdit.getText().toString()).commit();
			showToast(getString(R.string.phoneSuss));
		}
	}

}
