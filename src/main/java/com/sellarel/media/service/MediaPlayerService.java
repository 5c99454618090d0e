/*
 * Hosts one MusicPlayer inside an Android service and exposes it to bound clients through a
 * ServiceConnectStub, whose methods each forward a single call to the player and return its
 * result. The player is created in onCreate and released in onDestroy, so every binder call relies
 * on onCreate having already run.
 */
package com.sellarel.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.sellarel.media.bean.Media;
import com.sellarel.media.ipc.ServiceConnectStub;
import com.sellarel.media.player.MusicPlayer;
import com.sellarel.media.player.PlayMode;

import java.util.List;

public class MediaPlayerService extends Service {
	/**
	 * Null until onCreate runs. Every binder method dereferences it without a check.
	 */
	MusicPlayer player;

	/**
	 * One binder instance is kept for the service's whole life and returned from onBind for every
	 * intent, so all clients drive the same player.
	 */
	private ServiceConnectStub binder = new ServiceConnectStub() {

		@Override
		public void reset() throws RemoteException {
			player.reset();
		}

		@Override
		public void setMedias(List<Media> medias, boolean autoStart)
				throws RemoteException {
			player.setMedias(medias, autoStart);
		}

		@Override
		public void setPlayMode(PlayMode playMode) throws RemoteException {
			player.setPlayMode(playMode);
		}

		@Override
		public void play() throws RemoteException {
			player.play();
		}

		@Override
		public void seekTo(int msec) throws RemoteException {
			player.seekTo(msec);
		}

		@Override
		public void pause() throws RemoteException {
			player.pause();
		}

		@Override
		public void playPrevious() throws RemoteException {
			player.playPrevious();
		}

		@Override
		public void playNext() throws RemoteException {
			player.playNext();
		}

		@Override
		public void stop() throws RemoteException {
			player.stop();
		}

		@Override
		public int getCurrentPosition() throws RemoteException {
			return player.getCurrentPosition();
		}

		@Override
		public int getDuration() throws RemoteException {
			return player.getDuration();
		}

		@Override
		public int getCurrentIndex() throws RemoteException {
			return player.getCurrentIndex();
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			return player.isPlaying();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MusicPlayer(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Nothing is read from the start intent. All control of the player comes through the
		// binder.
		return 0;
	}

	@Override
	public void onDestroy() {
		player.release();
		super.onDestroy();
	}
}
