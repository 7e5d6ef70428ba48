/*
 * Signs a user in and saves the returned profile on the device before opening the home screen. A
 * manual login (onClickLogin) and the account-picker login both go through netLogin. The "signin"
 * reply lands in uiSuccess, which runs parseLogin to write the preferences, calls syncPushId,
 * saves the credentials in LoginUserDBHelper and then starts the home page. The later "syncPushId"
 * reply starts the message service. The back key uses a two-press exit unless the screen was
 * opened with the "isBack" extra.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.SelectLoginUserDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatConfiguration;

public class LoginActivity extends BaseActivtiy {
	/**
	 * Kept as fields because uiSuccess needs them after the reply arrives, to pass to parseLogin
	 * and the login-user database.
	 */
	String username;
	String password;
	EditText mET_Name;
	EditText mET_password;
	/**
	 * Request code whose RESULT_OK opens the home page. Request code 100 is used for registration.
	 */
	private static int helprequestCode = 300;

	private boolean doubleBackToExit = false;
	/**
	 * Set from the "isBack" extra. When true, back behaves normally instead of using the two-press
	 * exit.
	 */
	private boolean isBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		isBack = getIntent().getBooleanExtra("isBack", false);
		mActionBar.getLeftView().setVisibility(View.GONE);
		mActionBar.setTitles(R.string.login);
		mActionBar.setRightBtn(R.string.register_menu, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Registration returns "loginName" and "passWord" extras, which onActivityResult
				// puts into the input fields.
				startActivityForResult(intent, 100);
			}
		});
		mET_Name = (EditText) findViewById(R.id.et_userName);
		mET_password = (EditText) findViewById(R.id.et_password);

		TextView tx_forgetpwd = (TextView) findViewById(R.id.tx_findPsw);
		
		tx_forgetpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new  Intent(LoginActivity.this,FindPassActivity.class);
				startActivity(intent);				
			}
		});
		
		Button bt_demoLogin = (Button) findViewById(R.id.bt_demoLogin);
		bt_demoLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SelectLoginUserDialog loginDialog = new SelectLoginUserDialog(LoginActivity.this, "请选择登录账户");
				loginDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
					
					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						// The username and password fields are set before the request because
						// uiSuccess saves whatever they hold.
						username = info.id;
						password = "000000";
						netLogin(info.id,"000000");														
					}
				});
				
				loginDialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// A RESULT_OK with no intent data does nothing.
			if (data != null) {
				mET_Name.setText(data.getStringExtra("loginName"));
				mET_password.setText(data.getStringExtra("passWord"));
				return;
			}
		} else if(requestCode == helprequestCode && resultCode == RESULT_OK){
			startHomePageActivity();
		}
	}

	public void onClickGuest(View v) {
		
	}

	public void onClickLogin(View v) {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected by
		// the checks below.
		username = mET_Name.getText().toString().trim();
		password = mET_password.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
			return;
		}
		netLogin(username, password);
	}
	
	private void netLogin(String username,String password){
		showProgressHUD("", "signin");
		String params = PackagePostData.signin(username, password);
		// The thread name "signin" routes the reply to the matching branch of uiSuccess.
		netPost("signin", params, SigninBean.class);
	}
	
	/**
	 * Static so other screens can save a sign-in reply the same way. Message counts, the default
	 * car and the "mycars" cache are reset first, so data from an earlier account is not kept.
	 * Every value is overwritten except cityName, which is written only when not empty and
	 * otherwise keeps its stored value. pushId is the device IMEI from AndroidUtils, and firstOpen
	 * is set to 2. commit writes synchronously before returning.
	 */
	public static void parseLogin(SigninBean bean,Context context,String username,String password){
		SharedPreferences sharef = UserPrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor editor = sharef.edit();
		MyApplication.messageCounts.clear();
		MyApplication.setDefaultCar(null);
		editor.putString("mycars", "");
		editor.putString("username", username);
		editor.putString("password", password);
		editor.putString("userId", bean.detail.userId);
		editor.putString("mobile", bean.detail.mobile);
		editor.putString("birthday", bean.detail.birthday);
		editor.putString("nickName", bean.detail.nickName);
		editor.putString("realName", bean.detail.realName);
		editor.putString("email", bean.detail.email);
		editor.putString("userType", bean.detail.userType);
		editor.putString("corpId", bean.detail.corpId);
		editor.putString("corpName", bean.detail.corpName);
		editor.putString("deptId", bean.detail.deptId);
		editor.putString("deptName", bean.detail.deptName);
		editor.putString("provinceId", bean.detail.provinceId);
		editor.putString("provinceName", bean.detail.provinceName);
		editor.putString("cityId", bean.detail.cityId);
		if(!TextUtils.isEmpty(bean.detail.cityName))
			editor.putString("cityName", bean.detail.cityName);
		editor.putString("longitude", bean.detail.longitude);
		editor.putString("latitude", bean.detail.latitude);
		editor.putString("defaultPrivObjId", bean.detail.defaultPrivObjId);
		editor.putString("privLpno", bean.detail.privLpno);
		editor.putString("privIdName", bean.detail.privIdName);
		editor.putString("pushId", AndroidUtils.getIMEI(context));
		editor.putString("operatorDeptId", bean.detail.operatorDeptId);
		editor.putString("operatorCorpId", bean.detail.operatorCorpId);
		editor.putString("vspId", bean.detail.vspId);
		editor.putString("authId", bean.detail.authId);
		editor.putString("isBind", bean.detail.isBind);
		editor.putString("openAccessorySet", bean.detail.openAccessorySet);
		editor.putString("openResuceSet", bean.detail.openResuceSet);
		editor.putString("openSendDangerSet", bean.detail.openSendDangerSet);
		editor.putInt("firstOpen", 2);
		editor.commit();
	}
	
	public void syncPushId() {
    	String pushId = MyApplication.getPref().pushId;
    	String param = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
    	// The reply comes back under the thread name "syncPushId", and that branch of uiSuccess
    	// starts the message service.
    	netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			parseLogin(bean,this,username,password);
			syncPushId();
			// insertOrUpdateUser stores the credentials of every successful login. The helper is
			// opened and closed around that single call.
			LoginUserInfo userinfo = new LoginUserInfo(username, password);
			LoginUserDBHelper dbHelper = new LoginUserDBHelper();
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(userinfo);
			dbHelper.close();
			ChatConfiguration.saveUserPreferences(getBaseContext(), username);

			// Both branches open the home page.
			if(isFirstLogin()){				
				
				startHomePageActivity();					
				 
			}else{
				startHomePageActivity();				
			}
			
		} else if("syncPushId".equals(msg.threadName)) {
			
			MyApplication app = (MyApplication) getApplication();
			app.startMsgService();
			
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}	
	
	/**
	 * 按两次回退退出系统
	 */
	@Override
	public void onBackPressed() {
		if(isBack){
			super.onBackPressed();
			return;
		} else if (doubleBackToExit) {
			ActivityStack.getActivityManager().AppExit();
		} else {
			// The first press sets the flag and shows a toast, and a handler clears the flag 2000
			// ms later. A second press within that time exits the whole app through ActivityStack.
			doubleBackToExit = true;
			Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExit = false;
				}
			}, 2000);
		}
	}

	private boolean isFirstLogin(){
		// Returns true only when the stored firstOpen value is exactly 1.
		int flag = MyApplication.getPref().firstOpen;
	     if(flag == 1){
	    	 return true;
	     }else{
	    	 return false;
	     }
	}

	private void startHelpPager(){
		
		// Opens MainTabActivity with the "enter" extra set to "guider" and closes this screen.
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("enter", "guider");
		startActivity(intent);
		finish();
		
	}
	
	
	public void startHomePageActivity(){		
		// Started for a result by the older shell (MainActivity), which opens its own home page.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		Intent intent = new Intent(this, MainTabActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainTabActivity in the
		// task, and finish removes this login screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
}
