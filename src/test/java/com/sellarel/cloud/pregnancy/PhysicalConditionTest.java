package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.setting.SettingPresenterImpl;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Server;

/**
 * The physical-condition questionnaire the settings open ("_pn0"): each question answered by its
 * choice and the answers sent; a question left open keeps the screen and sends nothing. The screen
 * is a phone's size from the start: its rows are made anew when the list's size changes, so the
 * rows tapped are those it shows at that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhysicalConditionTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clear() {
		TemporaryData.clear();
	}

	private ActivityPhysicalCondition open(int me) throws Exception {
		return openScreen(me).get();
	}

	private ActivityController<ActivityPhysicalCondition> openScreen(int me) throws Exception {
		for (String key : new String[]{"pregnancy_smoke", "pregnancy_drink"}) {
			cloud.server.add("question", null, Server.row("type", "_pn0", "key", key, "title", key, "showtype", 4101,
					"choice", Arrays.asList("Y", "N"), "choice_desc", Arrays.asList("是", "否")));
		}
		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		new SettingPresenterImpl(null, null).onPhysicalConditionClick(new View(settings));
		ActivityController<ActivityPhysicalCondition> screen = Robolectric.buildActivity(ActivityPhysicalCondition.class,
				started(ActivityPhysicalCondition.class)).setup();
		idle();
		return screen;
	}

	/** Taps the choice of the question in the given row (0: Y, 1: N). */
	private static void choose(ActivityPhysicalCondition screen, int row, int choice) {
		ListView list = (ListView) screen.findViewById(R.id.listview_answer);
		ViewGroup group = (ViewGroup) list.getChildAt(row).findViewById(R.id.adaptiveradiogroup_cloudwebview_question);
		Screen.tap(screen, group.getChildAt(choice));
	}

	@Test
	public void theAnsweredConditionIsSent() throws Exception {
		int me = login(cloud.server, "13900000261");
		ActivityPhysicalCondition screen = open(me);
		choose(screen, 0, 1);
		choose(screen, 1, 0);
		Screen.tap(screen, screen.findViewById(R.id.bn_submit));
		waitFor(screen::isFinishing);
		assertEquals("N", cloud.server.find("answer", "owner", me, "type", "_pn0", "key", "pregnancy_smoke").get("value"));
		assertEquals("Y", cloud.server.find("answer", "owner", me, "type", "_pn0", "key", "pregnancy_drink").get("value"));
	}

	@Test
	public void anOpenQuestionKeepsTheScreen() throws Exception {
		int me = login(cloud.server, "13900000262");
		ActivityPhysicalCondition screen = open(me);
		choose(screen, 0, 0);
		Screen.tap(screen, screen.findViewById(R.id.bn_submit));
		idle();
		assertEquals(screen.getString(R.string.tip_all_questions_must_be_answered), ShadowToast.getTextOfLatestToast());
		assertEquals(false, screen.isFinishing());
		assertEquals(null, cloud.server.find("answer", "owner", me, "type", "_pn0", "key", "pregnancy_smoke"));
	}

	@Test
	public void aTurnedScreenIsSentWithoutACrash() throws Exception {
		int me = login(cloud.server, "13900000263");
		ActivityController<ActivityPhysicalCondition> turned = openScreen(me);
		// turning the phone makes the screen anew, without the questions handed to the first one
		turned.recreate();
		ActivityPhysicalCondition screen = turned.get();
		Screen.tap(screen, screen.findViewById(R.id.bn_submit));
		waitFor(screen::isFinishing);
		assertEquals(null, cloud.server.find("answer", "owner", me, "type", "_pn0", "key", "pregnancy_smoke"));
	}
}
