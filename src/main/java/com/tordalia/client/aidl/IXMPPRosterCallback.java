/*
 * Written in the form the aidl tool generates from:
 *
 * package com.tordalia.client.aidl;
 * interface IXMPPRosterCallback {
 *     void connectionStatusChanged(int connectedState, String reason);
 * }
 */
package com.tordalia.client.aidl;

/** Told by XMPPService when the chat connection changes (SmackableImp.OFFLINE ... DISCONNECTING). */
public interface IXMPPRosterCallback extends android.os.IInterface {

	/**
	 * Implemented on the UI side; its binder is passed to
	 * IXMPPRosterService.registerRosterCallback, and the service's calls arrive through
	 * onTransact.
	 */
	public static abstract class Stub extends android.os.Binder implements com.tordalia.client.aidl.IXMPPRosterCallback {
		private static final java.lang.String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPRosterCallback";

		public Stub() {
			// Makes asInterface return this object itself to code in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service side gets a new Proxy here for a callback from another process, or the
		 * callback object itself when both run in one process.
		 */
		public static com.tordalia.client.aidl.IXMPPRosterCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.tordalia.client.aidl.IXMPPRosterCallback))) {
				return ((com.tordalia.client.aidl.IXMPPRosterCallback) iin);
			}
			return new com.tordalia.client.aidl.IXMPPRosterCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_connectionStatusChanged: {
				data.enforceInterface(DESCRIPTOR);
				// The state int comes before the reason string, as the Proxy writes them.
				int _arg0 = data.readInt();
				java.lang.String _arg1 = data.readString();
				this.connectionStatusChanged(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.tordalia.client.aidl.IXMPPRosterCallback {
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
			public void connectionStatusChanged(int connectedState, java.lang.String reason) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(connectedState);
					_data.writeString(reason);
					// Flags 0 make this a blocking call, so the service's calling thread waits
					// until the UI's connectionStatusChanged returns or the call fails with
					// RemoteException.
					mRemote.transact(Stub.TRANSACTION_connectionStatusChanged, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The only code of this interface; Proxy and onTransact both rely on it.
		 */
		static final int TRANSACTION_connectionStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * reason may be null, since Parcel string writes and reads carry null.
	 */
	public void connectionStatusChanged(int connectedState, java.lang.String reason) throws android.os.RemoteException;
}
