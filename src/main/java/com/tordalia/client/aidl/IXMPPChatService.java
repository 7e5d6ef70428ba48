/*
 * Written in the form the aidl tool generates from:
 *
 * package com.tordalia.client.aidl;
 * import com.tordalia.client.aidl.MessageWrapper;
 * interface IXMPPChatService {
 *     void sendMessage(String user, String message);
 *     void sendFile(String user, String path);
 *     void sendLocation(String user, double lat, double lon, String address);
 *     void sendTrace(String user, in MessageWrapper trace);
 *     boolean isAuthenticated();
 *     void clearNotifications(String user);
 * }
 */
package com.tordalia.client.aidl;

/** The chat side of XMPPService: sending to one peer (binder of a bind intent with action XMPPService.ACTION_CHAT). */
public interface IXMPPChatService extends android.os.IInterface {

	/**
	 * Service-side base: the service extends it and implements the six methods, and onTransact
	 * turns each incoming transaction into a call on one of them.
	 */
	public static abstract class Stub extends android.os.Binder implements com.tordalia.client.aidl.IXMPPChatService {
		/**
		 * Written as interface token by every Proxy call and checked by onTransact, so both ends
		 * must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPChatService";

		public Stub() {
			// Registers this object as the local implementation, which lets asInterface hand it
			// back directly to callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null stays null, a binder living in this process yields the Stub itself so calls run
		 * directly without parcels, and any other binder is wrapped in a new Proxy that parcels
		 * each call.
		 */
		public static com.tordalia.client.aidl.IXMPPChatService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.tordalia.client.aidl.IXMPPChatService))) {
				return ((com.tordalia.client.aidl.IXMPPChatService) iin);
			}
			return new com.tordalia.client.aidl.IXMPPChatService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			// Answers the platform's descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sendMessage: {
				// Fails the transaction when the interface token is not DESCRIPTOR, before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				// Arguments are read in exactly the order the Proxy wrote them; swapping two reads
				// would hand user and message to the wrong parameters.
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.sendMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendFile: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.sendFile(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendLocation: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				double _arg1;
				// Latitude then longitude, both as doubles, matching sendLocation in the Proxy.
				_arg1 = data.readDouble();
				double _arg2;
				_arg2 = data.readDouble();
				java.lang.String _arg3;
				_arg3 = data.readString();
				this.sendLocation(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendTrace: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.tordalia.client.aidl.MessageWrapper _arg1;
				// A leading int tells whether a MessageWrapper follows: 0 means the Proxy was
				// given null, anything else means the object's fields follow and CREATOR rebuilds
				// it.
				if ((0 != data.readInt())) {
					_arg1 = com.tordalia.client.aidl.MessageWrapper.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.sendTrace(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isAuthenticated();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_clearNotifications: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.clearNotifications(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder, which handles the platform's own transactions and
			// returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side proxy for a service in another process; each method packs its arguments into
		 * a parcel, sends it with transact and unpacks the reply.
		 */
		private static class Proxy implements com.tordalia.client.aidl.IXMPPChatService {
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
			public void sendMessage(java.lang.String user, java.lang.String message) throws android.os.RemoteException {
				// Parcels come from a shared pool and go back to it in finally, even when transact
				// throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(message);
					// Flags 0 make this a blocking call: the caller waits until the service's
					// onTransact has run.
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					// Rethrows on this side an exception the service wrote into the reply; a
					// normal reply carries none.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendFile(java.lang.String user, java.lang.String path) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(path);
					mRemote.transact(Stub.TRANSACTION_sendFile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendLocation(java.lang.String user, double lat, double lon, java.lang.String address) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeDouble(lat);
					_data.writeDouble(lon);
					_data.writeString(address);
					mRemote.transact(Stub.TRANSACTION_sendLocation, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendTrace(java.lang.String user, com.tordalia.client.aidl.MessageWrapper trace) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					// Writes the presence flag that onTransact reads before rebuilding the trace.
					if ((trace != null)) {
						_data.writeInt(1);
						trace.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_sendTrace, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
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
			public void clearNotifications(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_clearNotifications, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in declaration order; Proxy and onTransact
		 * must agree on them, so both ends need to be built from this same file.
		 */
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_sendFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_sendTrace = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_isAuthenticated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_clearNotifications = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
	}

	public void sendMessage(java.lang.String user, java.lang.String message) throws android.os.RemoteException;

	public void sendFile(java.lang.String user, java.lang.String path) throws android.os.RemoteException;

	public void sendLocation(java.lang.String user, double lat, double lon, java.lang.String address) throws android.os.RemoteException;

	/**
	 * trace may be null; it is then sent as a 0 flag and arrives as null on the service side.
	 */
	public void sendTrace(java.lang.String user, com.tordalia.client.aidl.MessageWrapper trace) throws android.os.RemoteException;

	public boolean isAuthenticated() throws android.os.RemoteException;

	public void clearNotifications(java.lang.String user) throws android.os.RemoteException;
}
