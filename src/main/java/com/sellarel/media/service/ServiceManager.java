/*
 * Binds to MediaPlayerService, keeps the IMediaPlayer proxy it receives, and forwards playback
 * calls to it, catching and printing any exception. bindService must be called first. The proxy
 * only arrives later in onServiceConnected, and until then the forwarding methods do nothing and
 * the getters return false or 0. stopService and release tear down both the binding and the
 * started service and clear the proxy.
 */
package com.sellarel.media.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellarel.media.bean.Media;
import com.sellarel.media.ipc.IMediaPlayer;
import com.sellarel.media.ipc.ServiceConnectStub;
import com.sellarel.media.listener.ServiceConnect;
import com.sellarel.media.player.PlayMode;

import java.util.List;

public class ServiceManager {
	private Context context;
	private ServiceConnection connection;
	/**
	 * Records whether bindService has been requested, not whether the connection has arrived, so
	 * playerService can still be null while this is true.
	 */
	private Boolean bound;
	IMediaPlayer playerService;
	ServiceConnect listener;

	public ServiceManager(Context context) {
		// Keeping the application context means the manager does not hold on to the caller's
		// Activity or other short-lived context.
		this.context = context.getApplicationContext();
		init();
	}

	private void init() {
		connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Runs asynchronously some time after bindService. The raw binder is wrapped in
				// the proxy that all later calls go through.
				playerService = ServiceConnectStub.asInterface(service);
				if (null != listener) {
					listener.pause();
				}
			}
		};
		bound = false;
		playerService = null;
	}

	public boolean bindService() {
		if (!bound) {
			if (context != null) {
				Intent it = new Intent(context, MediaPlayerService.class);
				// The service is both bound and started, so it keeps running after unbindService
				// and ends only through stopService or release.
				context.bindService(it, connection, Context.BIND_AUTO_CREATE);
				context.startService(it);
				bound = true;
			} else {
				return false;
			}
		}
		return true;
	}

	public void unbindService() {
		// Any exception from unbinding, for example when the connection is not registered, is
		// swallowed. playerService keeps whatever value it had.
		try {
			if (context != null) {
				context.unbindService(connection);
				bound = false;
			}
		} catch (Exception e) {

		}
	}

	public boolean stopService() {
		if (bound) {
			if (context != null) {
				context.unbindService(connection);
				Intent it = new Intent(context, MediaPlayerService.class);
				context.stopService(it);
				playerService = null;
				bound = false;
			} else {
				return false;
			}
		}
		return true;
	}

	public void release() {
		if (bound) {
			// If bound but not yet connected, playerService is null. The resulting
			// NullPointerException is caught here, so unbinding and stopping still go ahead.
			try {
				playerService.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			context.unbindService(connection);
			Intent it = new Intent(context, MediaPlayerService.class);
			context.stopService(it);
			playerService = null;
			bound = false;
		}
	}

	public void play() {

		if (bound) {
			try {
				if (playerService != null) {
					playerService.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setListener(ServiceConnect listener) {
		this.listener = listener;
	}

	public void loadMedia(List<Media> urls, boolean autoStart) {
		if (playerService != null) {
			try {
				playerService.setMedias(urls, autoStart);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		if (playerService != null) {
			try {
				playerService.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (playerService != null) {
			try {
				playerService.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPlaying() {
		try {
			if (playerService != null) {
				return playerService.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void next() {
		if (playerService != null) {
			try {
				playerService.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void playIndex(int index) {
		if (playerService != null) {
			try {
				playerService.seekTo(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getPosition() {
		if (playerService != null) {
			try {
				return playerService.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public int getDuration() {
		if (playerService != null) {
			try {
				return playerService.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public void setPlayMode(PlayMode playMode) {
		if (playerService != null) {
			try {
				playerService.setPlayMode(playMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
