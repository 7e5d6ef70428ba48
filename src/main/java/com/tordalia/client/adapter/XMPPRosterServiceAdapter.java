/*
 * Wraps an IXMPPRosterService binder for UI code: every method returns early when no service was
 * given, then makes the remote call and logs a RemoteException instead of throwing it. Queries
 * fall back to OFFLINE and false, so a UI whose service is gone reads as disconnected. The wrapped
 * reference is fixed at construction, so a new binder needs a new wrapper.
 */
package com.tordalia.client.adapter;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.service.SmackableImp;

/**
 * The screens' side of IXMPPRosterService: remote errors are logged here, so callers catch
 * nothing. A missing service (no binder) answers "offline" and ignores the calls.
 */
public class XMPPRosterServiceAdapter {

	private static final String TAG = "XMPPRosterServiceAdapter";
	private IXMPPRosterService rosterService;

	public XMPPRosterServiceAdapter(IXMPPRosterService rosterService) {
		this.rosterService = rosterService;
	}

	public void registerUICallback(IXMPPRosterCallback uiCallback) {
		// A null callback is dropped here, so this path never sends a null registration to the
		// service.
		if (rosterService == null || uiCallback == null) {
			return;
		}
		try {
			rosterService.registerRosterCallback(uiCallback);
		} catch (RemoteException e) {
			Log.e(TAG, "registerUICallback", e);
		}
	}

	public void unregisterUICallback(IXMPPRosterCallback uiCallback) {
		if (rosterService == null || uiCallback == null) {
			return;
		}
		try {
			rosterService.unregisterRosterCallback(uiCallback);
		} catch (RemoteException e) {
			Log.e(TAG, "unregisterUICallback", e);
		}
	}

	/** One of SmackableImp.OFFLINE, CONNECTING, ONLINE, DISCONNECTING. */
	public int getConnectionState() {
		if (rosterService == null) {
			return SmackableImp.OFFLINE;
		}
		try {
			return rosterService.getConnectionState();
		} catch (RemoteException e) {
			Log.e(TAG, "getConnectionState", e);
			return SmackableImp.OFFLINE;
		}
	}

	/**
	 * True only when a service is present and answers true; a missing service and a failed call
	 * both give false.
	 */
	public boolean isAuthenticated() {
		if (rosterService == null) {
			return false;
		}
		try {
			return rosterService.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isAuthenticated", e);
			return false;
		}
	}

	/**
	 * Asks the service to drop the chat connection; with no service nothing happens.
	 */
	public void disconnect() {
		if (rosterService == null) {
			return;
		}
		try {
			rosterService.disconnect();
		} catch (RemoteException e) {
			Log.e(TAG, "disconnect", e);
		}
	}

	/** Asks the user to become a friend, with the verification message authMsg ("" for none). */
	public void addRosterItem(String user, String alias, String authMsg) {
		if (rosterService == null) {
			return;
		}
		try {
			rosterService.addRosterItem(user, alias, authMsg);
		} catch (RemoteException e) {
			Log.e(TAG, "addRosterItem", e);
		}
	}

	/**
	 * Like the other commands it returns nothing, and a failed call only leaves a log entry.
	 */
	public void removeRosterItem(String user) {
		if (rosterService == null) {
			return;
		}
		try {
			rosterService.removeRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "removeRosterItem", e);
		}
	}

	/** Sets the remark name of a friend. */
	public void setRosterName(String user, String name) {
		if (rosterService == null) {
			return;
		}
		try {
			rosterService.renameRosterItem(user, name);
		} catch (RemoteException e) {
			Log.e(TAG, "setRosterName", e);
		}
	}

	/** Accepts the friend request of user. */
	public void requestSubcribedRosterItem(String user) {
		if (rosterService == null) {
			return;
		}
		try {
			rosterService.requestSubscribed(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestSubcribedRosterItem", e);
		}
	}

	/** Refuses the friend request of user. */
	public void requestUnSubcribedRosterItem(String user) {
		if (rosterService == null) {
			return;
		}
		try {
			rosterService.requestUnSubscribed(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestUnSubcribedRosterItem", e);
		}
	}
}
