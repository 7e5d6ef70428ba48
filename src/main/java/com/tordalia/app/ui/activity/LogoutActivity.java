/*
 * Lists the accounts saved in the local login-user table and lets the user switch to one, delete
 * one, or add a new one. onCreate reads every user once into the users list, which the adapter
 * shows by reference, so a removal from users appears after notifyDataSetChanged. A tap stores the
 * row in selectedUserInfo and posts a "signin" request. uiSuccess, uiError and uiFailure pick
 * their branch by the request's thread name, so selectedUserInfo must still hold the tapped row
 * when the reply arrives. A successful sign-in saves the user, posts "syncPushId" (whose success
 * restarts the message service) and opens the main tab screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

/**
 * 帐号选择界面界面
 * 
 */
public class LogoutActivity extends BaseActivtiy {
	private ListView userList;
	private LoginUserDBHelper dbHelper;
	private ArrayList<LoginUserInfo> users;
	private UserListAdapter listAdapter;
	/**
	 * Row last tapped or long-pressed; the delete dialog and uiSuccess both read it later, so it
	 * carries the choice across the asynchronous request.
	 */
	private LoginUserInfo selectedUserInfo;
	private OFAlertDialog deleteDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		setTitles(getString(R.string.accountmag));
		// Adding an account opens login with isBack true and then closes this screen.
		setRightBtn(R.string.addaccount, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLogin(true);
				onBackPressed();
			}
		});

		userList = (ListView) findViewById(R.id.userlist);
		dbHelper = new LoginUserDBHelper();
		dbHelper.open(this);
		users = dbHelper.getAllUsers();
		// The helper is opened and closed around each use, here and again in the delete and
		// sign-in paths.
		dbHelper.close();
		listAdapter = new UserListAdapter(users);
		userList.setAdapter(listAdapter);

		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 切换账户前清除缓存的车辆信息
				SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(LogoutActivity.this);
				SharedPreferences.Editor editor = sharepre.edit();
				editor.putString("mycars", "");
				// commit writes synchronously, so the cleared value is stored before the sign-in
				// request is posted.
				editor.commit();
				MyApplication.setDefaultCar(null);
				
				selectedUserInfo = (LoginUserInfo) listAdapter.getItem(position);
				String uid = selectedUserInfo.getUsername();
				String pwd = selectedUserInfo.getPassword();
				
				// "signin" is the thread name the three ui callbacks compare against to recognise
				// this reply.
				LogoutActivity.this.showProgressHUD("", "signin");
				netPost("signin", PackagePostData.signin(uid, pwd), SigninBean.class);
			}
		});

		userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedUserInfo = (LoginUserInfo) listAdapter.getItem(position);
				showDeleteDialog();

				// Returning true consumes the long press, so the click listener does not also
				// start a sign-in.
				return true;
			}
		});
	}

	public void showDeleteDialog() {
		// The dialog is built once and reused; its listener reads selectedUserInfo at click time,
		// so it acts on whichever row was long-pressed last.
		if (deleteDialog == null) {
			deleteDialog = new OFAlertDialog(this);
			deleteDialog.setTitles(R.string.remind);
			deleteDialog.setMessage(R.string.isdelaccount);
			deleteDialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					deleteDialog.dismiss();

					// getItem returns the element of this same list, so the removal also drops the
					// row from the adapter.
					users.remove(selectedUserInfo);
					dbHelper.open(LogoutActivity.this);
					dbHelper.deleteUser(selectedUserInfo.getUsername());
					dbHelper.close();

					// Deleting the signed-in account (compared case-insensitively) sends the user
					// to login with isBack false and closes this screen; any other deletion just
					// refreshes the list.
					if (selectedUserInfo.getUsername().equalsIgnoreCase(MyApplication.getPref().username)) {
						startLogin(false);
						onBackPressed();
					} else {
						listAdapter.notifyDataSetChanged();
					}

				}
			});
		}

		deleteDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class UserListAdapter extends BaseAdapter {

		ArrayList<LoginUserInfo> list = null;
		LayoutInflater mInflater;

		public UserListAdapter(ArrayList<LoginUserInfo> adapterList) {

			list = adapterList;
			mInflater = LayoutInflater.from(LogoutActivity.this);
		}

		public void setData(ArrayList<LoginUserInfo> data) {
			list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViews itemViews = null;
			// Recycled rows reuse the ItemViews holder stored in the tag instead of looking the
			// views up again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.logoutitem, null);
				itemViews = new ItemViews();
				itemViews.tv = (TextView) convertView.findViewById(R.id.username);
				itemViews.vi = convertView.findViewById(R.id.currentuser);
				convertView.setTag(itemViews);
			} else {
				itemViews = (ItemViews) convertView.getTag();
			}

			String username = list.get(position).getUsername();
			itemViews.tv.setText(username);
			// Only the row matching the current username shows the marker; INVISIBLE rather than
			// GONE keeps every row the same width.
			if (username.equalsIgnoreCase(MyApplication.getPref().username)) {
				itemViews.vi.setVisibility(View.VISIBLE);
			} else {
				itemViews.vi.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ItemViews {
			TextView tv;
			View vi;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (msg.threadName.equals("signin")) {
			SigninBean beans = (SigninBean) msg.responsebean;
			LoginActivity.parseLogin(beans, this, selectedUserInfo.getUsername(), selectedUserInfo.getPassword());

			dbHelper.open(this);
			// Stores the account again so the next visit to this list still has it.
			dbHelper.insertOrUpdateUser(selectedUserInfo);
			dbHelper.close();

			listAdapter.notifyDataSetChanged();

			syncPushId();

			// Per-account message counts and the default car are reset before the main screen
			// opens.
			MyApplication.messageCounts.clear();
			MyApplication.setDefaultCar(null);

			ChatConfiguration.saveUserPreferences(getBaseContext(), selectedUserInfo.getUsername());


			Intent intent = new Intent(LogoutActivity.this, MainTabActivity.class);
			// CLEAR_TOP finishes any activities above an existing MainTabActivity in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();
		} else if (msg.threadName.equals("syncPushId")) {
			// A successful push-id sync restarts the message service by stopping it and starting
			// it again.
			MyApplication app = (MyApplication) getApplication();
			app.stopMsgService();
			app.startMsgService();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {

		if (msg.threadName.equals("signin")) {
			// On a sign-in error the login screen opens without an isBack extra, and this screen
			// stays open beneath it.
			Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		if (msg.threadName.equals("signin")) {
			Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void syncPushId() {
		final String pushId = MyApplication.getPref().pushId;
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
		// Posted to APP_URL under the thread name "syncPushId" with no response bean class, so
		// uiSuccess only checks the name.
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	private void startLogin(boolean isBack) {
		Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
		intent.putExtra("isBack", isBack);
		startActivity(intent);
	}

}
