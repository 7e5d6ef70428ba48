package com.tordalia.app.ui.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MainMenuAdapter;
import com.tordalia.app.info.MainMenuInfo;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;
import com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase;
import com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 滑动效果 sidemenu
 * 
 */
@Deprecated
public class MainActivity extends ActivityGroup implements SlidingActivityBase{
	/**
	 * Request codes tell onActivityResult which of the splash, login and help screens has
	 * returned.
	 */
	private static int initrequestCode = 100;// 闪屏页
	private static int siginrequestCode = 200;
	private static int helprequestCode = 300;
	public static String Receiver_MainGroupClear = "com.tordalia.main_clear";
	MainMenuAdapter mAdapter;
	ListView mlistview;
	MainResetReceiver mResetReceiver;
	private LocalActivityManager mActivityManager;
	private FrameLayout mContentViewLayout;
	private SlidingMenu mSlidingMenu;
	private SlidingActivityHelper mHelper;
	private boolean doubleBackToExit = false;
	private int lastPosition = 0;
	/**
	 * Entries built with false and no class act as section headers; the trailing numbers are the
	 * list positions used by setItemChecked.
	 */
	private MainMenuInfo[] menuInfos = { new MainMenuInfo(true, R.string.menu_firstpage, R.drawable.cxz_menu_home_icon, HomePageActivity.class), // 0

	new MainMenuInfo(false, R.string.menu_carnet, 0, null), // 1

	new MainMenuInfo(true, R.string.menu_publiccar, R.drawable.cxz_menu_overt_vehicles_icon, CarForPublicAMapActivity.class), // 2

	new MainMenuInfo(false, R.string.menu_mycar, 0, null), // 3
			new MainMenuInfo(true, R.string.menu_carcondition, R.drawable.cxz_menu_real_time_condition_icon, RealConditionAcitivity.class), // 4
			new MainMenuInfo(true, R.string.menu_fuelcount, R.drawable.cxz_menu_fuel_consumption_statistics_icon, StatisticsChartActivity.class), // 5
			new MainMenuInfo(true, R.string.menu_carhistory, R.drawable.cxz_menu_vehicle_history_icon, BusinessHistoryListActivity.class), // 6
			new MainMenuInfo(true, R.string.menu_trafficquery, R.drawable.cxz_menu_query_violation_icon, PeccQueryActivity.class), // 7
			new MainMenuInfo(true, R.string.menu_insurancecount, R.drawable.cxz_menu_insurance_computing_icon, RenewalCalculationActivity.class), // 8
			new MainMenuInfo(true, R.string.menu_carfiles, R.drawable.cxz_menu_vehicle_file_icon, MyVehicleDetailActivity.class) // 9
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the analytics session continuation interval to 60000 ms, that is, one minute.
		MobclickAgent.setSessionContinueMillis(60000);

		// The splash screen is launched before the layout is built; its result in onActivityResult
		// decides between login and the home page.
		startSplash();
		ActivityStack.getActivityManager().addActivity(this);

		// customize the SlidingMenu
		mHelper = new SlidingActivityHelper(this);
		// The sliding menu helper must be created before setContentView, because the overridden
		// setContentView registers the view with mHelper.
		mHelper.onCreate(savedInstanceState);

		setContentView(R.layout.main_view);

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setShadowDrawable(R.drawable.slidmenu_shadow);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setTouchModeAbove(0);

		setBehindContentView(R.layout.main_menu);

		mActivityManager = getLocalActivityManager();
		mContentViewLayout = (FrameLayout) findViewById(R.id.main_frame);

		mResetReceiver = new MainResetReceiver();
		registerReceiver(mResetReceiver, new IntentFilter(Receiver_MainGroupClear));

		mlistview = (ListView) findViewById(R.id.menulistview);
		mAdapter = new MainMenuAdapter(this, menuInfos);
		mlistview.setAdapter(mAdapter);
		mlistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mlistview.setItemChecked(0, true);

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainMenuInfo info = mAdapter.getItem(position);

				// Only menu entries with a class reach this listener, so getCls is assumed
				// non-null here. Screens that need a car are blocked when no default car is set,
				// and the previous selection is restored.
				if (!isStartToMenu(info.getCls().getName())) {
					Toast.makeText(MainActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
					mlistview.setItemChecked(lastPosition, true);
					return;
				}
				lastPosition = position;

				mlistview.setItemChecked(position, true);

				Intent intent = new Intent(MainActivity.this, info.getCls());
				startGroupActivity(info.getCls().getName(), intent);
				mlistview.setItemChecked(lastPosition, true);
				toggle();
			}
		});
	}

	/**
	 * 返回到首页 清除栈内所有activtiy
	 */
	private void resetHome() {
		// Destroys every embedded child activity so the home page starts from an empty group.
		getLocalActivityManager().removeAllActivities();
		showContent();
		startHome();
		mlistview.setItemChecked(0, true);
	}

	/**
	 * Any component that sends the Receiver_MainGroupClear broadcast returns this group to the
	 * home page.
	 */
	public class MainResetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context content, Intent intent) {
			resetHome();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mResetReceiver != null)
			unregisterReceiver(mResetReceiver);
	}

	
	/**
	 * 开机闪屏页
	 */
	private void startSplash() {
		Intent i = new Intent(this, SplashActivity.class);
		startActivityForResult(i, initrequestCode);
		overridePendingTransition(0, 0);
	}

	private void startLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		startActivityForResult(i, siginrequestCode);
		overridePendingTransition(0, 0);
	}

	private void startHelpPager() {
		Intent i = new Intent(this, MainHelpPagerActivity.class);
		startActivityForResult(i, helprequestCode);
		overridePendingTransition(0, 0);
	}

	/**
	 * A firstOpen value of 1 means the help pages should be shown before the home page.
	 */
	private boolean isFirstLogin() {
		int flag = MyApplication.getPref().firstOpen;
		return flag == 1;
	}

	private void startHome() {

		Class<?> curCls = HomePageActivity.class;
		Intent intent = new Intent(this, curCls);

		startGroupActivity(curCls.getName(), intent);
	}

	private void isStartHome() {
		if (isFirstLogin()) {
			startHelpPager();
		} else {
			startHome();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch runs only on RESULT_OK; a cancelled child screen leaves the group with no
		// content.
		if (requestCode == initrequestCode && resultCode == RESULT_OK) {
			boolean autoLogin = data.getBooleanExtra("autoLogin", false);

			if (autoLogin) {
				isStartHome();
			} else {
				startLogin();
			}

		} else if (requestCode == siginrequestCode && resultCode == RESULT_OK) {

			isStartHome();

		} else if (requestCode == helprequestCode && resultCode == RESULT_OK) {

			startHome();

			SharedPreferences sharep = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharep.edit();
			// This key matches the one MainHelpPagerActivity writes, recording that this user has
			// seen the help pages.
			editor.putInt("2.0.8_" + MyApplication.getPref().username, 0);
			editor.commit();
		}
	}

	public void onClickToSeting(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}


	/**
	 * Each switch replaces the only child view; SINGLE_TOP together with the class-name id lets
	 * the LocalActivityManager reuse an already running child activity.
	 */
	public void startGroupActivity(String id, Intent intent) {
		mContentViewLayout.removeAllViews();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		View view = mActivityManager.startActivity(id, intent).getDecorView();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContentViewLayout.addView(view, lp);
	}

	/**
	 * With a default car every screen is allowed; without one, only the four car-specific screens
	 * are refused.
	 */
	public boolean isStartToMenu(String classname) {

		if (MyApplication.getDefaultCar() != null) {
			return true;
		}
		if (classname.equals(RealConditionAcitivity.class.getName())) {
			return false;
		} else if (classname.equals(StatisticsChartActivity.class.getName())) {
			return false;
		} else if (classname.equals(BusinessHistoryListActivity.class.getName())) {
			return false;
		} else if (classname.equals(MyVehicleDetailActivity.class.getName())) {
			return false;
		}
		return true;
	}

	/**
	 * slidmenu 相关代码
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Views that are not in the content layout are looked up in the sliding menu's views, so
		// the menu list can be found by id.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the activity's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param id
	 *            The desired content to display.
	 */
	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the activity's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param v
	 *            The desired content to display.
	 */
	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the activity's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param v
	 *            The desired content to display.
	 * @param params
	 *            Layout parameters for the view.
	 */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		mHelper.registerAboveContentView(v, params);
	}

	/**
	 * Set the behind view content from a layout resource. The resource will be
	 * inflated, adding all top-level views to the activity.
	 * 
	 * @param layoutResID
	 *            Resource ID to be inflated.
	 */
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view 's view hierarchy. It can itself be a
	 * complex view hierarchy.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view's view hierarchy. It can itself be a
	 * complex view hierarchy.
	 * 
	 * @param view
	 *            The desired content to display.
	 * @param layoutParams
	 *            Layout parameters for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mHelper.setBehindContentView(view, layoutParams);
	}

	/**
	 * Gets the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle() {
		mHelper.toggle();
	}

	/**
	 * Close the SlidingMenu and return to the child activity.
	 */
	public void showContent() {
		mHelper.showContent();
	}

	/**
	 * Open the SlidingMenu and show the Menu view.
	 */
	public void showMenu() {
		mHelper.showMenu();
	}

	/**
	 * Open the SlidingMenu and show the Secondary (right) Menu view.
	 */
	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	/**
	 * 当sildmenu显示时 退出程序
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isBappa = true;
		// Back first opens the menu; with the menu open, a second back within 2000 ms exits the
		// app.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mSlidingMenu.isMenuShowing()) {
			showMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
			} else {
				// Returning false means this first press is not consumed here.
				isBappa = false;
				doubleBackToExit = true;

				Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
			}
		} else {
			isBappa = super.onKeyUp(keyCode, event);
		}
		return isBappa;
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mHelper.setSlidingActionBarEnabled(b);
	}

}
