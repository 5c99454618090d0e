package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import com.sellarel.cloud.base.defender.PushDialogActivity;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.mcloud.defender.DefenderService;
import com.sellarel.testing.CloudServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notification as the push daemon receives it: a message opens the launcher with the
 * push for the main screen; an open_url push opens its page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

	/**
	 * ApplicationCloud.onCreate makes itself the process's crash handler, which restarts and exits;
	 * the test JVM outlives this test, so the handler goes with it.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	private static void tap(String extra) {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		opened.putExtra("cn.jpush.android.MESSAGE", "new message");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		StartSupport.idle();
	}

	@Test
	public void aTappedMessageOpensTheLauncherWithThePush() throws Exception {
		Robolectric.buildService(DefenderService.class).create();
		tap("{\"type\":\"user_message\"}");
		Intent splash = StartSupport.waitForStart(ActivitySplashScreen.class);
		Bundle push = splash.getBundleExtra(CloudPush.tag);
		assertNotNull(push);
		assertEquals("user_message", new CloudPush(push).getType());
	}

	@Test
	public void aTappedOpenUrlPushOpensItsPage() throws Exception {
		Robolectric.buildService(DefenderService.class).create();
		tap("{\"type\":\"open_url\",\"subtype\":\"42\"}");
		Intent page = StartSupport.waitForStart(PushDialogActivity.class);
		assertEquals("new message", page.getStringExtra("key_content"));
	}
}
