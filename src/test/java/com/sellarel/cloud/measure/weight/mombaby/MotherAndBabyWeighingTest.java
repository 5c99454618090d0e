/*
 * Plays a mother-and-baby weighing through the measuring screen with the measuring service running
 * and the in-memory server holding two babies. The weight controller is set to the
 * maternal-and-child type, bound to the self contact and passed to MeasureActivity in its intent.
 * The test feeds two scale readings as service messages: the mother alone, then the mother with
 * the baby and the baby's weight. The result page then replaces the measuring page and labels the
 * first baby. The baby list activity swaps in the second baby, and confirming saves one weight
 * record with that baby's id and the baby's weight.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.weight.WeightMeasureFragment;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * Mother-and-baby weighing: on the measuring page the scale reports the mother alone, then the
 * mother with the baby and the baby's weight; the mother-and-baby result page loads the account's
 * babies, the baby is picked on the baby list, and confirming sends the weight as the baby's.
 */
@RunWith(RobolectricTestRunner.class)
public class MotherAndBabyWeighingTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	/**
	 * Held so teardown can stop the measuring service started in setup.
	 */
	private ServiceController<MMeasureService> service;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000064");
		// Gives the account a height, sex, athlete type and an age of 30, so the signed-in account
		// carries a full profile for weighing.
		account.setTall(165f);
		account.setMale(false);
		account.setAthleteType(1);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		account.setBirthday(birthday.getTime());
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		// Background tasks end before the service is stopped and the database closed.
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	/** A reading of the scale as the measuring service hands it to the page (reply to command 2). */
	private static Message reading(String detail) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("status", 0);
		data.put("detail", detail);
		// Fills what with 200, arg1 with 9, arg2 with 2 (the command answered) and obj with a map
		// holding a zero status and the scale's detail string.
		return Message.obtain(null, 200, 9, 2, data);
	}

	@Test
	public void theBabyIsPickedAndItsWeightSent() throws Exception {
		long me = account.getId();
		cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "老大", "birthday", "2024-01-02", "gender", 1));
		// The second baby's row is kept so its generated babyid can be matched against the saved
		// record.
		Map<String, Object> second = cloud.server.add("baby", "babyid",
				Server.row("owner", me, "name", "老二", "birthday", "2026-02-03", "gender", 0));

		// The weight module's fragment proxy is configured here and then handed to the activity
		// through the intent.
		WeightMeasureController proxy = (WeightMeasureController) MeasureModuleHelper.getModule(MeasureType.WEIGHT)
				.getMeasureFragmentProxy();
		proxy.bindContact(ContactPersonController.createSelfContactPerson());
		proxy.setWeightType(WeightType.MaternalAndChild);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();

		// the scale is connected: the measuring page takes the two readings
		screen.showMeasurePage(null);
		MeasureTestSupport.idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof WeightMeasureFragment);
		// A single value is the mother's weight alone.
		screen.onMessage(reading("62.5"));
		MeasureTestSupport.idle();
		// Advances the looper clock three seconds so delayed work from the first reading runs
		// before the second arrives.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Two colon-separated values: the mother holding the baby, then the baby's weight, which
		// is later saved.
		screen.onMessage(reading("65.7:3.2"));
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof WeightMombabyFragment, 5000);
		WeightMombabyFragment result = (WeightMombabyFragment) shown(screen, R.id.activity_measure_fl);
		TextView babyLabel = result.binding.mLabelTop;
		// The label first names the baby added first, once the page has loaded the account's
		// babies from the server.
		runUntil(() -> "老大".equals(babyLabel.getText().toString()), 10000);

		// the other baby from the list
		babyLabel.performClick();
		// Tapping the label opens the baby list, whose intent is rebuilt into a real activity
		// below.
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivitySelectBabyList.class.getName(), list.getComponent().getClassName());
		ActivitySelectBabyList babies = Robolectric.buildActivity(ActivitySelectBabyList.class, list).setup().get();
		ListView items = (ListView) babies.findViewById(R.id.list);
		// Waits for both babies to load from the server before picking one.
		runUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2, 10000);
		// Position 1 is the second row, the baby added second.
		items.performItemClick(null, 1, 1);
		// Choosing a baby finishes the list right away.
		assertTrue(babies.isFinishing());
		MeasureTestSupport.idle();
		assertEquals("老二", babyLabel.getText().toString());

		// The middle label confirms the result and sends the record.
		result.binding.mLabelMiddle.performClick();
		runUntil(() -> screen.isFinishing(), 10000);
		// After saving, the measuring screen opens the data screen and finishes.
		assertEquals(ActivityMeasureData.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		List<Map<String, Object>> sent = cloud.server.where("record", "owner", me, "type", "weight");
		assertEquals(1, sent.size());
		// The record's userid is the chosen baby's id, so the weight belongs to the baby.
		assertEquals(String.valueOf(second.get("babyid")), String.valueOf(sent.get(0).get("userid")));
		// value1 holds the baby's weight from the second reading, not the combined weight.
		assertEquals(3.2, ((Number) sent.get(0).get("value1")).doubleValue(), 0.001);
	}
}
