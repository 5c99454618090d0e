package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.provider.HomeNavigator;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/**
 * The first-run stage guide (nothing in the app opens it yet; started here through
 * HomeNavigator.openStageGuide as a host would): its quick questions, then a stage button opening
 * that stage's questionnaire with the quick answers in front; a question left empty stops it until
 * it is answered (a date picked in its field). Taps go to the views' places at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
public class StageGuideTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clear() {
		TemporaryData.clear();
	}

	private ActivityStageGuide openGuide() throws Exception {
		HomeNavigator.openStageGuide(Robolectric.buildActivity(Activity.class).setup().get(), null);
		ActivityStageGuide guide = Robolectric.buildActivity(ActivityStageGuide.class, started(ActivityStageGuide.class))
				.setup().get();
		idle();
		return guide;
	}

	@Test
	public void theParentingStageOpensTheChildQuestionnaireWithTheBabysName() throws Exception {
		login(cloud.server, "13900000231");
		cloud.server.add("question", null, Server.row("type", "_pn", "key", "pregnancy_babyname", "title", "宝宝昵称",
				"description", "宝宝昵称", "showtype", 0x1006));
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_birthday", "title", "宝宝生日", "showtype", 3));
		ActivityStageGuide guide = openGuide();
		ListView list = (ListView) guide.findViewById(R.id.lv_content);
		assertEquals(2, list.getAdapter().getCount()); // the question and the stage buttons

		Screen.tap(guide, list.findViewById(R.id.btn_yuer_guide));
		Intent questionnaire = started(ActivityHomeQuestionnaire.class);
		assertEquals("_pt", questionnaire.getStringExtra("key:type"));
		// the empty name took the hint as its answer; it goes in front of the child's answers
		List<QAHealth> front = (List<QAHealth>) TemporaryData.get("key_qa_baby");
		assertEquals("pregnancy_babyname", front.get(0).getProfileidKey());
		assertEquals(guide.getString(R.string.baby_namehint), front.get(0).getProfileidValue());
	}

	@Test
	public void anUnansweredQuestionKeepsTheGuideOpenUntilItsDateIsPicked() throws Exception {
		login(cloud.server, "13900000232");
		cloud.server.add("question", null, Server.row("type", "_pn", "key", "pregnancy_checktime", "title", "上次孕检时间",
				"showtype", 0x1003));
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "prebornday", "title", "预产期", "showtype", 3));
		ActivityStageGuide guide = openGuide();
		Screen.tap(guide, guide.findViewById(R.id.btn_yun_guide));
		idle();
		// the guide names the empty question at once and keeps its button (going on disables it)
		ArrayList<View> named = new ArrayList<>();
		android.app.Dialog notice = ShadowDialog.getLatestDialog();
		notice.getWindow().getDecorView().findViewsWithText(named, "上次孕检时间", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, named.size());
		// in a box over the dimmed guide
		android.graphics.Point box = Screen.box(notice);
		assertTrue(box.toString(), box.x < 360 && box.y < 640 && notice.getWindow().isFloating()
				&& (notice.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertEquals(true, guide.findViewById(R.id.btn_yun_guide).isClickable());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(false, guide.isFinishing());

		// the date picked in its field, the pregnant button goes on (a second after the first tap)
		Screen.tap(guide, guide.findViewById(R.id.edittext_cloudwebview_question_content));
		DatePickerAlertDialog picker = (DatePickerAlertDialog) ShadowDialog.getLatestDialog();
		Screen.tap(picker, picker.getButton(DialogInterface.BUTTON_POSITIVE));
		SystemClock.sleep(1000);
		Screen.tap(guide, guide.findViewById(R.id.btn_yun_guide));
		assertEquals("_pn2", started(ActivityHomeQuestionnaire.class).getStringExtra("key:type"));
	}
}
