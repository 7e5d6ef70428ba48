/*
 * Hosts the main four-page tab screen and, on creation, starts three network requests whose
 * replies come back through uiSuccess and uiError, keyed by the tag string given to netPost. The
 * available-car reply filters and saves the car list, picks a default car, refreshes the home
 * fragment and posts EventBus events. The message-count reply fills MyApplication.messageCounts,
 * and the questionnaire reply broadcasts one notification per questionnaire and may show a prompt
 * dialog. Car data is fetched again when NoticeRefreshDataEvent arrives or a
 * "com.tordalia.cars.receiver" broadcast is received. The remaining public onClick handlers open
 * other screens, and the back key needs two presses to exit.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetNewMsgCountBean;
import com.tordalia.app.bean.GetNotOpenQuesListBean;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateCarInfoFirstEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.ActionBootCompletedBroadcastReceiver;
import com.tordalia.app.shop.activity.ServiceShopActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.HomePageFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.app.ui.fragment.PersonCenterFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.IconPagerAdapter;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import com.fentenix.sdk.main.FenteNix;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainTabActivity extends BaseActivtiy {

	TabFixedPageIndicator mIndicator = null;
	CustomViewPager mPager = null;
	/**
	 * Holds the tab fragments, filled by the TabAdapter constructor so this activity can call into
	 * the home and map fragments directly; index 0 is HomePageFragment and index 1 is
	 * MyCarMapFragment.
	 */
	private Fragment[] datas = new Fragment[4];
	/**
	 * Set by the first back press and cleared 2000 ms later, so a second press inside that window
	 * exits the app.
	 */
	private boolean doubleBackToExit = false;
	ChatConfiguration mConfig;
	RereshMyCarsReciver mRereshCarsReceiver;


	private void resetLocal() {
		Locale locale = Locale.getDefault();
		Locale configLocale = getResources().getConfiguration().locale;
		// Only the language code is compared, so a region-only difference leaves the default
		// untouched; on a mismatch the JVM default becomes simplified Chinese, while the resource
		// configuration stays as it is.
		if (!locale.getLanguage().equals(configLocale.getLanguage())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		resetLocal();
		FenteNix.init(this, 1, "YOUR_FENTENIX_APP_ID");

		FragmentPagerAdapter adapter = new TabAdapter(getSupportFragmentManager());

		mPager = (CustomViewPager) findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		// A limit of 3 with four tabs keeps every page alive, so the fragments in datas keep their
		// views while other tabs are shown.
		mPager.setOffscreenPageLimit(3);

		mIndicator = (TabFixedPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the second tab (the map fragment) starts its task each time; the other
				// tabs do nothing on selection.
				if (position == 1 && datas != null && datas[position] != null) {
					((MyCarMapFragment) datas[position]).startTask();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		                 
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		MyApplication app = (MyApplication) getApplication();
		// Demo accounts are matched case-sensitively against Constants.DEMONAME; they get the XMPP
		// service stopped, and every other user gets it started.
		if (!Arrays.asList(Constants.DEMONAME).contains(mConfig.userName)) {
			app.startXmppService();
		} else {
			app.stopXmppService();
		}
		MyCardManager.setMyCardFlag(mConfig.userName);
		MyCardManager.getInstance().getCard(this);// 获取名片信息

		registerReciver();
		// Registration is required for onEventMainThread to get NoticeRefreshDataEvent; it is
		// undone in onDestroy.
		EventBus.getDefault().register(this);

		// When this screen is opened straight after registration, the add-car screen is opened on
		// top of it.
		boolean fromRegister = getIntent().getBooleanExtra("fromRegister", false);
		if (fromRegister) {
			startActivity(new Intent(this, CarAddActivity.class));
		}
		// Only this first car request passes true, which shows the progress HUD; later refreshes
		// from the event and the broadcast pass false and run silently.
		getMyCar(true);// 最后获取可用车辆的信息
		getMessageCount();// 未读消息数
		getNotOpenQuesList();//获取需要填写的问卷信息
	}

	public int getCurTabSelectIndex() {
		// Falls back to tab 0 if this is called before onCreate has found the pager.
		return mPager == null ? 0 : mPager.getCurrentItem();
	}

	public boolean isSelectMyCar() {
		return getCurTabSelectIndex() == 1;
	}

	/**
	 * Delivered on the main thread by EventBus, and triggers a silent car-list reload.
	 */
	public void onEventMainThread(NoticeRefreshDataEvent event) {
		getMyCar(false);
	}

	private void registerReciver() {
		if (mRereshCarsReceiver == null) {
			mRereshCarsReceiver = new RereshMyCarsReciver();
		}else {
			unregisterReceiver(mRereshCarsReceiver);
			mRereshCarsReceiver = null;	
		}
		// Listens for the app's own "com.tordalia.cars.receiver" action; each broadcast leads to
		// getMyCar(false).
		registerReceiver(mRereshCarsReceiver, new IntentFilter("com.tordalia.cars.receiver"));

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void getMyCar(boolean isHint) {
		if (isHint) {
			showProgressHUD("", "availableObjList");
		}
		// The tag "availableObjList" picks the branch in uiSuccess and uiError, and isHint travels
		// along so uiSuccess can hand it on to HomePageFragment.initData as msg.object.
		netPost("availableObjList", PackagePostData.availableObjList(), AvailableObjListBean.class, isHint);
	}
	
	/**<Br>
	 * 获取需要填写的问卷列表<Br>
	 */
	private void getNotOpenQuesList() {
		String params = PackagePostData.getNotOpenQuesList();
		showProgressHUD("", "getNotOpenQuesList");
		netPost("getNotOpenQuesList", params, GetNotOpenQuesListBean.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mRereshCarsReceiver != null) {
			unregisterReceiver(mRereshCarsReceiver);
			mRereshCarsReceiver = null;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("availableObjList".equals(msg.threadName)) {
			AvailableObjListBean bean = (AvailableObjListBean) msg.responsebean;
			// Only the private car list from the reply is used.
			ArrayList<CarInfo> list = bean.detail.privateList;
			ArrayList<CarInfo> newCarList = new ArrayList<CarInfo>();
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			if (list!=null && list.size()>0) {
				newCarList.clear();
				for (int i = 0; i < list.size(); i++) {
					// Cars whose lpno is exactly the empty string are dropped; a null lpno is
					// kept, because "".equals(null) is false.
					if(!"".equals(list.get(i).lpno)){
						newCarList.add(list.get(i));                                                        
					}
				}	
			}
			if (newCarList != null && newCarList.size() > 0) {
				MyCardManager.getInstance().putCarInfo(this, newCarList);
				// The filtered list is stored as JSON under "mycars", and the chosen default car
				// is saved further down.
				editor.putString("mycars", OFJsonUtil.getJsonFromObject(newCarList));
				editor.commit();
				CarInfo carInfo = null;
				int carIndex  = 0;
				
					// With no saved default id the first car is used; otherwise the loop scans the
					// entire list, so if several cars share the id the last match wins.
					if (TextUtils.isEmpty(MyApplication.getPref().defaultPrivObjId)) {
						carInfo = newCarList.get(0);
						carIndex = 0;
					}else{
						for (int i = 0; i < newCarList.size(); i++) {
							CarInfo info = newCarList.get(i);
							// Example: saved id "B" and cars [A, B, C] give carInfo B and carIndex
							// 1, which are then written as defaultPrivIndex 1 and defaultPrivObjId
							// "B".
							if (MyApplication.getPref().defaultPrivObjId.equals(info.objId)) {
								carInfo = info;
								carIndex = i;
							}
						}	
					}
					// 保存的默认车辆已不在列表中时，使用第一辆车
					if (carInfo == null) {
						carInfo = newCarList.get(0);
						carIndex = 0;
					}
					
				MyApplication.setDefaultCar(carInfo);
				editor.putInt("defaultPrivIndex", carIndex);	
				editor.putString("defaultPrivObjId", carInfo.objId);
				editor.commit();
			} else {
				// When no usable cars remain, the cached list, the "mycars" preference and the
				// application default car are all cleared.
				MyCardManager.getInstance().putCarInfo(this, null);
				editor.putString("mycars", null);
				editor.commit();
				MyApplication.setDefaultCar(null);
			}
			// The home fragment is refreshed, and the two events then tell other subscribers that
			// the car data has changed.
			if (datas[0] != null) {
				((HomePageFragment) datas[0]).initData((Boolean) msg.object);
			}
			EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
			EventBus.getDefault().post(new UpdateCarChangeEvent());
		}
		else if("getNewMsgCount".equals(msg.threadName)){
			GetNewMsgCountBean bean = (GetNewMsgCountBean) msg.responsebean;
			// count and msgTypes are parallel lists; entry i of count is the unread count for
			// entry i of msgTypes, parsed with Integer.valueOf.
			List<String> count = bean.detail.count;
			List<String> msgtypes = bean.detail.msgTypes;

			if (MyApplication.messageCounts==null) {
				MyApplication.messageCounts = new HashMap<>();
			}
			// Example: count ["2","0"] and msgTypes ["a","b"] put a=2 and b=0 into the shared map,
			// replacing any earlier values for those types.
			for (int i = 0; i < count.size(); i++) {
				MyApplication.messageCounts.put(msgtypes.get(i),Integer.valueOf(count.get(i)));
			}	
			int numcount = MyApplication.getMessageAllCount();
			// The "com.tordalia.msg.receiver" broadcast is sent only when the total from
			// getMessageAllCount is above zero.
			if (numcount>0) {
				Intent intent = new Intent("com.tordalia.msg.receiver");
				sendBroadcast(intent);
			}
		} else if ("getNotOpenQuesList".equals(msg.threadName)) {
			GetNotOpenQuesListBean bean = (GetNotOpenQuesListBean) msg.responsebean;
			// Every outstanding questionnaire becomes an explicit "com.api.notification" broadcast
			// to ActionBootCompletedBroadcastReceiver, which carries its record id, title, push
			// time and message; this happens for demo accounts too.
			for (final GetNotOpenQuesListBean.Questionnaire item : bean.detail.questionnaireList) {
				Intent intentReceiver = new Intent(this, ActionBootCompletedBroadcastReceiver.class);
				intentReceiver.putExtra("quesRecordId", item.quesRecordId);
				intentReceiver.putExtra("questionnaireTitle", item.questionnaireTitle);
				intentReceiver.putExtra("pushTime", item.pushTime);
				intentReceiver.putExtra("msg", item.msg);
				intentReceiver.setAction("com.api.notification");
				sendBroadcast(intentReceiver);
			}
			final int num = bean.detail.questionnaireList.size();
			// The prompt dialog is skipped for demo accounts and for an empty list.
			if (!Arrays.asList(Constants.DEMONAME).contains(mConfig.userName) && num != 0) {
				// A single questionnaire shows its own title and message; the loop shows one
				// dialog and returns at once.
				if (num == 1) {
					for (final GetNotOpenQuesListBean.Questionnaire item : bean.detail.questionnaireList) {
						DialogUtils.showCustomAlertDialog(item.questionnaireTitle, item.msg, "去完成", "跳过",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(MainTabActivity.this, QuestionListActivity.class);
										startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, this).show();
						return;
					}
				} else {
					// Two or more questionnaires share a generic dialog, with num put into the
					// question_message string.
					DialogUtils.showCustomAlertDialog("问卷调查", getString(R.string.question_message, num), "去完成",
					    "跳过", new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
							    Intent intent = new Intent(MainTabActivity.this, QuestionListActivity.class);
							    startActivity(intent);
						    }
					    }, new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
						    }
					    }, this).show();
					// The returns in the dialog branches leave uiSuccess before super.uiSuccess is
					// called; every other reply reaches the call at the end.
					return;
				}
			}
		}
		super.uiSuccess(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		if ("availableObjList".equals(msg.threadName)) {
			// Only a failed car request is handled: the card manager gets an empty list and the
			// saved car state is cleared, and the fragment and subscribers are then refreshed as
			// in uiSuccess.
			MyCardManager.getInstance().putCarInfo(this, new ArrayList<CarInfo>());
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("mycars", null);
			editor.commit();
			MyApplication.setDefaultCar(null);
			if (datas[0] != null) {
				((HomePageFragment) datas[0]).initData((Boolean) msg.object);
			}
			EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
			EventBus.getDefault().post(new UpdateCarChangeEvent());
		}
	}

	class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		/**
		 * Tab titles come from the tab_name string array, and its length sets the page count, so
		 * it must not be longer than the four fragments and four icons.
		 */
		private final String[] CONTENT = getResources().getStringArray(R.array.tab_name);
		private final int[] ICONS = { R.drawable.home_page_icon_selector, R.drawable.data__icon_indicator_selector,
		        R.drawable.mycar_icon_indicator_selector, R.drawable.person_center_icon_indicator_selector };

		public TabAdapter(FragmentManager fm) {
			super(fm);
			// The fragments are created once here and getItem returns these same instances, which
			// is why datas can be used to reach them from outside the pager.
			datas[0] = new HomePageFragment();
			 datas[1] = new MyCarMapFragment();
			datas[2] = new CarDataFragment();
			datas[3] = new PersonCenterFragment();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public String getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public Fragment getItem(int position) {
			return datas[position];
		}
		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	private class RereshMyCarsReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			// 收到广播成功，发起网络请求
			Logs.d(TAG, "onReceive RereshMyCarsReciver----");
			// Every matching broadcast starts a silent reload with no progress HUD.
			getMyCar(false);
		}
	}

	public void onClick4S(View view) {
		Intent intent = new Intent(this, ServiceFor4SActivity.class);
		startActivity(intent);
	}

	public void onClickPosition(View view) {
		// Jumps to the map tab without animation; onPageSelected then starts the map fragment's
		// task.
		mPager.setCurrentItem(1, false);
	}

	/**
	 * Forwards the click to the home fragment, which is assumed to be at index 0.
	 */
	public void onClickDriver(View view) {
		((HomePageFragment) datas[0]).onClickDriver(view);
	}

	public void onClickChatNet(View view) {
		// This check uses Constants.DEMONAMEARRAY and ignores case, while onCreate and the
		// questionnaire branch use Constants.DEMONAME with a case-sensitive match.
		String[] nameArray = Constants.DEMONAMEARRAY;
		boolean isExist = false;
		for(String name:nameArray){
			if(name.equalsIgnoreCase((mConfig.userName))){
				isExist = true;
				break;
			}
		}
		if(!isExist){
			Intent intent = new Intent(this, CarNetMainActivity.class);
			startActivity(intent);
		}else{
			showDemoDialog();
		}
	}
	
	private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.show_register_carnet);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming sends a demo user to the login screen and closes this one.
				Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	public void onClickBox(View view) {
		Intent intent = new Intent(this, ServiceForFriendActivity.class);
		startActivity(intent);
	}

	public void onClickShop(View view) {
		Intent intent = new Intent(this, ServiceShopActivity.class);
		startActivity(intent);
	}

	public void onClickMsg(View view) {
		Intent intent = new Intent(this, MessageTypeActivity.class);
		startActivity(intent);

	}
	public void onClickRescue(View view) {
		Intent intent = new Intent(this, SosPositionListActivity.class);
		startActivity(intent);
	}

	public void onClickInsure(View view) {
		// The insurance SOS map needs a default car; without one, a dialog offers to open the
		// add-car screen.
		if (MyApplication.getDefaultCar() != null) {
			Intent intent = new Intent(this, InsureSOSMapActivity.class);
			startActivity(intent);
		}else {
			showInsureDialog();
		}

	}
	private void showInsureDialog() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.sosnovehicle);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivity.this, CarAddActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Only the back key is handled here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (doubleBackToExit) {
				// A second press inside the 2000 ms window exits through ActivityStack's AppExit.
				ActivityStack.getActivityManager().AppExit();

			} else {
				doubleBackToExit = true;
				Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
				Handler handler = new Handler();
				Runnable exitTask = new Runnable() {
					@Override
					public void run() {
						doubleBackToExit = false;
					}
				};
				handler.postDelayed(exitTask, 2000);
				// Returning false for the first press reports it as unhandled by this override
				// after the toast and timer are set up.
				flag = false;
			}
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	OFAlertDialog dialog;
	public void showSkipDialog(int messageId, boolean vehicleEdit, Object object) {
		
		// A new dialog is built on every call, and the cancel listener dismisses that same dialog;
		// messageId is the only parameter used.
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(messageId);
		dialog.setNegativeButton(
				com.tordalia.oxygen.R.string.cancel,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	
	public void showSerContactOutofdateDialog() {
		// The out-of-date dialog is built once and kept in the dialog field, so later calls show
		// the same instance again only when it is not already showing.
		if (dialog == null) {
			dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.notice);
			dialog.setMessage(R.string.issercontactoutofdate);
			dialog.setPositiveButton(getString(R.string.outofdate_msg1));
			dialog.setNegativeButton(getString(R.string.outofdate_msg2));
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		
		if ("availableObjList".equals(msg.threadName)) {
		}
	}

	public void getMessageCount() {
		UserPrefenrence up = MyApplication.getPref();
		// The unread-count request is made for the user id from the application preferences, and
		// its reply is tagged "getNewMsgCount".
		String params = PackagePostData.getNewMsgCount(up.userId);
		netPost("getNewMsgCount", params, GetNewMsgCountBean.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
