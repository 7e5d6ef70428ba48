package com.tordalia.client.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tordalia.app.MyApplication;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.data.RosterProvider.RosterConstants;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.file.FileReceiverTask;
import com.tordalia.client.file.OFFileUploadTask;
import com.tordalia.client.file.SendFileTask;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.iqprovider.CardIQProvider;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * The Smack connection of the logged-in user: login to MyApplication.XMPP_CUSTOMSERVER (service
 * XMPP_SERVERNAME, resource XMPP_RESOURSE) with the user name and password of ChatConfiguration;
 * the friends (roster entries both sides agreed to) with their cards are kept in RosterProvider,
 * messages in ChatProvider; files go by XMPP file transfer when the peer is online, else by
 * upload to UPFILE_URL; the own card (vcard-temp) is read at login and written when it changes.
 */
public class SmackableImp {

	private static final String TAG = "SmackableImp";

	public static final int OFFLINE = 0;
	public static final int CONNECTING = 1;
	public static final int ONLINE = 2;
	public static final int DISCONNECTING = 3;

	/** message properties carrying ChatProvider's msgtype and extrajson */
	public static final String PROP_MSGTYPE = "msgtype";
	public static final String PROP_EXTRAJSON = "extrajson";

	private static final int PACKET_TIMEOUT = 30000;

	static {
		ProviderManager.getInstance().addIQProvider(CardIQProvider.ELEMENT, CardIQProvider.NAMESPACE, new CardIQProvider());
		SmackConfiguration.setPacketReplyTimeout(PACKET_TIMEOUT);
	}

	private final ChatConfiguration mConfig;
	private final ContentResolver mContentResolver;
	private final Service mService;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** card fetches / uploads and roster table updates, off Smack's listener thread */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	/** Links to files uploaded while offline, sent at the next login. */
	private final List<Message> mUnsentFileLinks = Collections.synchronizedList(new ArrayList<Message>());

	private XMPPConnection mXMPPConnection;
	private boolean mListenersRegistered;
	private Roster mRoster;
	private FileTransferManager mFileTransferManager;
	private XMPPServiceCallback mServiceCallBack;
	private volatile int mState = OFFLINE;
	private volatile String mLastError;
	/** the own card changed while offline: upload it at the next login instead of reading the server's */
	private volatile boolean mMyCardNeedSync;

	public SmackableImp(ChatConfiguration config, ContentResolver contentResolver, Service service) {
		mConfig = config;
		mContentResolver = contentResolver;
		mService = service;
	}

	public void registerCallback(XMPPServiceCallback callBack) {
		mServiceCallBack = callBack;
	}

	public void unRegisterCallback() {
		mServiceCallBack = null;
	}

	// ------------------------------------------------------------------ connection

