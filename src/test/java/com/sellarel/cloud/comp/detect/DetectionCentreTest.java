package com.sellarel.cloud.comp.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.cloud.comp.detect.adapter.ModuleAdapter;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import android.app.Activity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The measurement panel as the measure tab and a friend's page open it: the account measuring
 * itself is offered its modules, a friend only the public ones that may be measured for others.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionCentreTest {

	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private Account account;

	@Before
	public void loggedIn() {
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(9);
		account.setAccessToken("token-9");
		AccountProxy.getLoginState().setLoggedIn(true);
	}

	@After
	public void clear() {
		TemporaryData.clear();
	}

	/** The names of the modules the panel's pages show, over the grids of its page fragments. */
	private static List<String> shownModules(ActivityDetectionCentre panel) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) panel.findViewById(R.id.measurement_viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		List<String> names = new ArrayList<String>();
		for (Fragment page : panel.getSupportFragmentManager().getFragments()) {
			if (page instanceof FragmentMeasureItems) {
				ModuleAdapter grid = (ModuleAdapter) ((GridView) page.getView().findViewById(R.id.gvItems)).getAdapter();
				for (int i = 0; i < grid.getCount(); i++) {
					names.add(grid.getModule(i).getName());
				}
			}
		}
		// the grid is filled up to whole rows of three
		assertEquals(0, names.size() % 3);
		return names;
	}

	/** The modules shown to be measured: those displayed and allowed, in their order. */
	private static List<String> measurable(List<MeasureModule<?>> modules, boolean forAFriend) {
		List<String> names = new ArrayList<String>();
		for (MeasureModule<?> m : modules) {
			if (m.getModuleStatus() == ModuleVisibility.DISPLAY && m.isAllowMeasure()
					&& (!forAFriend || (m.isPublic() && m.isAllowGegua()))) {
				names.add(m.getName());
			}
		}
		return names;
	}

	@Test
	public void theAccountItselfIsOfferedItsModules() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityDetectionCentre.start(host);
		ActivityDetectionCentre panel = Robolectric.buildActivity(ActivityDetectionCentre.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		List<String> expected = measurable(
				CloudMeasureModuleCentreRoot.getInstance().filter(account, DataFilterType.FILTER_NONE_INTERNAL), false);
		assertTrue(expected.size() > 0);
		List<String> shown = shownModules(panel);
		assertEquals(expected, shown.subList(0, expected.size()));
		// then the entry to the account's own devices
		assertEquals(panel.getString(R.string.module_name_self), shown.get(expected.size()));
		// each module shows its picture at a phone's size
		assertEquals("", look.TapTargets.blind(panel.getWindow().getDecorView()));
	}

	@Test
	public void aFriendIsOfferedOnlyPublicModulesThatMayBeMeasuredForOthers() {
		ContactPerson friend = new ContactPerson();
		friend.setContactPersonID(77);
		friend.setNickname("小红");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityDetectionCentre.start(host, friend);
		ActivityDetectionCentre panel = Robolectric.buildActivity(ActivityDetectionCentre.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		List<String> expected = measurable(CloudMeasureModuleCentreRoot.getInstance().obtain(account), true);
		List<String> shown = shownModules(panel);
		assertEquals(expected, shown.subList(0, expected.size()));
		assertTrue(!shown.contains(panel.getString(R.string.module_name_self)));
	}
}
