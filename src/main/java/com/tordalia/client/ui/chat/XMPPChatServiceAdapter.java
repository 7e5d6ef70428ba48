/*
 * Wraps the bound remote chat service for one conversation: every send and the notification
 * clearing go to the jid given at construction. Each call returns quietly when no stub was given.
 * A RemoteException is logged instead of being passed on, so a failed send leaves no trace but the
 * log.
 */
package com.tordalia.client.ui.chat;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPChatService;
import com.tordalia.client.aidl.MessageWrapper;

/**
 * ChatActivity's side of IXMPPChatService, bound to the one peer of the chat. Remote errors are
 * logged here, so callers catch nothing.
 */
public class XMPPChatServiceAdapter {

	private static final String TAG = "XMPPChatServiceAdapter";
	private IXMPPChatService xmppServiceStub;
	private String jabberID;

	public XMPPChatServiceAdapter(IXMPPChatService xmppServiceStub, String jabberID) {
		this.xmppServiceStub = xmppServiceStub;
		this.jabberID = jabberID;
	}

	/**
	 * Text goes to jabberID only; nothing is sent or logged when the stub is null.
	 */
	public void sendMessage(String message) {
		if (xmppServiceStub == null) {
			return;
		}
		try {
			xmppServiceStub.sendMessage(jabberID, message);
		} catch (RemoteException e) {
			Log.e(TAG, "sendMessage", e);
		}
	}

	/** Sends a picture or voice file. */
	public void sendFile(String path) {
		if (xmppServiceStub == null) {
			return;
		}
		try {
			xmppServiceStub.sendFile(jabberID, path);
		} catch (RemoteException e) {
			Log.e(TAG, "sendFile", e);
		}
	}

	public void sendLocation(double lat, double lon, String address) {
		if (xmppServiceStub == null) {
			return;
		}
		try {
			xmppServiceStub.sendLocation(jabberID, lat, lon, address);
		} catch (RemoteException e) {
			Log.e(TAG, "sendLocation", e);
		}
	}

	public void sendTrace(MessageWrapper trace) {
		if (xmppServiceStub == null) {
			return;
		}
		try {
			xmppServiceStub.sendTrace(jabberID, trace);
		} catch (RemoteException e) {
			Log.e(TAG, "sendTrace", e);
		}
	}

	/**
	 * Returns false both when there is no stub and when the remote call fails, so a false here
	 * does not tell those cases apart from a service that is not signed in.
	 */
	public boolean isServiceAuthenticated() {
		if (xmppServiceStub == null) {
			return false;
		}
		try {
			return xmppServiceStub.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isServiceAuthenticated", e);
			return false;
		}
	}

	/** Removes the new-message notification of this chat. */
	public void clearNotifications() {
		if (xmppServiceStub == null) {
			return;
		}
		try {
			xmppServiceStub.clearNotifications(jabberID);
		} catch (RemoteException e) {
			Log.e(TAG, "clearNotifications", e);
		}
	}
}
