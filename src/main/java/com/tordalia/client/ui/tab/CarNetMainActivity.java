/*
 * Hosts the main tabbed screen: a map tab, a conversations tab and a contacts tab, each a fragment
 * added through TabFragmentActivity. While resumed it binds to XMPPService. onServiceConnected
 * wraps the binder in serviceAdapter and registers a callback that toasts a network error when the
 * connection goes offline with a reason; onPause unregisters that callback and unbinds. Fragments
 * call back into this activity, for example MainRostersFragment through removeRoster. An intent
 * with a username extra opens the contacts tab and may ask the user to accept or refuse a
 * subscription. switchList and switchSetting swap a second fragment into the current tab's slot by
 * hiding and showing rather than replacing.
 */
package com.tordalia.client.ui.tab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.fragment.CarForPublicAMapFragment;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.dialogs.AddRosterItemDialog;
import com.tordalia.client.service.SmackableImp;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.ui.fragment.MainRostersFragment;
import com.tordalia.client.ui.fragment.MainSettingFragment;
import com.tordalia.client.ui.fragment.MainTimeMessageFragment;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class CarNetMainActivity extends TabFragmentActivity {

	/**
	 * Tag of the nearby list fragment; switchList looks it up and adds it under the same literal.
	 */
	public static final String LIST_TAG = "neabyList";
	/**
	 * Tag under which switchSetting adds its settings fragment, so later calls find and reuse it.
	 */
	public static final String SETTING_TAG = "mainSetting";

	public static final String TAG = "MainActivity";

	/**
	 * Each extra key is prefixed with the class name. The presence of the username extra is what
	 * makes showPresenceTip act.
	 */
	public static final String INTENT_EXTRA_USERNAME = CarNetMainActivity.class.getName() + ".user";
	public static final String INTENT_EXTRA_MESSAGE = CarNetMainActivity.class.getName() + ".authmsg";
	public static final String INTENT_EXTRA_SUBROSTER = CarNetMainActivity.class.getName() + ".sub";

	private ChatActionBar mActionbar;
	/**
	 * Null until the service first connects. Every use in this class checks it first, except the
	 * disconnect in toggleConnection, which runs only after isConnected or isConnecting found it
	 * non-null.
	 */
	public XMPPRosterServiceAdapter serviceAdapter;
	/**
	 * Built once in registerXMPPService and reused for bind, start and stop; startConnection adds
	 * an extra to this same intent.
	 */
	private Intent xmppServiceIntent;
	private ServiceConnection xmppServiceConnection;
	private IXMPPRosterCallback.Stub rosterCallback = new IXMPPRosterCallback.Stub() {
		@Override
		public void connectionStatusChanged(int connectedState, String reason) {
			// a failed or lost connection is shown; called on the service's threads
			if (connectedState == SmackableImp.OFFLINE && !TextUtils.isEmpty(reason)) {
				runOnUiThread(new Runnable() {
					public void run() {
						showToastNotification(R.string.xmpp_neterror);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionbar = (ChatActionBar) findViewById(R.id.ofactionbar);
		setTitleLeftBtn();
		// The two arrays are read in parallel, so index i gives tab i both its tag and its title;
		// TabOnChange indexes the same title array.
		String[] tabs = getResources().getStringArray(R.array.maintabs);
		String[] tabtag = getResources().getStringArray(R.array.maintabtag);
		addTab(tabtag[0], tabs[0], R.drawable.cxz_chat_tab_icon_nearby, R.drawable.cxz_chat_tab_icon_nearby,
				CarForPublicAMapFragment.class, null);
		addTab(tabtag[1], tabs[1], R.drawable.cxz_chat_tab_icon_chat, R.drawable.cxz_chat_tab_icon_chat,
				MainTimeMessageFragment.class, null);
		addTab(tabtag[2], tabs[2], R.drawable.cxz_chat_tab_icon_friend, R.drawable.cxz_chat_tab_icon_friend,
				MainRostersFragment.class, null);
		setup();
		setCurrentTab(0);
		// Only creates the intent and the connection object; the actual bind happens in onResume.
		registerXMPPService();
		// The launching intent is checked here and later intents are checked in onNewIntent, so a
		// presence request is handled either way.
		showPresenceTip(getIntent());
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showPresenceTip(intent);
	}

	@Override
	public void TabOnChange(int index) {
		String[] tabs = getResources().getStringArray(R.array.maintabs);
		// The action bar is reset on every switch, and then only tabs 1 and 2 get a right-hand
		// button; tab 0 keeps the reset state.
		mActionbar.setTitles(tabs[index]);
		mActionbar.reset();
		super.TabOnChange(index);
		// Index 2 is the contacts tab, whose button opens the contact search; index 1 is
		// conversations, whose button toggles the settings view through switchSetting.
		if (index == 2) {
			mActionbar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_useradd, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CarNetMainActivity.this, ChatRosterSearchActivity.class);
					startActivity(intent);
				}
			});
		} else if (index == 1) {
			mActionbar.setImgRightOnclickListener(R.drawable.cxz_common_navi_button_settings, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchSetting();
				}
			});
		}
	}

	/**
	 * Inside the chats tab, swaps between the conversations and the own chat profile
	 * (MainSettingFragment), like switchList does in the map tab.
	 */
	public void switchSetting() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment setting = getSupportFragmentManager().findFragmentByTag(SETTING_TAG);
		ft.hide(getCurrentTabInfo().fragment);
		// The tab info's fragment field is reassigned below, so it records which of the two
		// fragments is showing; that decides which way the next call swaps.
		if (getCurrentTabInfo().fragment instanceof MainTimeMessageFragment) {
			if (setting == null) {
				setting = new MainSettingFragment();
				ft.add(getCotentViewId(), setting, SETTING_TAG);
			} else {
				ft.show(setting);
			}
			getCurrentTabInfo().fragment = setting;
		} else {
			// The conversations fragment was added under the tab's own tag, so it is found again
			// by that tag.
			Fragment chats = getSupportFragmentManager().findFragmentByTag(getCurrentTabInfo().tag);
			ft.show(chats);
			getCurrentTabInfo().fragment = chats;
		}
		ft.commit();
	}

	public ChatActionBar getChatActionBar() {
		return mActionbar;
	}

	private void registerXMPPService() {
		xmppServiceIntent = new Intent(this, XMPPService.class);
		xmppServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");
			}

			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				// asInterface wraps the binder in the AIDL proxy. The callback is registered on
				// every connect because onPause unregisters it each time.
				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
				serviceAdapter.registerUICallback(rosterCallback);
			}
		};
	}

	public void switchList() {
		// When they implement TabListener, the fragment being hidden is told it stops, and the one
		// shown after the commit is told it starts.
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStop();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (getCurrentTabInfo().fragment instanceof CarForPublicAMapFragment) {
			// 切换列表
			MainNearByFragment nearbyFragment = (MainNearByFragment) getSupportFragmentManager().findFragmentByTag("neabyList");
			ft.hide(getCurrentTabInfo().fragment);
			if (nearbyFragment == null) {
				nearbyFragment = new MainNearByFragment();
				ft.add(getCotentViewId(), nearbyFragment, "neabyList");
			} else {
				ft.show(nearbyFragment);
			}
			getCurrentTabInfo().fragment = nearbyFragment;
		} else {
			// 切换回地图
			ft.hide(getCurrentTabInfo().fragment);
			// The map fragment was added under the tab's own tag, so it is found by that tag.
			CarForPublicAMapFragment aMapFragment = (CarForPublicAMapFragment) getSupportFragmentManager().findFragmentByTag(getCurrentTabInfo().tag);
			ft.show(aMapFragment);
			getCurrentTabInfo().fragment = aMapFragment;
		}
		ft.commit();
		mActionbar.reset();
		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStart(this);
		}
	}

	private void setTitleLeftBtn() {
		mActionbar.setLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarNetMainActivity.this.onBackPressed();
			}
		});
	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; the
			// exception is logged and ignored.
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(xmppServiceIntent, xmppServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is unregistered before unbinding, while the binder is still usable.
		if (serviceAdapter != null) {
			serviceAdapter.unregisterUICallback(rosterCallback);
		}
		unbindXMPPService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding on each resume pairs with the unbind in onPause; BIND_AUTO_CREATE creates the
		// service if it is not already running.
		bindXMPPService();
	}

	public boolean isConnected() {
		return serviceAdapter != null && serviceAdapter.isAuthenticated();
	}

	public boolean isConnecting() {
		return serviceAdapter != null && serviceAdapter.getConnectionState() == 1;
	}

	public void toggleConnection() {
		boolean oldState = isConnected() || isConnecting();
		// The stored startup flag is the opposite of the current state: connected or connecting
		// stores false and disconnects, otherwise it stores true and starts.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("connstartup", oldState ? false : true).commit();
		if (oldState) {
			// The disconnect and stopService both run on a new thread, off the UI thread.
			new Thread() {
				public void run() {
					serviceAdapter.disconnect();
					stopService(xmppServiceIntent);
				}
			}.start();
		} else {
			startConnection(false);
		}
	}

	public void startConnection(boolean create_account) {
		// The flag is put on the shared intent, so it stays set for later starts until another
		// call changes it.
		xmppServiceIntent.putExtra("create_account", create_account);
		startService(xmppServiceIntent);
	}

	public void addRoster() {
		// Without an authenticated service the dialog is not shown, and a toast asks the user to
		// authenticate first.
		if (serviceAdapter != null && serviceAdapter.isAuthenticated()) {
			new AddRosterItemDialog(this, serviceAdapter).show();
		} else {
			showToastNotification(R.string.Global_authenticate_first);
		}
	}

	public void removeRoster(String user) {
		// Does nothing when not authenticated. MainRostersFragment calls this from a worker
		// thread.
		if (serviceAdapter != null && serviceAdapter.isAuthenticated()) {
			serviceAdapter.removeRosterItem(user);
		}
	}

	protected void showToastNotification(int message) {
		Toast tmptoast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		tmptoast.show();
	}

	private void showPresenceTip(Intent intent) {
		// Only intents carrying a username act here; with the subroster flag set, the contacts tab
		// is selected without showing the dialog.
		if (intent.hasExtra(INTENT_EXTRA_USERNAME)) {
			boolean subroster = intent.getBooleanExtra(INTENT_EXTRA_SUBROSTER, false);
			setCurrentTab(2);
			if (!subroster) {
				showPresenceDialog(intent);
			}
		}
	}

	private void showPresenceDialog(Intent intent) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		final String user = intent.getStringExtra(INTENT_EXTRA_USERNAME);
		dialog.setTitles(getString(R.string.presence_sub_title));
		String authmsg = intent.getStringExtra(INTENT_EXTRA_MESSAGE);
		StringBuffer sb = new StringBuffer();
		// The message names the user part of the JID and appends the sender's note in parentheses
		// when there is one, so a note "hi" gives the message text followed by "(hi)".
		String name = XMPPHelper.getUserFromJid(user);
		sb.append(getString(R.string.presence_sub_msg, name));
		if (!TextUtils.isEmpty(authmsg)) {
			sb.append("(");
			sb.append(authmsg);
			sb.append(")");
		}
		dialog.setMessage(sb.toString());
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// serviceAdapter is null until the service connects, so it is checked first.
				if (serviceAdapter != null) {
					serviceAdapter.requestSubcribedRosterItem(user);
				} else {
					showToastNotification(R.string.Global_authenticate_first);
				}
			}
		});
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refusing sends the unsubscribe request, with the same null check as accepting.
				if (serviceAdapter != null) {
					serviceAdapter.requestUnSubcribedRosterItem(user);
				} else {
					showToastNotification(R.string.Global_authenticate_first);
				}
			}
		});
		dialog.show();
	}
}
