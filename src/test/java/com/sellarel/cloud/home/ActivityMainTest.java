/*
 * Builds ActivityMain with Robolectric against the CloudServer rule and inspects which fragment
 * sits in fragment_container after calling the bottom-bar handlers directly with a null view.
 * shown idles the main looper first, so any pending fragment transaction has committed. The push
 * tests store a CloudPush under its class name in TemporaryData, either before the activity is
 * created or before a new intent arrives, and then read the activity that was started.
 * TemporaryData is cleared after each test so a stored push cannot leak into the next.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.youzan.YouzanWebActivity;
import com.sellarel.cloud.contact.ActivityNotify;
import com.sellarel.cloud.setting.SettingFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.service.SearchServiceActivity;
import com.sellarel.service.SubscribeFragment;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the app opens it after login: the home tab first, the bottom bar's handlers
 * switching the tab fragments, and a tapped push opening the screen its code names.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clearPush() {
		TemporaryData.clear();
	}

	private static Fragment shown(ActivityMain main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static CloudPush push(String type) {
		Bundle bundle = new Bundle();
		// The push carries a JSON object with only a type field under the push extra key; the type
		// alone selects the screen.
		bundle.putString("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\"}");
		return new CloudPush(bundle);
	}

	@Test
	public void theMainScreenOpensOnTheHomeTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// With no push stored, setup leaves the home tab in the container.
		assertTrue(shown(main) instanceof HomeFragment2);
	}

	@Test
	public void theBottomBarSwitchesTheTabs() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.record(null);
		assertTrue(shown(main) instanceof TabsFragment);
		main.service(null);
		assertTrue(shown(main) instanceof SubscribeFragment);
		// the screen has no action bar: the tab draws its own, with its title and "+" (the service search)
		View service = shown(main).getView();
		// The service tab must show its own title in its drawn bar.
		assertEquals("问医生", ((TextView) service.findViewById(R.id.search_text)).getText().toString());
		service.findViewById(R.id.image_share).performClick();
		assertEquals(SearchServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.setting(null);
		assertTrue(shown(main) instanceof SettingFragment);
		Fragment setting = shown(main);
		// The same tab again changes nothing; a tab shown before comes back as the same fragment.
		main.setting(null);
		// Identity check: tapping the current tab again keeps the same fragment instance.
		assertTrue(setting == shown(main));
		main.home(null);
		Fragment home = shown(main);
		main.record(null);
		// each tap is handled in its own turn of the main looper (the shown tab's transaction runs first)
		assertTrue(shown(main) instanceof TabsFragment);
		main.home(null);
		// Home comes back as the instance shown before, not as a new fragment.
		assertTrue(home == shown(main));
	}

	@Test
	public void theQaTabOpensTheShopPageInsteadOfSwitching() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// This handler starts the shop web page activity and leaves the home tab in place.
		main.qa(null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(YouzanWebActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(shown(main) instanceof HomeFragment2);
	}

	@Test
	public void aTappedUserMessageOpensTheMessageCenter() {
		// Stored before the activity is built, so the push is handled during setup.
		TemporaryData.save(CloudPush.class.getName(), push("user_message"));
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aTappedInviteArrivingLaterOpensTheNotices() {
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		// Drops the activities started during setup, so the next intent read is the one caused by
		// the push.
		shadowOf(controller.get()).clearNextStartedActivities();
		TemporaryData.save(CloudPush.class.getName(), push("contact_invite"));
		// The new intent is empty: the push is read from TemporaryData, not from the intent.
		controller.newIntent(new Intent());
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ActivityNotify.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aPushOfAnUnknownTypeOpensNothing() {
		TemporaryData.save(CloudPush.class.getName(), push("something_else"));
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// An unrecognised type starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
