package com.sellarel.cloud.measure;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.fetalmovement.module.FetalMovementModule2;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "cannot measure" screen: a male account opening fetal movement counting is refused with its
 * message in a box over the dimmed page, the measuring screen closes, and the message closes itself
 * after two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RefuseMeasureTest {

	@After
	public void close() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	private static String message(RefuseMeausreFetalDialogActivity screen) {
		return ((TextView) screen.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void aMaleAccountIsRefusedFetalMovementCountingForTwoSeconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.init(app);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(44);
		account.setMale(true);

		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new FetalMovementModule2(MeasureType.FM));
		MeasureActivity measure = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		assertTrue(measure.isFinishing());

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RefuseMeausreFetalDialogActivity.class.getName(), next.getComponent().getClassName());
		RefuseMeausreFetalDialogActivity refused = Robolectric.buildActivity(RefuseMeausreFetalDialogActivity.class, next)
				.setup().get();
		assertEquals(app.getString(R.string.male_measure_fetal), message(refused));
		// its words alone (no window title, the app's name) in a box over the dimmed page
		assertEquals(message(refused) + "\n", Screen.texts(refused));
		assertTrue(refused.getWindow().isFloating() && (refused.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertTrue(Screen.box(refused).x < 360 && Screen.box(refused).y < 640);
		assertFalse(refused.isFinishing());
		// the screen's own timer closes it after 2 s of real time
		runUntil(refused::isFinishing, 5000);
		assertTrue(refused.isFinishing());
	}

	@Test
	public void eachTypeHasItsMessage() {
		Application app = RuntimeEnvironment.getApplication();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String[] types = { RefuseMeausreFetalDialogActivity.maxMeasureDurationType,
				RefuseMeausreFetalDialogActivity.maleMeasureFmType, null };
		int[] messages = { R.string.measure_max_duration, R.string.male_measure_fetal, R.string.cannot_echo };
		for (int i = 0; i < types.length; i++) {
			RefuseMeausreFetalDialogActivity.start(host, types[i]);
			Intent next = shadowOf(host).getNextStartedActivity();
			assertEquals(app.getString(messages[i]), message(
					Robolectric.buildActivity(RefuseMeausreFetalDialogActivity.class, next).setup().get()));
		}
	}
}
