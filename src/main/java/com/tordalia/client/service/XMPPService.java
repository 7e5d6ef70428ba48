/*
 * Android service that owns the SmackableImp and turns its callbacks into notifications and remote
 * broadcasts. onCreate reads the configuration, sets this service as SmackableImp's callback and
 * subscribes to EventBus. Each start command tries a login on a separate thread, at most one at a
 * time. Screens use two binders: roster calls are queued on one worker because they block on
 * server answers, and chat calls go straight to SmackableImp. State changes are broadcast to every
 * registered IXMPPRosterCallback; messages and friend requests raise notifications that open the
 * chat or the main screen.
 */
package com.tordalia.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.apai.benchiguanjia.R;
import com.tordalia.app.event.CardNeedSyncEvent;
import com.tordalia.client.aidl.IXMPPChatService;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the chat connection of the logged-in user (SmackableImp). Started by
 * MyApplication.startXmppService after login (extra "create_account" registers the account
 * first); a plain bind intent gets the IXMPPRosterService binder, one with action ACTION_CHAT the
 * IXMPPChatService binder. New messages and friend requests become notifications.
 */
public class XMPPService extends Service implements XMPPServiceCallback {

	private static final String TAG = "XMPPService";

	/**
	 * The bind action that selects mChatBinder in onBind; any other intent gets mRosterBinder.
	 */
	public static final String ACTION_CHAT = "com.tordalia.client.service.XMPPService.CHAT";
	private static final String CHANNEL_ID = "chat";
	/**
	 * One id for all friend requests, so a new request replaces the previous one; message
	 * notifications use a hash of the sender instead.
	 */
	private static final int NOTIFY_FRIEND_REQUEST = 1;

