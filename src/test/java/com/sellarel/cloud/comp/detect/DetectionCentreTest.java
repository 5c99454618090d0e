package com.sellarel.cloud.comp.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The measurement panel as the measure tab and a friend's page open it: the account measuring
 * itself is offered its modules, a friend only the public ones that may be measured for others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetectionCentreTest {

	private Account account;

	@Before
	public void loggedIn() {
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(9);
		account.setAccessToken("token-9");
	}

	@After
	public void clear() {
		TemporaryData.clear();
	}

	private static int shownModules(ActivityDetectionCentre panel) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) panel.findViewById(R.id.measurement_viewpager);
		int count = 0;
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			GridView grid = (GridView) pager.getChildAt(Math.min(page, pager.getChildCount() - 1)).findViewById(R.id.gvItems);
			count += grid.getAdapter().getCount();
		}
		return count;
	}

	@Test
	public void theAccountItselfIsOfferedItsModules() {
		ActivityDetectionCentre.start(RuntimeEnvironment.getApplication());
		ActivityDetectionCentre panel = Robolectric.buildActivity(ActivityDetectionCentre.class).setup().get();
		int expected = CloudMeasureModuleCentreRoot.getInstance().filter(account, DataFilterType.FILTER_NONE_INTERNAL).size();
		assertTrue(expected > 0);
		assertEquals(expected, shownModules(panel));
	}

	@Test
	public void aFriendIsOfferedOnlyPublicModulesThatMayBeMeasuredForOthers() {
		ContactPerson friend = new ContactPerson();
		friend.setContactPersonID(77);
		friend.setNickname("小红");
		ActivityDetectionCentre.start(RuntimeEnvironment.getApplication(), friend);
		ActivityDetectionCentre panel = Robolectric.buildActivity(ActivityDetectionCentre.class).setup().get();
		List<MeasureModule<?>> allowed = new ArrayList<MeasureModule<?>>();
		for (MeasureModule<?> m : CloudMeasureModuleCentreRoot.getInstance().obtain(account)) {
			if (m.isPublic() && m.isAllowGegua()) {
				allowed.add(m);
			}
		}
		assertEquals(allowed.size(), shownModules(panel));
	}
}
