/*
 * Server side of a hand-written Binder interface: onTransact reads each incoming call's code and
 * arguments, runs the matching IMediaPlayer method that a subclass implements, and writes an
 * exception header plus any result into the reply. asInterface gives a client this object directly
 * when it lives in the same process, and otherwise wraps the remote binder in ServiceConnectProxy.
 * The descriptor, the codes and the order of values in each parcel must stay identical to what the
 * calling side writes.
 */
package com.sellarel.media.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sellarel.media.bean.Media;
import com.sellarel.media.player.PlayMode;

import java.util.List;

/**
 * Binder机制
 * <p>
 * 代理模式
 */
public abstract class ServiceConnectStub extends Binder implements
        IMediaPlayer {

    /**
     * Identifies the interface: the constructor attaches it, every call's data must start with it
     * for enforceInterface to pass, and INTERFACE_TRANSACTION answers with it.
     */
    private static final String DESCRIPTOR = "com.sellarel.media.aidl.ServiceConnect";

    /**
     * Codes 1 to 13 lie in the range Binder leaves for user calls, from FIRST_CALL_TRANSACTION
     * upward; renumbering one breaks callers that still send the old value.
     */
    private static final int RESET = 1;
    private static final int SET_MEDIAS = 2;
    private static final int SET_PLAY_MODE = 3;
    private static final int STOP = 4;
    private static final int SEEK_TO = 5;
    private static final int PLAY = 6;
    private static final int PAUSE = 7;
    private static final int PLAY_PREVIOUS = 8;
    private static final int PLAY_NEXT = 9;
    private static final int GET_CURRENT_POSITION = 10;
    private static final int GET_DURATION = 11;
    private static final int GET_CURRENT_INDEX = 12;
    private static final int IS_PLAYING = 13;

    public ServiceConnectStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * 返回{@link IMediaPlayer}的实现：同进程时直接返回本地对象，否则包装为代理。
     */
    public static IMediaPlayer asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // queryLocalInterface finds an object only when obj is a Binder in this process with this
        // descriptor attached, so a binder from another process falls through to the proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && (iin instanceof IMediaPlayer)) {
            return (IMediaPlayer) iin;
        }
        return new ServiceConnectProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answered without enforceInterface, since this transaction asks for the descriptor
            // itself.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case RESET: {
                data.enforceInterface(DESCRIPTOR);
                this.reset();
                reply.writeNoException();
                return true;
            }
            case SET_MEDIAS: {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order they were written: a typed Media list, then the
                // auto-play flag as an int where any non-zero value means true.
                List<Media> list = data.createTypedArrayList(Media.CREATOR);
                boolean auto = (0 != data.readInt());
                this.setMedias(list, auto);
                reply.writeNoException();
                return true;
            }
            case SET_PLAY_MODE: {
                data.enforceInterface(DESCRIPTOR);
                PlayMode playMode;
                // A leading int marks null: 0 means no PlayMode follows, anything else means a
                // parcelled PlayMode comes next.
                if (0 != data.readInt()) {
                    playMode = PlayMode.CREATOR.createFromParcel(data);
                } else {
                    playMode = null;
                }
                this.setPlayMode(playMode);
                reply.writeNoException();
                return true;
            }
            case STOP: {
                data.enforceInterface(DESCRIPTOR);
                this.stop();
                reply.writeNoException();
                return true;
            }
            case SEEK_TO: {
                data.enforceInterface(DESCRIPTOR);
                int msec = data.readInt();
                this.seekTo(msec);
                reply.writeNoException();
                return true;
            }
            case PLAY: {
                data.enforceInterface(DESCRIPTOR);
                this.play();
                reply.writeNoException();
                return true;
            }
            case PAUSE: {
                data.enforceInterface(DESCRIPTOR);
                this.pause();
                reply.writeNoException();
                return true;
            }
            case PLAY_PREVIOUS: {
                data.enforceInterface(DESCRIPTOR);
                this.playPrevious();
                reply.writeNoException();
                return true;
            }
            case PLAY_NEXT: {
                data.enforceInterface(DESCRIPTOR);
                this.playNext();
                reply.writeNoException();
                return true;
            }
            case GET_CURRENT_POSITION: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getCurrentPosition();
                // The no-exception header goes before the result so the caller can check it first
                // and then read the int.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case GET_DURATION: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getDuration();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case GET_CURRENT_INDEX: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getCurrentIndex();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case IS_PLAYING: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isPlaying();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

}
