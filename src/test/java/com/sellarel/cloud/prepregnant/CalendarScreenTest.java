package com.sellarel.cloud.prepregnant;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.DynamicActivity;
import com.sellarel.cloud.home.provider.PrepregnantHomeProvider;
import com.sellarel.cloud.pregnancy.ActivityPregnancyInfoAsk;
import com.sellarel.mcloud.R;
import com.sellarel.pregnancy.databinding.PrepregnantCalendarBinding;
import com.sellarel.testing.CloudServer;

import android.databinding.DataBindingUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import server.Server;

/**
 * The pre-pregnancy calendar as the Calendar tile opens it (DynamicActivity with
 * PrepregnantHomeProvider): today's period and intercourse switches save the day's records on the
 * server and show them back; the pregnant switch asks and then opens the pregnancy questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Map<String, Object> record(Object me, String key) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return cloud.server.find("answer", "owner", me, "date", today, "key", key);
	}

	@Test
	public void todaysRecordsAreSavedAndThePregnantSwitchOpensTheQuestionnaire() throws Exception {
		int me = login(cloud.server, "13900000241");
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "prebornday", "title", "预产期", "showtype", 4099));
		DynamicActivity.start(RuntimeEnvironment.getApplication(), new PrepregnantHomeProvider());
		DynamicActivity screen = Robolectric.buildActivity(DynamicActivity.class, started(DynamicActivity.class)).setup().get();
		Fragment calendar = screen.getSupportFragmentManager().getFragments().get(0);
		assertTrue(calendar instanceof MenstrualCalendarFragment);
		PrepregnantCalendarBinding binding = DataBindingUtil.getBinding(calendar.getView());

		// the period starts today
		binding.filterTwoCheck.performClick();
		waitFor(() -> record(me, "ppreg_menstruate") != null);
		assertEquals("Y", record(me, "ppreg_menstruate").get("value"));
		waitFor(() -> binding.filterTwoCheck.isChecked());

		// intercourse today
		binding.filterOneCheck.performClick();
		waitFor(() -> record(me, "ppreg_makelove") != null);
		assertEquals("Y", record(me, "ppreg_makelove").get("value"));
		waitFor(() -> binding.filterOneCheck.isChecked());

		// pregnant: confirmed in the dialog, the pregnancy questionnaire opens
		binding.filterThreeCheck.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.dialog_pr_confirm).performClick();
		Intent questionnaire = started(ActivityPregnancyInfoAsk.class);
		assertTrue(questionnaire != null);
	}
}
