/*
 * Drives the media service end to end under Robolectric: each test creates a real
 * MediaPlayerService and registers its binder as the answer to bindService. It then binds through
 * a ServiceManager whose connection callback loads one raw prompt, and idles the main looper so
 * the shadow player runs. ShadowMediaPlayer's info provider fixes the prompt's length and
 * preparation delay, and where a create listener is set it captures the player the service makes
 * so its shadow state can be checked. A PlaybackListener stored in the static ListenerHolder
 * records prepared, completed and error events in arrival order.
 */
package com.sellarel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;

import com.sellarel.media.bean.Media;
import com.sellarel.media.broad.ListenerHolder;
import com.sellarel.media.broad.PlaybackListener;
import com.sellarel.media.listener.ServiceConnect;
import com.sellarel.media.service.MediaPlayerService;
import com.sellarel.media.service.ServiceManager;
import com.sellarel.pregnancy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A raw voice prompt goes, as the measure result pages send it, through ServiceManager into the
 * bound MediaPlayerService and its player; the player's prepared and completed events come back
 * through the CompletedReceiver broadcasts to the page's PlaybackListener.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
	/**
	 * Event names in arrival order; the first test compares the list's string form, so any extra
	 * or repeated event changes the result.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * One-slot array so the anonymous create listener can hand the player out; each creation
	 * overwrites it, and it stays null until a player is made.
	 */
	private final MediaPlayer[] created = new MediaPlayer[1];

	/**
	 * ListenerHolder.listener is a static field; clearing it here keeps one test's listener from
	 * outliving that test.
	 */
	@After
	public void tearDown() {
		ListenerHolder.listener = null;
	}

	@Test
	public void rawPromptIsPlayedToCompletion() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// 1.2 s of audio, prepared at once
				return new ShadowMediaPlayer.MediaInfo(1200, 0);
			}
		});
		// Captures the player the service creates so the assertions can read its data source and
		// state through its shadow.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				created[0] = player;
			}
		});

		// Building the service through Robolectric runs its onCreate; the binder is then taken
		// straight from onBind.
		IBinder binder = Robolectric.buildService(MediaPlayerService.class).create().get()
				.onBind(new Intent(app, MediaPlayerService.class));
		// Registers that binder as the answer to a bind of this component, so
		// ServiceManager.bindService below reaches the service built above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), binder);

		// Installed before binding so the prepared event raised during the first idle is recorded.
		ListenerHolder.listener = new PlaybackListener() {
			@Override
			public void onCompleted() {
				events.add("completed");
			}

			@Override
			public void onPrepared() {
				events.add("prepared");
			}

			@Override
			public void error() {
				events.add("error");
			}
		};

		final ServiceManager manager = new ServiceManager(app);
		final List<Media> prompt = new ArrayList<Media>();
		Media media = new Media();
		media.setRawId(R.raw.measuring);
		prompt.add(media);
		// On connection the page loads its prompt (MediaPlayFragment.pause()).
		manager.setListener(new ServiceConnect() {
			@Override
			public void pause() {
				// Runs inside the connection callback, so the prompt is loaded only once the
				// service is bound.
				manager.loadMedia(prompt, false);
			}
		});
		// bindService returns true because a binder is registered for the component; the
		// connection itself arrives only when the looper idles on the next line.
		assertTrue(manager.bindService());
		// Running queued main-thread work delivers the connection, which loads the prompt, sets
		// the data source and finishes the zero-delay preparation.
		shadowOf(Looper.getMainLooper()).idle();

		// After one idle the player exists, has a data source and is PREPARED but not started,
		// with the 1200 ms length from the info provider.
		assertNotNull(created[0]);
		assertNotNull(shadowOf(created[0]).getDataSource());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(created[0]).getState());
		// Exactly one event so far: preparing neither started playback nor raised an error.
		assertEquals("[prepared]", events.toString());
		assertEquals(1200, manager.getDuration());
		assertFalse(manager.isPlaying());

		// ServiceManager.pause() is the pages' "play from the current position" (player.play()).
		manager.pause();
		// Playback starts at once; no idle is needed before the player reports STARTED.
		assertTrue(manager.isPlaying());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(created[0]).getState());

		// Advancing the clock 1300 ms passes the 1200 ms end of the prompt, so the shadow player
		// completes; the second idle runs whatever the completion posted, including the broadcast
		// that reaches the listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.isPlaying());
		// The event list is the assertion message, so a failure shows what did arrive.
		assertTrue(events.toString(), events.contains("completed"));
		assertFalse(events.toString(), events.contains("error"));
	}

	/** The pages' startPlayback (ServiceManager.play()) plays the prompt loaded on connection. */
	@Test
	public void playStartsTheLoadedPrompt() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1200, 0);
			}
		});
		IBinder binder = Robolectric.buildService(MediaPlayerService.class).create().get()
				.onBind(new Intent(app, MediaPlayerService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), binder);

		final ServiceManager manager = new ServiceManager(app);
		final List<Media> prompt = new ArrayList<Media>();
		Media media = new Media();
		media.setRawId(R.raw.measuring);
		prompt.add(media);
		manager.setListener(new ServiceConnect() {
			@Override
			public void pause() {
				manager.loadMedia(prompt, false);
			}
		});
		assertTrue(manager.bindService());
		shadowOf(Looper.getMainLooper()).idle();
		// Loaded and prepared by the connection, but nothing plays until play() is called.
		assertFalse(manager.isPlaying());

		// play() starts the prompt without another idle.
		manager.play();
		assertTrue(manager.isPlaying());
	}

	/** A prompt whose preparation fails is reported once and not prepared over and over. */
	@Test
	public void failedPrepareIsNotRepeated() {
		Application app = RuntimeEnvironment.getApplication();
		// Counts how often the info provider is asked, which happens when a source is set on a
		// player.
		final int[] sourcesSet = new int[1];
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Incremented once per data source set on any player.
				sourcesSet[0]++;
				// preparation never completes on its own; the error below ends it
				return new ShadowMediaPlayer.MediaInfo(1200, -1);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				created[0] = player;
			}
		});
		IBinder binder = Robolectric.buildService(MediaPlayerService.class).create().get()
				.onBind(new Intent(app, MediaPlayerService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), binder);
		final ServiceManager manager = new ServiceManager(app);
		final List<Media> prompt = new ArrayList<Media>();
		Media media = new Media();
		media.setRawId(R.raw.measuring);
		prompt.add(media);
		manager.setListener(new ServiceConnect() {
			@Override
			public void pause() {
				manager.loadMedia(prompt, false);
			}
		});
		assertTrue(manager.bindService());
		shadowOf(Looper.getMainLooper()).idle();
		// One source was set for the one prompt.
		assertEquals(1, sourcesSet[0]);

		// Reports a failure on the player while it is still preparing; the service's error
		// handling runs inside this call.
		shadowOf(created[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The count stays at 1 after the error and a further idle, so the failure did not lead to
		// setting the source again, and the player is left in ERROR rather than reset.
		assertEquals(1, sourcesSet[0]);
		assertEquals(ShadowMediaPlayer.State.ERROR, shadowOf(created[0]).getState());
	}
}
