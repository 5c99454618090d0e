package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/**
 * Rules of the main screen: the service tab's red dot follows the account's unread service
 * messages on the server; back folds the open home header, then only warns; a page of the
 * dynamic container without a page to show closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void theRedDotShowsWhileServiceMessagesAreUnread() throws Exception {
		final ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000261");
		assertFalse(main.getRedDotVisible().get());

		Object me = cloud.server.find("account", "phone", "13800000261").get("userid");
		cloud.server.add("smessage", "messageid", Server.row("owner", me, "serviceid", 1, "isread", "N"));
		checkUntil(main, true);

		cloud.server.find("smessage", "owner", me).put("isread", "Y");
		checkUntil(main, false);
	}

	/**
	 * Checks the account, again each half second as each service message makes the app do, until
	 * the dot is as wanted: the check of the screen's start may still be on its way and answer last.
	 */
	private static void checkUntil(ActivityMain main, boolean shown) throws Exception {
		long[] next = {0};
		HomeSupport.waitFor(() -> {
			if (main.getRedDotVisible().get() != shown && System.currentTimeMillis() >= next[0]) {
				main.checkAccount();
				next[0] = System.currentTimeMillis() + 500;
			}
			return main.getRedDotVisible().get() == shown;
		});
	}

	private static void back(ActivityMain main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		HomeSupport.idle();
	}

	@Test
	public void backFoldsTheOpenHomeHeaderThenOnlyWarns() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000262");
		View bar = HomeDashboardTest.home(main).binding.appBarLayout;
		HomeSupport.layOut(main);
		assertEquals(0, bar.getTop());
		back(main);
		HomeSupport.layOut(main);
		// folded to its folded height (100 dp), no warning yet
		assertEquals(100, bar.getBottom());
		assertNull(ShadowToast.getLatestToast());
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aDynamicPageWithoutAPageToShowCloses() {
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)).setup().get();
		assertTrue(page.isFinishing());
	}
}
