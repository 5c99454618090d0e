/*
 * Server side of the binder interface: a service subclasses this and implements the five
 * operations. onTransact decodes each incoming code, checks the interface token, calls the
 * matching method and writes any result after a no-exception header. asInterface returns this
 * object directly to callers in the same process and wraps a remote binder in
 * DefenderServiceConnectProxy.
 */
package com.sellarel.mcloud.defender;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端Service提供的服务类
 */
public abstract class DefenderServiceConnectStub extends Binder implements
		DefenderServiceConnect {

	/**
	 * Must equal the token the proxy writes, since enforceInterface rejects a call whose token
	 * differs.
	 */
	static final String DESCRIPTOR = "com.sellarel.mcloud.defender.DefenderServiceConnect";

	/**
	 * These codes must match what the proxy sends; they start at 1, the value of
	 * Binder.FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_start = 1;
	static final int TRANSACTION_stop = 2;
	static final int TRANSACTION_restart = 3;
	static final int TRANSACTION_getStatus = 4;
	static final int TRANSACTION_switchCapability = 5;

	public DefenderServiceConnectStub() {
		// Registering under DESCRIPTOR lets queryLocalInterface hand this object back to
		// in-process callers with no Parcel round trip.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static DefenderServiceConnect asInterface(IBinder obj) {
		if (obj == null)
			return null;

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof DefenderServiceConnect)))
			return ((DefenderServiceConnect) iin);

		return new DefenderServiceConnectProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// A descriptor query is answered with DESCRIPTOR and needs no interface token.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_start: {
			data.enforceInterface(DESCRIPTOR);
			start();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_stop: {
			data.enforceInterface(DESCRIPTOR);
			stop();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_restart: {
			data.enforceInterface(DESCRIPTOR);
			restart();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getStatus: {
			data.enforceInterface(DESCRIPTOR);
			String status = getStatus();
			reply.writeNoException();
			reply.writeString(status);
			return true;
		}
		case TRANSACTION_switchCapability: {
			data.enforceInterface(DESCRIPTOR);
			boolean enable = switchEnabled(data.readInt() != 0);
			reply.writeNoException();
			reply.writeInt(enable ? 1 : 0);
			return true;
		}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
