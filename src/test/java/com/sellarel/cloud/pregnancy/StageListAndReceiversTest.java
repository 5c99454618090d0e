/*
 * Covers two pieces built directly under Robolectric. The first is ActivitySetStage: its list is
 * found by a depth-first search of the content view, and its rows are built straight from the
 * adapter. The second is AndroidHomeKeyScreenOffOnReceiver, registered on the application for
 * three system actions. The receiver is given a supplier that reports whether home is in front.
 * The test flips that supplier through a one-element array and checks the flags the receiver puts
 * in TemporaryData, which is cleared after each test.
 */
package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.pregnancy.receiver.AndroidHomeKeyScreenOffOnReceiver;
import com.sellarel.cloud.setting.ActivitySettingQuestionnaire;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Leftovers nothing opens yet, started here as a host would: the stage list (only the pregnancy
 * stage shows the due date and opens its setting) and the screen-off / home-key receiver, which
 * marks each event for the home screen and a return only while home is not in front.
 */
@RunWith(RobolectricTestRunner.class)
public class StageListAndReceiversTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clear() {
		TemporaryData.clear();
	}

	@Test
	public void thePregnancyStageOpensTheDueDateSetting() throws Exception {
		login(cloud.server, "13900000291");
		// The stage rows read the due date from the current account, so it is set after login and
		// before the screen is built.
		AccountProxy.getInstance().getCurrentAccount().setPrebornday("2027-05-20");
		ActivitySetStage screen = Robolectric.buildActivity(ActivitySetStage.class).setup().get();
		// firstList finds the list by walking the view tree rather than by id.
		ListView list = firstList(screen.findViewById(android.R.id.content));
		assertEquals(3, list.getAdapter().getCount());
		// The row comes from calling the adapter's getView directly, so it is checked without the
		// list having laid it out.
		View pregnant = list.getAdapter().getView(1, null, list);
		assertEquals("怀孕", ((TextView) pregnant.findViewById(R.id.tv_lable)).getText().toString());
		assertEquals("预产期：2027-05-20", ((TextView) pregnant.findViewById(R.id.tv_preborn)).getText().toString());
		View child = list.getAdapter().getView(2, null, list);
		// Only the pregnancy row's label is clickable; the child stage's label is not.
		assertEquals(false, child.findViewById(R.id.tv_lable).isClickable());

		pregnant.findViewById(R.id.tv_lable).performClick();
		Intent setting = started(ActivitySettingQuestionnaire.class);
		// The setting screen learns which questionnaire to show from key:type.
		assertEquals("PrebornDay", setting.getStringExtra("key:type"));
	}

	/**
	 * Depth-first: returns the first ListView in child order, or null when the subtree holds none.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView found = firstList(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void screenOffHomeKeyAndUnlockAreMarked() {
		// An array so the lambda can read a value the test changes later; true means home is in
		// front.
		boolean[] resumed = {true};
		Context app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The filter holds exactly the three actions sent below; broadcasts are delivered on the
		// main looper, hence idle after sending.
		app.registerReceiver(new AndroidHomeKeyScreenOffOnReceiver(() -> resumed[0]), filter);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		idle();
		assertEquals(true, TemporaryData.get("KEY_KEEP_SCREEN_OFF_HOME"));
		assertEquals(true, TemporaryData.get("KEY_KEEP_HOME_KEY_TASK"));

		// unlocking while home is in front marks nothing; while it is not, the return is marked
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// containsKey rather than get: while home is resumed, the receiver must not write this key
		// at all.
		assertEquals(false, TemporaryData.containsKey("KEY_FP_ISREUME"));
		resumed[0] = false;
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// Once the supplier reports home not in front, the same unlock broadcast sets the return
		// flag to true.
		assertEquals(true, TemporaryData.get("KEY_FP_ISREUME"));
	}
}