	private ChatConfiguration mConfig;
	private SmackableImp mSmackable;
	private Thread mConnectingThread;
	private NotificationManager mNotificationManager;
	/** roster changes wait for the server's answer, so screens hand them over and go on */
	private final ExecutorService mRosterWorker = Executors.newSingleThreadExecutor();
	/**
	 * Tracks remote callbacks and drops those whose process died; it is killed in onDestroy.
	 */
	private final RemoteCallbackList<IXMPPRosterCallback> mRosterCallbacks = new RemoteCallbackList<IXMPPRosterCallback>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The configuration comes from the default shared preferences and is the same object
		// SmackableImp reads.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		mSmackable = new SmackableImp(mConfig, getContentResolver(), this);
		mSmackable.registerCallback(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26; earlier versions build notifications without
		// one.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.chat_notify_channel),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Registering is what lets onEventBackgroundThread receive CardNeedSyncEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a restart under START_STICKY the system passes a null intent, which means no
		// account creation.
		doConnect(intent != null && intent.getBooleanExtra("create_account", false));
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null && ACTION_CHAT.equals(intent.getAction())) {
			return mChatBinder;
		}
		return mRosterBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The callback is removed first, so the disconnect below raises no callbacks into a
		// destroyed service.
		mSmackable.unRegisterCallback();
		mRosterCallbacks.kill();
		// Disconnecting may block on the network, so it runs off the main thread.
		new Thread("xmpp-disconnect") {
			@Override
			public void run() {
				mSmackable.disconnect();
			}
		}.start();
	}

	/** Logs in on a worker thread, unless a login is already running. */
	private synchronized void doConnect(final boolean createAccount) {
		// A second start while a login is running is dropped, and its create_account flag with it.
		if (mConnectingThread != null && mConnectingThread.isAlive()) {
			return;
		}
		mConnectingThread = new Thread("xmpp-connect") {
			@Override
			public void run() {
				// Blocks until the user is logged in or the attempt fails.
				mSmackable.doConnect(createAccount);
			}
		};
		mConnectingThread.start();
	}

	/** EventBus (MyCardManager): the own card changed. */
	public void onEventBackgroundThread(CardNeedSyncEvent event) {
		// syncMyCard only queues the upload on SmackableImp's worker.
		mSmackable.syncMyCard();
	}

	// ------------------------------------------------------------------ XMPPServiceCallback

	@Override
	public void newMessage(String from, String message) {
		String name = getShowName(from);
		Intent intent = new Intent(this, ChatActivity.class);
		// The jid becomes the intent data, which also keeps the intents of different senders
		// distinct.
		intent.setData(Uri.parse(from));
		intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The sender's hash is the notification id, so each sender has one notification that newer
		// messages replace; clearNotifications cancels it the same way.
		notify(from.hashCode(), name, message, intent);
	}

	@Override
	public void connectionStateChanged() {
		int state = mSmackable.getConnectionState();
		String reason = mSmackable.getLastError();
		// RemoteCallbackList allows one broadcast at a time; the lock keeps state changes from
		// different threads from overlapping.
		synchronized (mRosterCallbacks) {
			int n = mRosterCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					// A dead callback throws RemoteException; it is logged and the other callbacks
					// still get the state.
					mRosterCallbacks.getBroadcastItem(i).connectionStatusChanged(state, reason);
				} catch (RemoteException e) {
					Log.e(TAG, "connectionStatusChanged", e);
				}
			}
			mRosterCallbacks.finishBroadcast();
		}
	}

	@Override
	public void friendRequest(String from, String authMsg, boolean accepted) {
		String name = getShowName(from);
		Intent intent = new Intent(this, CarNetMainActivity.class);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME, from);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_MESSAGE, authMsg);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_SUBROSTER, accepted);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The wording depends on whether the request was already accepted; only a pending request
		// shows the verification message in brackets.
		String text = getString(accepted ? R.string.presence_sub_added : R.string.presence_sub_msg, name);
		if (!accepted && !TextUtils.isEmpty(authMsg)) {
			text = text + "(" + authMsg + ")";
		}
		notify(NOTIFY_FRIEND_REQUEST, getString(R.string.presence_sub_title), text, intent);
	}

	/** Friend's remark name or nickname, else a cached card's nickname, else the user part of the jid. */
	private String getShowName(String jid) {
		// Roster rows are tried first, then the card cache that SmackableImp fills for strangers,
		// then XMPPHelper's fallback.
		LocalRoster roster = new LocalRosterCursorAdapter(this).queryRosterCard(jid);
		if (roster != null) {
			return roster.getShowName();
		}
		Card card = new VCardLocalAdapter(this).getVCard(jid);
		return XMPPHelper.getShowName(jid, card == null ? null : card.getNickName());
	}

	@SuppressWarnings("deprecation")
	private void notify(int id, String title, String text, Intent intent) {
		// FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT replaces the extras of an earlier
		// pending intent with the same request code.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		// The notification id is also the request code, so each notification has its own pending
		// intent.
		PendingIntent pi = PendingIntent.getActivity(this, id, intent, flags);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.cxz_chat_tab_icon_chat).setContentTitle(title).setContentText(text)
				.setContentIntent(pi).setAutoCancel(true).setWhen(System.currentTimeMillis());
		// The ticker and LED options come from the user's configuration.
		if (mConfig.ticker) {
			builder.setTicker(title + ": " + text);
		}
		if (mConfig.isLEDNotify) {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		mNotificationManager.notify(id, builder.build());
	}

	// ------------------------------------------------------------------ binders

	private final IXMPPRosterService.Stub mRosterBinder = new IXMPPRosterService.Stub() {

		@Override
		public int getConnectionState() {
			return mSmackable.getConnectionState();
		}

		@Override
		public boolean isAuthenticated() {
			return mSmackable.isAuthenticated();
		}

		@Override
		public void disconnect() {
			// Runs on the binder thread and blocks it until the connection closes.
			mSmackable.disconnect();
		}

		@Override
		public void addRosterItem(final String user, final String alias, final String authMsg) {
			// Roster calls are queued on mRosterWorker in call order, so the binder call returns
			// before the server answers.
			mRosterWorker.execute(new Runnable() {
				@Override
				public void run() {
					mSmackable.addRosterItem(user, alias, authMsg);
				}
			});
		}

		@Override
		public void removeRosterItem(final String user) {
			mRosterWorker.execute(new Runnable() {
				@Override
				public void run() {
					mSmackable.removeRosterItem(user);
				}
			});
		}

		@Override
		public void renameRosterItem(final String user, final String newName) {
			mRosterWorker.execute(new Runnable() {
				@Override
				public void run() {
					mSmackable.renameRosterItem(user, newName);
				}
			});
		}

		@Override
		public void requestSubscribed(final String user) {
			// The request notification is cleared at once, before the answer is sent.
			mNotificationManager.cancel(NOTIFY_FRIEND_REQUEST);
			mRosterWorker.execute(new Runnable() {
				@Override
				public void run() {
					mSmackable.requestSubscribed(user);
				}
			});
		}

		@Override
		public void requestUnSubscribed(final String user) {
			mNotificationManager.cancel(NOTIFY_FRIEND_REQUEST);
			mRosterWorker.execute(new Runnable() {
				@Override
				public void run() {
					mSmackable.requestUnSubscribed(user);
				}
			});
		}

		@Override
		public void registerRosterCallback(IXMPPRosterCallback callback) {
			// A null callback is ignored.
			if (callback != null) {
				mRosterCallbacks.register(callback);
			}
		}

		@Override
		public void unregisterRosterCallback(IXMPPRosterCallback callback) {
			if (callback != null) {
				mRosterCallbacks.unregister(callback);
			}
		}
	};

	private final IXMPPChatService.Stub mChatBinder = new IXMPPChatService.Stub() {

		@Override
		public void sendMessage(String user, String message) {
			// Chat calls run on the binder thread; the message is stored either way and sent only
			// while authenticated.
			mSmackable.sendMessage(user, message);
		}

		@Override
		public void sendFile(String user, String path) {
			// sendFile starts its task and returns without waiting for the transfer.
			mSmackable.sendFile(user, path);
		}

		@Override
		public void sendLocation(String user, double lat, double lon, String address) {
			mSmackable.sendLocation(user, lat, lon, address);
		}

		@Override
		public void sendTrace(String user, MessageWrapper trace) {
			mSmackable.sendTrace(user, trace);
		}

		@Override
		public boolean isAuthenticated() {
			return mSmackable.isAuthenticated();
		}

		@Override
		public void clearNotifications(String user) {
			// Cancels the id newMessage used, which is the hash of the sender's bare jid string,
			// so the string XMPPHelper.getJid returns here must equal that jid for the ids to
			// match.
			mNotificationManager.cancel(XMPPHelper.getJid(user).hashCode());
		}
	};
}
