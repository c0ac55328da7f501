/*
 * Defines the Binder contract for a text-to-speech service. asInterface hands callers the
 * in-process implementation when the binder is local, and a Proxy otherwise. The Proxy writes the
 * interface token and arguments into a Parcel, calls transact with a fixed code, then reads back
 * the exception slot and the result. Stub.onTransact reverses this: it checks the token, reads the
 * arguments in the same order and writes the outcome. Both sides must agree on every code and on
 * the argument order, or a call runs the wrong method or misreads its data.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IR2TTS extends IInterface {
	long speakIt(String text) throws RemoteException;
	void stopIt(long id) throws RemoteException;
	boolean speak(String text, int mode) throws RemoteException;
	void stop() throws RemoteException;
	boolean isSpeaking() throws RemoteException;
	/**
	 * The Proxy sends a null callback as a null binder, so the stub side receives whatever
	 * ITTSCallback.Stub.asInterface makes of a null binder.
	 */
	boolean registerTTSCallback(String string, ITTSCallback callback) throws RemoteException;
	void unregisterTTSCallback(String string) throws RemoteException;

	public static abstract class Stub extends Binder implements IR2TTS {
		private static final String DESCRIPTOR = "qualerix.os.IR2TTS";
		/**
		 * Codes are fixed literals from 1 to 7 and do not follow declaration order; onTransact and
		 * the Proxy must keep using the same numbers.
		 */
		static final int TRANSACTION_isSpeaking = 5;
		static final int TRANSACTION_registerTTSCallback = 6;
		static final int TRANSACTION_speak = 1;
		static final int TRANSACTION_speakIt = 2;
		static final int TRANSACTION_stop = 3;
		static final int TRANSACTION_stopIt = 4;
		static final int TRANSACTION_unregisterTTSCallback = 7;

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// find it, so callers in the same process skip marshalling.
			attachInterface(this, DESCRIPTOR);
		}

		public static IR2TTS asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				// A binder from this process yields the Stub itself. For a remote binder,
				// queryLocalInterface returns null and the binder is wrapped in a new Proxy.
				return iin != null && iin instanceof IR2TTS ? (IR2TTS)iin : new Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// These locals are shared by the switch cases, since Java switch cases share one
			// scope.
			long speechId;
			boolean _status;
			switch (code) {
				case TRANSACTION_speak :
					// enforceInterface checks that the parcel starts with the token the Proxy
					// wrote and throws SecurityException when it differs.
					data.enforceInterface(DESCRIPTOR);
					// Arguments are read in the order Proxy.speak wrote them: the string first,
					// then the int.
					_status = speak(data.readString(), data.readInt());
					reply.writeNoException();
					// Booleans cross as an int of 1 or 0, and the Proxy treats any nonzero value
					// as true.
					reply.writeInt(_status ? 1 : 0);
					return true;
				case TRANSACTION_speakIt :
					data.enforceInterface(DESCRIPTOR);
					speechId = speakIt(data.readString());
					reply.writeNoException();
					reply.writeLong(speechId);
					return true;
				case TRANSACTION_stop :
					data.enforceInterface(DESCRIPTOR);
					stop();
					reply.writeNoException();
					return true;
				case TRANSACTION_stopIt :
					data.enforceInterface(DESCRIPTOR);
					stopIt(data.readLong());
					reply.writeNoException();
					return true;
				case TRANSACTION_isSpeaking :
					data.enforceInterface(DESCRIPTOR);
					_status = isSpeaking();
					reply.writeNoException();
					reply.writeInt(_status ? 1 : 0);
					return true;
				case TRANSACTION_registerTTSCallback :
					data.enforceInterface(DESCRIPTOR);
					// The callback arrives as a strong binder and is turned back into an
					// ITTSCallback before registration.
					_status = registerTTSCallback(data.readString(), ITTSCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					reply.writeInt(_status ? 1 : 0);
					return true;
				case TRANSACTION_unregisterTTSCallback :
					data.enforceInterface(DESCRIPTOR);
					unregisterTTSCallback(data.readString());
					reply.writeNoException();
					return true;
				// Descriptor queries from the framework are answered without a token check,
				// because they carry no token.
				case INTERFACE_TRANSACTION :
					reply.writeString(DESCRIPTOR);
					return true;
				default :
					// Codes not handled above go to Binder's default handling, which covers the
					// framework's own codes.
					return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Each call obtains two pooled Parcels and recycles them in finally, so they return to the
		 * pool even when transact or readException throws.
		 */
		private static class Proxy implements IR2TTS {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean isSpeaking() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				boolean _status;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					// Flags of 0 make this a synchronous call that blocks until the service
					// replies.
					this.mRemote.transact(Stub.TRANSACTION_isSpeaking, _data, _reply, 0);
					// readException rethrows an exception the service recorded in place of
					// writeNoException, before any result is read.
					_reply.readException();
					_status = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return _status;
			}

			@Override
			public boolean registerTTSCallback(String engineName, ITTSCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				boolean _status;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeString(engineName);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(Stub.TRANSACTION_registerTTSCallback, _data, _reply, 0);
					_reply.readException();
					_status = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return _status;
			}

			@Override
			public boolean speak(String text, int flushMode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				boolean _status;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeString(text);
					_data.writeInt(flushMode);
					this.mRemote.transact(Stub.TRANSACTION_speak, _data, _reply, 0);
					_reply.readException();
					_status = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return _status;
			}

			@Override
			public long speakIt(String text) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				long result;
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeString(text);
					this.mRemote.transact(Stub.TRANSACTION_speakIt, _data, _reply, 0);
					_reply.readException();
					result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return result;
			}

			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					this.mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stopIt(long id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeLong(id);
					this.mRemote.transact(Stub.TRANSACTION_stopIt, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterTTSCallback(String engineName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeString(engineName);
					this.mRemote.transact(Stub.TRANSACTION_unregisterTTSCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
