package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.pregnancy.adapter.AdapterPregnancyWeekPicker;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import server.Server;

/**
 * The mom-change timeline (nothing opens PregnancyInfoActivity yet; started here as a host would,
 * with the day's pregnancy data): the week page shown, the 40 weeks offered by the picker, and a
 * picked week loading that week's daily note.
 */
@RunWith(RobolectricTestRunner.class)
public class MomChangeTimelineTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void aPickedWeekLoadsThatWeeksNote() throws Exception {
		login(cloud.server, "13900000281");
		Calendar today = Calendar.getInstance();
		PregnantData data = new PregnantData();
		data.setState(PregnantData.STATE_PREGNANT);
		data.setDate(DateUtils.DATE_FORMAT.format(today.getTime()));
		data.setPreborn("140"); // due in 140 days: week 20 now
		data.setWeek("20");
		data.setUrl("http://127.0.0.1:" + cloud.port + "/app/momState?week=20");
		// the note of the day week 10 starts (280 - 140 days before today, plus 10 weeks)
		Calendar week10 = (Calendar) today.clone();
		week10.add(Calendar.DAY_OF_MONTH, 140 - 280 + 70);
		cloud.server.add("dailynote", null, Server.row("date", DateUtils.DATE_FORMAT.format(week10.getTime()), "state", 1,
				"week", 10, "day", 0));

		PregnancyInfoActivity screen = Robolectric.buildActivity(PregnancyInfoActivity.class,
				new Intent().putExtra("key_mom_change", data)).setup().get();
		Fragment timeline = screen.getSupportFragmentManager().findFragmentById(R.id.container);
		WebView web = (WebView) timeline.getView().findViewById(R.id.pregnancy_change_web);
		assertEquals(data.getUrl(), shadowOf(web).getLastLoadedUrl());

		Screen.tap(screen, screen.findViewById(R.id.pregnancy_change_week_text));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView weeks = (ListView) popup.getContentView().findViewById(R.id.dialog_pregnancy_list);
		AdapterPregnancyWeekPicker picker = (AdapterPregnancyWeekPicker) weeks.getAdapter();
		assertEquals(40, picker.getCount());
		assertEquals(19, picker.getSelectedIndex());
		String title = ((TimelineItem) picker.getItem(9)).getTitle();
		weeks.performItemClick(null, 9, 9);
		TextView weekText = (TextView) screen.findViewById(R.id.pregnancy_change_week_text);
		assertEquals(title, weekText.getText().toString());
		// the note of that week came back: the picker now marks week 10
		waitFor(() -> picker.getSelectedIndex() == 9);
	}
}