	/**
	 * Connects and logs in (blocking; call it off the UI thread). create_account first registers
	 * the account on the server. Returns whether the user is logged in.
	 */
	public synchronized boolean doConnect(boolean create_account) {
		if (isAuthenticated()) {
			return true;
		}
		if (TextUtils.isEmpty(mConfig.userName)) {
			setState(OFFLINE, "no user");
			return false;
		}
		setState(CONNECTING, null);
		try {
			if (mXMPPConnection == null || !MyApplication.XMPP_CUSTOMSERVER.equals(mXMPPConnection.getHost())) {
				initXMPPConnection();
			}
			if (!mXMPPConnection.isConnected()) {
				mXMPPConnection.connect();
			}
			if (!mListenersRegistered) {
				// Smack takes connection listeners and file transfer only on a connected connection
				registerListeners();
				mListenersRegistered = true;
			}
			String user = getLoginUser();
			if (create_account) {
				try {
					new AccountManager(mXMPPConnection).createAccount(user, mConfig.password);
				} catch (XMPPException e) {
					Log.w(TAG, "create account: " + e.getMessage());
				}
			}
			if (!mXMPPConnection.isAuthenticated()) {
				mXMPPConnection.login(user, mConfig.password, mConfig.ressource);
			}
			onLoggedIn();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "connect failed", e);
			if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
				mXMPPConnection.disconnect();
			}
			setState(OFFLINE, e.getMessage() == null ? e.toString() : e.getMessage());
			return false;
		}
	}

	private String getLoginUser() {
		return StringUtils.escapeNode(mConfig.userName.toLowerCase(Locale.US).trim());
	}

	private void initXMPPConnection() {
		ConnectionConfiguration config = new ConnectionConfiguration(MyApplication.XMPP_CUSTOMSERVER, mConfig.port,
				MyApplication.XMPP_SERVERNAME);
		config.setSecurityMode(mConfig.require_ssl ? ConnectionConfiguration.SecurityMode.required
				: ConnectionConfiguration.SecurityMode.enabled);
		config.setReconnectionAllowed(mConfig.autoReconnect);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(true);
		config.setDebuggerEnabled(ChatConfiguration.smackdebug);
		mXMPPConnection = new XMPPConnection(config);
		mListenersRegistered = false;
	}

	private void registerListeners() {
		mXMPPConnection.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosed() {
				setState(OFFLINE, null);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				setState(OFFLINE, e.getMessage());
			}

			@Override
			public void reconnectingIn(int seconds) {
				if (mState != CONNECTING) {
					setState(CONNECTING, null);
				}
			}

			@Override
			public void reconnectionSuccessful() {
				// Smack logs in again by itself; presence, roster and unsent messages follow
				mWorker.execute(new Runnable() {
					@Override
					public void run() {
						if (isAuthenticated()) {
							afterLogin();
						}
					}
				});
			}

			@Override
			public void reconnectionFailed(Exception e) {
				setState(OFFLINE, e.getMessage());
			}
		});
		mXMPPConnection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				onMessage((Message) packet);
			}
		}, new PacketTypeFilter(Message.class));
		mXMPPConnection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				onPresence((Presence) packet);
			}
		}, new PacketTypeFilter(Presence.class));
		mFileTransferManager = new FileTransferManager(mXMPPConnection);
		mFileTransferManager.addFileTransferListener(new FileTransferListener() {
			@Override
			public void fileTransferRequest(final FileTransferRequest request) {
				// accepted and saved by the task, on a pool thread so a long transfer holds up nothing
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						new FileReceiverTask(mService, SmackableImp.this, mServiceCallBack)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
					}
				});
			}
		});
	}

	private void onLoggedIn() {
		mRoster = mXMPPConnection.getRoster();
		mRoster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		mRoster.addRosterListener(new RosterListener() {
			@Override
			public void entriesAdded(Collection<String> addresses) {
				updateRosterEntries(addresses);
			}

			@Override
			public void entriesUpdated(Collection<String> addresses) {
				updateRosterEntries(addresses);
			}

			@Override
			public void entriesDeleted(Collection<String> addresses) {
				for (String address : addresses) {
					deleteRosterRow(getJabberID(address));
				}
			}

			@Override
			public void presenceChanged(Presence presence) {
				updatePresence(presence);
			}
		});
		afterLogin();
	}

	/**
	 * After each login: own card, presence, online state, unsent messages, friends and their
	 * cards. The own card comes first: the friend requests the server kept arrive right after the
	 * presence, and its SUBSCRIBEAUTH decides whether they wait for the user's answer.
	 */
	private void afterLogin() {
		syncMyCardAtLogin();
		Presence presence = new Presence(Presence.Type.available);
		if (!TextUtils.isEmpty(mConfig.statusMessage)) {
			presence.setStatus(mConfig.statusMessage);
		}
		presence.setPriority(mConfig.priority);
		mXMPPConnection.sendPacket(presence);
		setState(ONLINE, null);
		sendUnsentMessages();
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				syncRoster();
			}
		});
	}

	public boolean isAuthenticated() {
		return mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated();
	}

	public int getConnectionState() {
		return mState;
	}

	/** The reason of the last failure or disconnection, null when none. */
	public String getLastError() {
		return mLastError;
	}

	public synchronized void disconnect() {
		if (mXMPPConnection == null) {
			return;
		}
		setState(DISCONNECTING, null);
		if (mXMPPConnection.isConnected()) {
			mXMPPConnection.disconnect();
		}
		setState(OFFLINE, null);
	}

	private void setState(int state, String reason) {
		mState = state;
		mLastError = reason;
		if (mServiceCallBack != null) {
			mServiceCallBack.connectionStateChanged();
		}
	}

	/** The bare jid of a (full) jid as the tables keep it: "Bob@dinaim/CheXingZhe" gives "bob@dinaim". */
	public String getJabberID(String from) {
		return from == null ? null : StringUtils.parseBareAddress(from).toLowerCase(Locale.US);
	}

	// ------------------------------------------------------------------ messages

	private void onMessage(Message message) {
		if (message.getType() == Message.Type.error || message.getType() == Message.Type.groupchat
				|| message.getBody() == null) {
			return;
		}
		String from = getJabberID(message.getFrom());
		int msgtype = ChatConstants.TYPE_TEXT;
		Object type = message.getProperty(PROP_MSGTYPE);
		if (type instanceof Integer) {
			msgtype = (Integer) type;
		}
		String extrajson = (String) message.getProperty(PROP_EXTRAJSON);
		MessageWrapper wrapper = MessageWrapper.fromJson(extrajson);
		String filepath = null;
		int progress = 0;
		if ((msgtype == ChatConstants.TYPE_PICTURE || msgtype == ChatConstants.TYPE_VOICE) && wrapper != null) {
			filepath = wrapper.getUrl();
			progress = 100;
		}
		long date = System.currentTimeMillis();
		PacketExtension delay = message.getExtension("delay", "urn:xmpp:delay");
		if (delay == null) {
			delay = message.getExtension("x", "jabber:x:delay");
		}
		if (delay instanceof DelayInformation && ((DelayInformation) delay).getStamp() != null) {
			date = ((DelayInformation) delay).getStamp().getTime();
		}
		ContentValues values = new ContentValues();
		values.put(ChatConstants.PACKET_ID, message.getPacketID());
		values.put(ChatConstants.USER, mConfig.userName);
		values.put(ChatConstants.JID, from);
		values.put(ChatConstants.DIRECTION, ChatConstants.INCOMING);
		values.put(ChatConstants.DELIVERY_STATUS, 0);
		values.put(ChatConstants.DATE, date);
		values.put(ChatConstants.MESSAGE, message.getBody());
		values.put(ChatConstants.MSGTYPE, msgtype);
		values.put(ChatConstants.FILEPATH, filepath);
		values.put(ChatConstants.FILEPROGRESS, progress);
		values.put(ChatConstants.EXTRAJSON, extrajson);
		mContentResolver.insert(ChatProvider.CONTENT_URI, values);
		if (mServiceCallBack != null) {
			mServiceCallBack.newMessage(from, message.getBody());
		}
		fetchStrangerCard(from);
	}

	public void sendMessage(String user, String text) {
		sendChatMessage(getJabberID(XMPPHelper.getJid(user)), text, ChatConstants.TYPE_TEXT, null);
	}

	/** A shared location: the address is the text, the point goes in the wrapper. */
	public void sendLocation(String user, double lat, double lon, String address) {
		MessageWrapper wrapper = new MessageWrapper();
		wrapper.setLat(lat);
		wrapper.setLon(lon);
		wrapper.setMessage(address);
		sendChatMessage(getJabberID(XMPPHelper.getJid(user)), address, ChatConstants.TYPE_LOCATION, wrapper);
	}

	/** A driving trace (segment of a vehicle's track) picked in CarHistoryListActivity. */
	public void sendTrace(String user, MessageWrapper trace) {
		String text = ChatConstants.getFileTypeString(ChatConstants.TYPE_TRACE);
		trace.setMessage(text);
		sendChatMessage(getJabberID(XMPPHelper.getJid(user)), text, ChatConstants.TYPE_TRACE, trace);
	}

	/**
	 * Stores the message as sent by me (read = 0 while it is not sent) and sends it when logged
	 * in; unsent ones go out at the next login.
	 */
	private void sendChatMessage(String jid, String text, int msgtype, MessageWrapper wrapper) {
		Message message = newMessage(jid, text, msgtype, wrapper);
		ContentValues values = new ContentValues();
		values.put(ChatConstants.PACKET_ID, message.getPacketID());
		values.put(ChatConstants.USER, mConfig.userName);
		values.put(ChatConstants.JID, jid);
		values.put(ChatConstants.DIRECTION, ChatConstants.OUTGOING);
		values.put(ChatConstants.DELIVERY_STATUS, 0);
		values.put(ChatConstants.DATE, System.currentTimeMillis());
		values.put(ChatConstants.MESSAGE, text);
		values.put(ChatConstants.MSGTYPE, msgtype);
		values.put(ChatConstants.FILEPROGRESS, 100);
		values.put(ChatConstants.EXTRAJSON, wrapper == null ? null : wrapper.toJson());
		Uri row = mContentResolver.insert(ChatProvider.CONTENT_URI, values);
		if (isAuthenticated() && row != null) {
			mXMPPConnection.sendPacket(message);
			markSent(row);
		}
	}

	private Message newMessage(String jid, String text, int msgtype, MessageWrapper wrapper) {
		Message message = new Message(jid, Message.Type.chat);
		message.setBody(text);
		if (msgtype != ChatConstants.TYPE_TEXT) {
			message.setProperty(PROP_MSGTYPE, msgtype);
		}
		if (wrapper != null) {
			message.setProperty(PROP_EXTRAJSON, wrapper.toJson());
		}
		return message;
	}

	private void markSent(Uri row) {
		ContentValues values = new ContentValues();
		values.put(ChatConstants.DELIVERY_STATUS, 1);
		mContentResolver.update(row, values, null, null);
	}

	/** Text, location and trace messages stored while offline, and the links of files uploaded then. */
	private void sendUnsentMessages() {
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, ChatConstants.getRequiredColumns(),
				ChatConstants.USER + " = ? AND " + ChatConstants.DIRECTION + " = ? AND " + ChatConstants.DELIVERY_STATUS
						+ " = 0 AND " + ChatConstants.MSGTYPE + " IN (?, ?, ?)",
				new String[] { mConfig.userName, String.valueOf(ChatConstants.OUTGOING), String.valueOf(ChatConstants.TYPE_TEXT),
						String.valueOf(ChatConstants.TYPE_LOCATION), String.valueOf(ChatConstants.TYPE_TRACE) },
				ChatConstants._ID + " ASC");
		try {
			while (cursor.moveToNext() && isAuthenticated()) {
				MessageWrapper wrapper = MessageWrapper.fromJson(cursor.getString(cursor.getColumnIndex(ChatConstants.EXTRAJSON)));
				Message message = newMessage(cursor.getString(cursor.getColumnIndex(ChatConstants.JID)),
						cursor.getString(cursor.getColumnIndex(ChatConstants.MESSAGE)),
						cursor.getInt(cursor.getColumnIndex(ChatConstants.MSGTYPE)), wrapper);
				message.setPacketID(cursor.getString(cursor.getColumnIndex(ChatConstants.PACKET_ID)));
				mXMPPConnection.sendPacket(message);
				markSent(Uri.withAppendedPath(ChatProvider.CONTENT_URI, cursor.getString(0)));
			}
		} finally {
			cursor.close();
		}
		while (isAuthenticated() && !mUnsentFileLinks.isEmpty()) {
			mXMPPConnection.sendPacket(mUnsentFileLinks.remove(0));
		}
	}

	// ------------------------------------------------------------------ files

	/**
	 * A picture or voice file: by XMPP file transfer when the peer is online, else uploaded to
	 * UPFILE_URL and sent as a link (OFFileUploadTask).
	 */
	public void sendFile(String user, String path) {
		String jid = getJabberID(XMPPHelper.getJid(user));
		String fullJid = null;
		if (isAuthenticated() && mRoster != null) {
			Presence presence = mRoster.getPresence(jid);
			if (presence.isAvailable() && !TextUtils.isEmpty(StringUtils.parseResource(presence.getFrom()))) {
				fullJid = presence.getFrom();
			}
		}
		if (fullJid != null) {
			new SendFileTask(mService, this, mFileTransferManager, path, jid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					fullJid);
		} else {
			new OFFileUploadTask(mService, this, jid, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					mConfig.jabberID);
		}
	}

	/** Sends the link to a file uploaded by OFFileUploadTask (its chat row exists already). */
	public void setFileMessage(String toJid, MessageWrapper wrapper) {
		int msgtype = ChatConstants.getFileTypeByMime(wrapper.getMime_type());
		Message message = newMessage(getJabberID(toJid), wrapper.getMessage(), msgtype, wrapper);
		if (!isAuthenticated()) {
			Log.w(TAG, "file link kept for the next login, offline: " + wrapper.getUrl());
			mUnsentFileLinks.add(message);
			return;
		}
		mXMPPConnection.sendPacket(message);
	}

	/**
	 * Stores a file message. fromMe 1 sent / 0 received; read 1 for sent ones, 0 for received;
	 * pid the packet or stream id.
	 */
	public Uri addChatFileToDB(int msgtype, int fromMe, String jid, String message, int fileprogress, String filePath,
			int read, long date, String pid) {
		ContentValues values = new ContentValues();
		values.put(ChatConstants.PACKET_ID, pid);
		values.put(ChatConstants.USER, mConfig.userName);
		values.put(ChatConstants.JID, getJabberID(jid));
		values.put(ChatConstants.DIRECTION, fromMe);
		values.put(ChatConstants.DELIVERY_STATUS, read);
		values.put(ChatConstants.DATE, date);
		values.put(ChatConstants.MESSAGE, message);
		values.put(ChatConstants.MSGTYPE, msgtype);
		values.put(ChatConstants.FILEPATH, filePath);
		values.put(ChatConstants.FILEPROGRESS, fileprogress);
		return mContentResolver.insert(ChatProvider.CONTENT_URI, values);
	}

	public void updateFileSendProgressInDB(Uri rowUri, String message, int progress) {
		if (rowUri == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(ChatConstants.MESSAGE, message);
		values.put(ChatConstants.FILEPROGRESS, progress);
		mContentResolver.update(rowUri, values, null, null);
	}

	// ------------------------------------------------------------------ friends

	/**
	 * Puts user in the own roster with the remark name alias and asks to become friends;
	 * authMsg is the verification message shown to the other side ("" for none).
	 */
	public void addRosterItem(String user, String alias, String authMsg) {
		if (!isAuthenticated()) {
			return;
		}
		String jid = getJabberID(XMPPHelper.getJid(user));
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.SET);
		rosterPacket.addRosterItem(new RosterPacket.Item(jid, TextUtils.isEmpty(alias) ? null : alias));
		if (sendAndWait(rosterPacket) == null) {
			return;
		}
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo(jid);
		if (!TextUtils.isEmpty(authMsg)) {
			subscribe.setStatus(authMsg);
		}
		mXMPPConnection.sendPacket(subscribe);
	}

	/** Ends the friendship on both sides (the server cancels both subscriptions). */
	public void removeRosterItem(String user) {
		String jid = getJabberID(XMPPHelper.getJid(user));
		if (isAuthenticated()) {
			RosterEntry entry = mRoster.getEntry(jid);
			if (entry != null) {
				try {
					mRoster.removeEntry(entry);
				} catch (XMPPException e) {
					Log.e(TAG, "removeRosterItem " + jid, e);
					return;
				}
			}
		}
		deleteRosterRow(jid);
	}

	/** Sets the remark name of a friend. */
	public void renameRosterItem(String user, String newName) {
		String jid = getJabberID(XMPPHelper.getJid(user));
		if (isAuthenticated()) {
			RosterEntry entry = mRoster.getEntry(jid);
			if (entry != null) {
				entry.setName(newName);
			}
		}
		ContentValues values = new ContentValues();
		values.put(RosterConstants.ALIAS, newName);
		mContentResolver.update(RosterProvider.CONTENT_URI, values, RosterConstants.USER + " = ? AND " + RosterConstants.JID
				+ " = ?", new String[] { mConfig.userName, jid });
	}

	/** Answers yes to user's friend request and asks back, so both become friends. */
	public void requestSubscribed(String user) {
		if (!isAuthenticated()) {
			return;
		}
		String jid = getJabberID(XMPPHelper.getJid(user));
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(jid);
		mXMPPConnection.sendPacket(subscribed);
		RosterEntry entry = mRoster.getEntry(jid);
		boolean asked = entry != null && (entry.getType() == RosterPacket.ItemType.to
				|| entry.getType() == RosterPacket.ItemType.both || entry.getStatus() != null);
		if (!asked) {
			addRosterItem(jid, null, null);
		}
	}

	/** Answers no to user's friend request. */
	public void requestUnSubscribed(String user) {
		if (!isAuthenticated()) {
			return;
		}
		Presence unsubscribed = new Presence(Presence.Type.unsubscribed);
		unsubscribed.setTo(getJabberID(XMPPHelper.getJid(user)));
		mXMPPConnection.sendPacket(unsubscribed);
	}

	/**
	 * A friend request is accepted at once when we asked that user first or when the own card
	 * does not ask for verification (SUBSCRIBEAUTH not "1"); otherwise the user answers it.
	 */
	private void onPresence(Presence presence) {
		String from = getJabberID(presence.getFrom());
		if (presence.getType() == Presence.Type.subscribe) {
			RosterEntry entry = mRoster == null ? null : mRoster.getEntry(from);
			boolean asked = entry != null && (entry.getType() == RosterPacket.ItemType.to
					|| entry.getType() == RosterPacket.ItemType.both || entry.getStatus() != null);
			Card myCard = MyCardManager.getInstance().getCard(mService);
			boolean needAuth = myCard != null && "1".equals(myCard.getSubsceribeAuth());
			boolean accept = asked || !needAuth;
			if (accept) {
				requestSubscribed(from);
			}
			if (mServiceCallBack != null && !asked) {
				mServiceCallBack.friendRequest(from, presence.getStatus(), accept);
			}
		} else if (presence.getType() == Presence.Type.unsubscribe) {
			Presence unsubscribed = new Presence(Presence.Type.unsubscribed);
			unsubscribed.setTo(from);
			mXMPPConnection.sendPacket(unsubscribed);
		}
	}

	private void updateRosterEntries(final Collection<String> addresses) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				for (String address : addresses) {
					RosterEntry entry = mRoster.getEntry(address);
					if (entry == null) {
						continue;
					}
					if (isFriend(entry)) {
						saveRosterEntry(entry, null);
					} else {
						deleteRosterRow(getJabberID(address));
					}
				}
			}
		});
	}

	/** A friend is an entry whose presence we receive (the other side said yes). */
	private static boolean isFriend(RosterEntry entry) {
		return entry.getType() == RosterPacket.ItemType.to || entry.getType() == RosterPacket.ItemType.both;
	}

	/** Rewrites the friends of the own user from the roster and fetches every friend's card. */
	private void syncRoster() {
		Roster roster = mRoster;
		if (roster == null) {
			return;
		}
		Set<String> friends = new HashSet<String>();
		List<RosterEntry> entries = new ArrayList<RosterEntry>(roster.getEntries());
		for (RosterEntry entry : entries) {
			if (isFriend(entry)) {
				friends.add(getJabberID(entry.getUser()));
				saveRosterEntry(entry, null);
			}
		}
		Cursor cursor = mContentResolver.query(RosterProvider.CONTENT_URI, new String[] { RosterConstants.JID },
				RosterConstants.USER + " = ?", new String[] { mConfig.userName }, null);
		List<String> gone = new ArrayList<String>();
		while (cursor.moveToNext()) {
			if (!friends.contains(cursor.getString(0))) {
				gone.add(cursor.getString(0));
			}
		}
		cursor.close();
		for (String jid : gone) {
			deleteRosterRow(jid);
		}
		for (RosterEntry entry : entries) {
			if (isFriend(entry) && isAuthenticated()) {
				Card card = loadCard(getJabberID(entry.getUser()));
				if (card != null) {
					saveRosterEntry(entry, card);
				}
			}
		}
	}

	/** Inserts or updates the friend's row; card null keeps the stored card (a new friend's is fetched). */
	private void saveRosterEntry(RosterEntry entry, Card card) {
		String jid = getJabberID(entry.getUser());
		String selection = RosterConstants.USER + " = ? AND " + RosterConstants.JID + " = ?";
		String[] args = new String[] { mConfig.userName, jid };
		ContentValues values = new ContentValues();
		values.put(RosterConstants.ALIAS, entry.getName());
		Presence presence = mRoster.getPresence(jid);
		values.put(RosterConstants.STATUS_MODE, presence.isAvailable() ? 1 : 0);
		values.put(RosterConstants.STATUS_MESSAGE, presence.getStatus());
		if (card != null) {
			values.put(RosterConstants.INFO, card.toXML());
		}
		if (mContentResolver.update(RosterProvider.CONTENT_URI, values, selection, args) == 0) {
			values.put(RosterConstants.USER, mConfig.userName);
			values.put(RosterConstants.JID, jid);
			mContentResolver.insert(RosterProvider.CONTENT_URI, values);
			if (card == null) {
				final RosterEntry newFriend = entry;
				mWorker.execute(new Runnable() {
					@Override
					public void run() {
						Card c = loadCard(getJabberID(newFriend.getUser()));
						if (c != null) {
							saveRosterEntry(newFriend, c);
						}
					}
				});
			}
		}
	}

	private void updatePresence(Presence presence) {
		String jid = getJabberID(presence.getFrom());
		ContentValues values = new ContentValues();
		values.put(RosterConstants.STATUS_MODE, presence.isAvailable() ? 1 : 0);
		values.put(RosterConstants.STATUS_MESSAGE, presence.getStatus());
		mContentResolver.update(RosterProvider.CONTENT_URI, values, RosterConstants.USER + " = ? AND " + RosterConstants.JID
				+ " = ?", new String[] { mConfig.userName, jid });
	}

	private void deleteRosterRow(String jid) {
		mContentResolver.delete(RosterProvider.CONTENT_URI, RosterConstants.USER + " = ? AND " + RosterConstants.JID + " = ?",
				new String[] { mConfig.userName, jid });
	}

	// ------------------------------------------------------------------ cards (vcard-temp)

	/** The user's card from the server, also kept in the local vCard cache; null when none or offline. */
	private Card loadCard(String jid) {
		CardIQProvider.CardIQ request = new CardIQProvider.CardIQ(null);
		request.setType(IQ.Type.GET);
		request.setTo(jid);
		IQ reply = sendAndWait(request);
		if (!(reply instanceof CardIQProvider.CardIQ)) {
			return null;
		}
		String xml = ((CardIQProvider.CardIQ) reply).getCardXml();
		Card card = xml == null ? null : Card.create(xml);
		if (card != null && jid != null) {
			new VCardLocalAdapter(mService).insert(jid, XMPPHelper.getUserFromJid(jid), card);
		}
		return card;
	}

	/** A stranger's card is fetched once, for the name and avatar of the conversation. */
	private void fetchStrangerCard(final String jid) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (mRoster != null && !mRoster.contains(jid) && !new VCardLocalAdapter(mService).hasInsert(jid)) {
					loadCard(jid);
				}
			}
		});
	}

	/** Called when MyCardManager's card changed (CardNeedSyncEvent): writes it to the server. */
	public void syncMyCard() {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (!uploadMyCard()) {
					mMyCardNeedSync = true;
				}
			}
		});
	}

	private boolean uploadMyCard() {
		Card card = MyCardManager.getInstance().getCard(mService);
		if (card == null || !isAuthenticated()) {
			return false;
		}
		CardIQProvider.CardIQ set = new CardIQProvider.CardIQ(card.toXML());
		set.setType(IQ.Type.SET);
		return sendAndWait(set) != null;
	}

	/**
	 * At login the server's card replaces the stored one (MyCardManager.xmppWriteCard fills in
	 * nickname, gender and the own cars and asks for an upload); a card changed while offline is
	 * uploaded instead.
	 */
	private void syncMyCardAtLogin() {
		if (mMyCardNeedSync) {
			if (uploadMyCard()) {
				mMyCardNeedSync = false;
			}
			return;
		}
		Card card = loadCard(null);
		if (card == null) {
			card = MyCardManager.getInstance().getCard(mService);
		}
		MyCardManager.getInstance().xmppWriteCard(mService, card != null ? card : new Card());
	}

	/** Sends an IQ and waits for its answer; null on an error answer, a timeout or when offline. */
	private IQ sendAndWait(IQ request) {
		XMPPConnection connection = mXMPPConnection;
		if (connection == null || !connection.isAuthenticated()) {
			return null;
		}
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(request.getPacketID()));
		try {
			connection.sendPacket(request);
			IQ reply = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			if (reply == null || reply.getType() == IQ.Type.ERROR) {
				Log.w(TAG, "no answer to " + request.getChildElementXML() + ": " + (reply == null ? "timeout" : reply.getError()));
				return null;
			}
			return reply;
		} finally {
			collector.cancel();
		}
	}

}
