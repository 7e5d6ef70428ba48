/*
 * Written in the form the aidl tool generates from:
 *
 * package com.tordalia.client.aidl;
 * import com.tordalia.client.aidl.IXMPPRosterCallback;
 * interface IXMPPRosterService {
 *     int getConnectionState();
 *     boolean isAuthenticated();
 *     void disconnect();
 *     void addRosterItem(String user, String alias, String authMsg);
 *     void removeRosterItem(String user);
 *     void renameRosterItem(String user, String newName);
 *     void requestSubscribed(String user);
 *     void requestUnSubscribed(String user);
 *     void registerRosterCallback(IXMPPRosterCallback callback);
 *     void unregisterRosterCallback(IXMPPRosterCallback callback);
 * }
 */
package com.tordalia.client.aidl;

/** The roster side of XMPPService: connection state, friends, friend requests (binder of a plain bind intent). */
public interface IXMPPRosterService extends android.os.IInterface {

	/**
	 * Service-side base for the roster interface; the service extends it, and onTransact maps each
	 * of the ten codes onto one method call.
	 */
	public static abstract class Stub extends android.os.Binder implements com.tordalia.client.aidl.IXMPPRosterService {
		/**
		 * Interface token written by every Proxy call and checked by enforceInterface in
		 * onTransact.
		 */
		private static final java.lang.String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPRosterService";

		public Stub() {
			// Registers this object as the local implementation, so asInterface returns it
			// unwrapped inside the service's own process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null, a binder of this process gives the Stub itself, and any other binder is
		 * wrapped in a new Proxy, so two calls with the same remote binder give two distinct Proxy
		 * objects.
		 */
		public static com.tordalia.client.aidl.IXMPPRosterService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.tordalia.client.aidl.IXMPPRosterService))) {
				return ((com.tordalia.client.aidl.IXMPPRosterService) iin);
			}
			return new com.tordalia.client.aidl.IXMPPRosterService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the platform's descriptor query.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getConnectionState: {
				// Checks the interface token before running the call; a mismatch fails the
				// transaction and no method runs.
				data.enforceInterface(DESCRIPTOR);
				// The state is written after the no-exception marker, the order in which the Proxy
				// reads it back.
				int _result = this.getConnectionState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_isAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isAuthenticated();
				reply.writeNoException();
				// true is written as 1 and false as 0.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_disconnect: {
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				// user, alias and authMsg are read in that order, the order in which the Proxy's
				// addRosterItem writes them.
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				this.addRosterItem(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.removeRosterItem(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_renameRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				// user first, then the new name.
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.renameRosterItem(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestSubscribed: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.requestSubscribed(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestUnSubscribed: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.requestUnSubscribed(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerRosterCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.tordalia.client.aidl.IXMPPRosterCallback _arg0;
				// The callback arrives as a binder; asInterface turns it into a Proxy for a UI in
				// another process, or the UI's own object in the same process, and a null binder
				// becomes null.
				_arg0 = com.tordalia.client.aidl.IXMPPRosterCallback.Stub.asInterface(data.readStrongBinder());
				this.registerRosterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterRosterCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.tordalia.client.aidl.IXMPPRosterCallback _arg0;
				// A fresh Proxy is made here too, so across processes the object passed to
				// unregisterRosterCallback is not the one that was registered; matching them needs
				// asBinder(), whose binder stays the same.
				_arg0 = com.tordalia.client.aidl.IXMPPRosterCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterRosterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes outside the ten cases go to Binder's own handling, which covers the platform's
			// transactions and returns false otherwise.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side proxy for a service in another process: each method fills a pooled parcel,
		 * sends it with a blocking transact, rethrows any service-side exception through
		 * readException and recycles both parcels in finally.
		 */
		private static class Proxy implements com.tordalia.client.aidl.IXMPPRosterService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int getConnectionState() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					// Only the token is sent; the state comes back as the single int of the reply.
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getConnectionState, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply before the result is
					// read, so an exception is never mistaken for a state.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isAuthenticated() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAuthenticated, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int reads as true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void disconnect() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Blocks until the service's disconnect method has returned.
					mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addRosterItem(java.lang.String user, java.lang.String alias, java.lang.String authMsg) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written in the order onTransact reads them; a null authMsg travels as null.
					_data.writeString(user);
					_data.writeString(alias);
					_data.writeString(authMsg);
					mRemote.transact(Stub.TRANSACTION_addRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void removeRosterItem(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_removeRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void renameRosterItem(java.lang.String user, java.lang.String newName) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(newName);
					mRemote.transact(Stub.TRANSACTION_renameRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void requestSubscribed(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					// Accepting and refusing a request differ only in the transaction code sent.
					mRemote.transact(Stub.TRANSACTION_requestSubscribed, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void requestUnSubscribed(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_requestUnSubscribed, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerRosterCallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Sends the callback's binder rather than the object, so the service can call
					// back into this process; a null callback goes out as a null binder.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerRosterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterRosterCallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The same binder as at registration is sent, which is what lets the service
					// find the callback again.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterRosterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION; Proxy and onTransact share
		 * them, so both ends must be built from this same file.
		 */
		static final int TRANSACTION_getConnectionState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_isAuthenticated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_addRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_removeRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_renameRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_requestSubscribed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_requestUnSubscribed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_registerRosterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_unregisterRosterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
	}

	/**
	 * XMPPRosterServiceAdapter reads SmackableImp.OFFLINE instead when this call fails or no
	 * service is bound.
	 */
	public int getConnectionState() throws android.os.RemoteException;

	public boolean isAuthenticated() throws android.os.RemoteException;

	public void disconnect() throws android.os.RemoteException;

	public void addRosterItem(java.lang.String user, java.lang.String alias, java.lang.String authMsg) throws android.os.RemoteException;

	public void removeRosterItem(java.lang.String user) throws android.os.RemoteException;

	public void renameRosterItem(java.lang.String user, java.lang.String newName) throws android.os.RemoteException;

	public void requestSubscribed(java.lang.String user) throws android.os.RemoteException;

	public void requestUnSubscribed(java.lang.String user) throws android.os.RemoteException;

	public void registerRosterCallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException;

	/**
	 * Takes the callback given to registerRosterCallback; from a caller in another process it
	 * arrives as a different Proxy object over the same binder.
	 */
	public void unregisterRosterCallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException;
}
