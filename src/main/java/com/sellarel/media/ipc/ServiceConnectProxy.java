/*
 * Every method follows one pattern: obtain data and reply Parcels, write the interface token and
 * any arguments, and transact synchronously. reply.readException then rethrows a failure the
 * service reported, a result is read if there is one, and both Parcels are recycled in finally.
 * call and callForInt serve the methods without arguments; the other three write their arguments
 * inline.
 */
package com.sellarel.media.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sellarel.media.bean.Media;
import com.sellarel.media.player.PlayMode;

import java.util.List;

/**
 * Calling side of IMediaPlayer across processes: writes each call into a Parcel in the order
 * ServiceConnectStub.onTransact reads it, under the same descriptor and transaction codes.
 */
class ServiceConnectProxy implements IMediaPlayer {

	/**
	 * Written first in every request so the receiving side can check which interface the call is
	 * for.
	 */
	private static final String DESCRIPTOR = "com.sellarel.media.aidl.ServiceConnect";

	/**
	 * Codes run consecutively from FIRST_CALL_TRANSACTION; changing one changes which method the
	 * other side runs.
	 */
	private static final int RESET = IBinder.FIRST_CALL_TRANSACTION;
	private static final int SET_MEDIAS = IBinder.FIRST_CALL_TRANSACTION + 1;
	private static final int SET_PLAY_MODE = IBinder.FIRST_CALL_TRANSACTION + 2;
	private static final int STOP = IBinder.FIRST_CALL_TRANSACTION + 3;
	private static final int SEEK_TO = IBinder.FIRST_CALL_TRANSACTION + 4;
	private static final int PLAY = IBinder.FIRST_CALL_TRANSACTION + 5;
	private static final int PAUSE = IBinder.FIRST_CALL_TRANSACTION + 6;
	private static final int PLAY_PREVIOUS = IBinder.FIRST_CALL_TRANSACTION + 7;
	private static final int PLAY_NEXT = IBinder.FIRST_CALL_TRANSACTION + 8;
	private static final int GET_CURRENT_POSITION = IBinder.FIRST_CALL_TRANSACTION + 9;
	private static final int GET_DURATION = IBinder.FIRST_CALL_TRANSACTION + 10;
	private static final int GET_CURRENT_INDEX = IBinder.FIRST_CALL_TRANSACTION + 11;
	private static final int IS_PLAYING = IBinder.FIRST_CALL_TRANSACTION + 12;

	private final IBinder remote;

	ServiceConnectProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void reset() throws RemoteException {
		call(RESET);
	}

	@Override
	public void setMedias(List<Media> medias, boolean autoStart) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// A null list is written as length -1; otherwise its size is written, followed by each
			// Media.
			data.writeTypedList(medias);
			data.writeInt(autoStart ? 1 : 0);
			// Flag 0 makes this a two-way call: transact blocks until the service has filled the
			// reply.
			remote.transact(SET_MEDIAS, data, reply, 0);
			// Rethrows, in this process, an exception the service wrote into the reply.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setPlayMode(PlayMode playMode) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// A presence flag precedes the value: ORDER_LOOP_PLAY is written as 1 followed by its
			// ordinal 3, and null as a lone 0.
			if (playMode != null) {
				data.writeInt(1);
				playMode.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(SET_PLAY_MODE, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void stop() throws RemoteException {
		call(STOP);
	}

	@Override
	public void seekTo(int msec) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(msec);
			remote.transact(SEEK_TO, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void play() throws RemoteException {
		call(PLAY);
	}

	@Override
	public void pause() throws RemoteException {
		call(PAUSE);
	}

	@Override
	public void playPrevious() throws RemoteException {
		call(PLAY_PREVIOUS);
	}

	@Override
	public void playNext() throws RemoteException {
		call(PLAY_NEXT);
	}

	@Override
	public int getCurrentPosition() throws RemoteException {
		return callForInt(GET_CURRENT_POSITION);
	}

	@Override
	public int getDuration() throws RemoteException {
		return callForInt(GET_DURATION);
	}

	@Override
	public int getCurrentIndex() throws RemoteException {
		return callForInt(GET_CURRENT_INDEX);
	}

	@Override
	public boolean isPlaying() throws RemoteException {
		// Any nonzero reply counts as playing.
		return callForInt(IS_PLAYING) != 0;
	}

	private void call(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private int callForInt(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(code, data, reply, 0);
			// The exception header comes before the result, so it must be read first; the int
			// follows it.
			reply.readException();
			return reply.readInt();
		} finally {
			// The return value is already read when finally recycles the Parcels. They go back to
			// a shared pool and must not be used afterwards.
			reply.recycle();
			data.recycle();
		}
	}
}
