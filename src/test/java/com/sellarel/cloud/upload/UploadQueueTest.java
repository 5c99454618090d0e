/*
 * Sends a temporary file through UpLoadHelper's queue for a signed-in account and checks the round
 * trip. The test registers itself on the default EventBus, enqueues the file and waits on a latch
 * that onUpload releases when an UploadEvent arrives. It then downloads the event's url over HTTP
 * and compares the bytes with what was written.
 */
package com.sellarel.cloud.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadEvent;
import com.sellarel.testing.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * The attachment queue as the check list and consult screens use it: a file put in the queue for
 * an account is sent to the server, which then serves it back.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

	/**
	 * ApplicationCloud.onCreate makes itself the process's crash handler, which restarts and exits;
	 * the test JVM outlives this test, so the handler goes with it.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		// Clearing the default handler after each test keeps an uncaught exception in a later test
		// from reaching the app's handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One count: the first UploadEvent releases the wait. Later events still overwrite result.
	 */
	final CountDownLatch done = new CountDownLatch(1);
	UploadEvent result;

	@Subscribe
	public void onUpload(UploadEvent event) {
		result = event;
		done.countDown();
	}

	@Test
	public void aQueuedFileReachesTheServer() throws Exception {
		// The password is stored encoded, and the login below sends the same encoded value.
		Map<String, Object> row = cloud.server.add("account", "userid",
				Server.row("phone", "13900000051", "password", EncryptUtils.encode("abc12345")));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13900000051",
				EncryptUtils.encode("abc12345"), null, null);
		// A new Account is built rather than the shared current one, and it carries only the id
		// and token the queue needs.
		Account account = new Account();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));

		byte[] bytes = "check list photo".getBytes("UTF-8");
		File photo = folder.newFile("photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(bytes);
		out.close();

		// The test registers before enqueueing, so an event posted quickly is not missed. The
		// finally block unregisters it even if enqueueing throws.
		EventBus.getDefault().register(this);
		try {
			UpLoadHelper.enqueueUpload(account, photo.getAbsolutePath(), "12_check_photo.jpg");
			// Waits at most 10 seconds for the event.
			done.await(10, TimeUnit.SECONDS);
		} finally {
			EventBus.getDefault().unregister(this);
		}
		// The event must report status 2 as UploadEvent defines it.
		assertEquals(2, result.status);

		// The url comes from the event, so this checks that the server serves back the stored
		// file.
		HttpURLConnection served = (HttpURLConnection) new URL(result.url).openConnection();
		InputStream in = served.getInputStream();
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) != -1; ) {
			back.write(b);
		}
		in.close();
		assertArrayEquals(bytes, back.toByteArray());
	}
}
