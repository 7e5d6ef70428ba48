/*
 * Password reset screen. The login name and phone number must be filled in, which check()
 * enforces. netForgetWord then shows a progress HUD and posts a "passReset" request to APP_URL. On
 * success the server's message is shown in an alert dialog and the screen stays open.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PassResetBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class FindPassActivity extends BaseActivtiy implements View.OnClickListener {

	Button leftDefaultButton;
	Button rightDefaultButton;
	private EditText mEditLoginName;
	private EditText mEditPhone;
	private EditText mEditMail;
	private Button mBtnSendPsw;
	/**
	 * Never changed in this class, so every reset request sends 0 for it.
	 */
	private int isMail=0;
	private LinearLayout phoneLayout;
	private LinearLayout mailLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw);
		setTitles(getString(R.string.forgetPass));
		phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
		mailLayout = (LinearLayout) findViewById(R.id.ll_mail);
		mEditLoginName = (EditText) findViewById(R.id.et_loginName);
		mEditPhone = (EditText) findViewById(R.id.et_phoneNum);
		mEditMail = (EditText) findViewById(R.id.et_mailaddress);
		mBtnSendPsw = (Button) findViewById(R.id.btn_sendPsw);
		mBtnSendPsw.setOnClickListener(this);

	}

	/**
	 * Stops at the first empty field and shows that field's own toast: login name first, then
	 * phone. The email field is not checked and may be sent empty.
	 */
	private boolean check() {

		boolean check = false;
		if (AndroidUtils
				.isStringEmpty(mEditLoginName.getText().toString().trim())) {
			showToast(getString(R.string.writeUseName));
		} else if (AndroidUtils.isStringEmpty(mEditPhone.getText().toString()
				.trim())) {
			showToast(getString(R.string.writeUsePhone));
		} else {
			check = true;
		}
		return check;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBtnSendPsw)) {
			if (check()) {
				netForgetWord(mEditLoginName.getText().toString().trim(),
						mEditPhone.getText().toString().trim(), mEditMail
								.getText().toString().trim());
			}
		}
	}

	public void netForgetWord(String userName, String phoneNum, String mailAddr) {
		// The HUD is tagged with the same name as the request that follows.
		showProgressHUD(getString(R.string.passDoing), "passReset");
		String param = PackagePostData.userPasswordReset(userName, isMail,
				phoneNum, mailAddr);
		netPost("passReset", MyApplication.APP_URL, param, PassResetBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		// Only the reply to the "passReset" request is handled. Its detail.msg is shown as the
		// dialog message.
		if ("passReset".equals(threadName)) {
			final PassResetBean passBean = (PassResetBean) msg.responsebean;
			final OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.remind);
			dialog.setMessage(passBean.detail.msg);
			dialog.show();
		}

	}

}
