package com.sellarel.media.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.sellarel.media.bean.Media;
import com.sellarel.media.player.PlayMode;

import java.util.List;

/**
 * The media player service's binder interface (the Java form of its AIDL): ServiceConnectStub is
 * the service side, ServiceConnectProxy the calling side.
 */
public interface IMediaPlayer extends IInterface {

	void reset() throws RemoteException;

	void setMedias(List<Media> medias, boolean autoStart) throws RemoteException;

	void setPlayMode(PlayMode playMode) throws RemoteException;

	void stop() throws RemoteException;

	void seekTo(int msec) throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void playPrevious() throws RemoteException;

	void playNext() throws RemoteException;

	int getCurrentPosition() throws RemoteException;

	int getDuration() throws RemoteException;

	int getCurrentIndex() throws RemoteException;

	boolean isPlaying() throws RemoteException;
}
