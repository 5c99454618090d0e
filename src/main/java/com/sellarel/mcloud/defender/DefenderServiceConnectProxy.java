/*
 * Client-side binder proxy, made by DefenderServiceConnectStub.asInterface when the binder lives
 * in another process. Each method writes the interface token and any argument into a pooled
 * Parcel. It then sends that Parcel through the remote IBinder with the matching transaction code.
 * Before reading a return value, it rethrows any exception the stub reported. Both Parcels are
 * recycled in finally, even when transact or readException throws.
 */
package com.sellarel.mcloud.defender;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DefenderServiceConnectProxy implements DefenderServiceConnect {

	private IBinder mRemote;

	DefenderServiceConnectProxy(IBinder remote) {
		// 通过传进来的Binder初始化
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public void start() throws RemoteException {
		// 获取两个Parcel
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// 写入前面定义的标识DESCRIPTOR
			_data.writeInterfaceToken(DefenderServiceConnectStub.DESCRIPTOR);
			// 通过远程mRemote发送TRANSACTION_start的消息给服务端的Stub
			// 然后服务端的Stub的onTransact()函数中会通过code来判断客户端请求的服务
			mRemote.transact(DefenderServiceConnectStub.TRANSACTION_start, _data, _reply, 0);
			// readException has to come before reading any result, because the stub writes its
			// no-exception header first; it also rethrows a failure raised on the service side.
			_reply.readException();
		} finally {
			// 释放这两个Parcel
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void stop() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DefenderServiceConnectStub.DESCRIPTOR);
			mRemote.transact(DefenderServiceConnectStub.TRANSACTION_stop, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void restart() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DefenderServiceConnectStub.DESCRIPTOR);
			mRemote.transact(DefenderServiceConnectStub.TRANSACTION_restart, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getStatus() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DefenderServiceConnectStub.DESCRIPTOR);
			mRemote.transact(DefenderServiceConnectStub.TRANSACTION_getStatus, _data, _reply, 0);
			_reply.readException();
			// The status string sits right after the exception header in the reply.
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean switchEnabled(boolean enable) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DefenderServiceConnectStub.DESCRIPTOR);
			// The boolean travels as an int, 1 for true and 0 for false; the stub treats any
			// nonzero value as true.
			_data.writeInt(enable ? 1 : 0);
			// Flag 0 makes this a two-way call that waits for the stub's reply.
			mRemote.transact(DefenderServiceConnectStub.TRANSACTION_switchCapability, _data, _reply,0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
