/*
 * Drives the health questionnaire from fetch to save against the server the CloudServer rule
 * provides. The test seeds an account and three questions, logs in through the real request layer,
 * and asks ActivityQAHealth.loadAnswers to fetch them and start the editor. The started intent is
 * then rebuilt as the editor, whose list must hold only the two questions of shown forms, in
 * server order. Answers are set on the list items and saved with the action-bar tick, then read
 * back through the profile API to confirm the server stored them. The fetch and the save report
 * back asynchronously, so the main looper is pumped in short slices while the test waits.
 */
package com.sellarel.cloud.comp.cloudwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.profile.api.ProfileApi;
import com.sellarel.testing.CloudServer;

import android.app.Activity;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Server;

/**
 * The health questionnaire editor as a measure result screen opens it: the questions of the type
 * are fetched and listed, and the answers given are saved under their profile keys.
 */
@RunWith(RobolectricTestRunner.class)
public class QAHealthEditorTest {

	@After
	public void dropTheAppsCrashHandler() {
		// Resets the process-wide default uncaught-exception handler to none, so whatever was
		// installed while the activities ran does not carry into the next test.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clear() {
		// TemporaryData is static, so clearing it keeps values saved during one test from being
		// read in the next.
		TemporaryData.clear();
	}

	/**
	 * Alternates draining the main looper with real 25 ms sleeps until millis is covered, so work
	 * finishing on other threads can post back and be run; idleFor(60), for example, runs three
	 * rounds (t = 0, 25, 50).
	 */
	private static void idleFor(long millis) throws Exception {
		for (long t = 0; t < millis; t += 25) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	@Test
	public void theQuestionsAreListedAndTheAnswersSaved() throws Exception {
		cloud.server.add("account", "userid", Server.row("phone", "13800000071", "password", "pw", "nickname", "妈妈"));
		// Logging in through the real request interface yields a token the server accepts; the id
		// and token from its JSON are copied onto the current account so the later fetch and save
		// are made as this user.
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000071", "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(login.getJson().optInt("userid"));
		account.setAccessToken(login.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		// All three questions share the type _bbt the editor is opened for; the third has a show
		// type the editor leaves out, which is what the list count of 2 checks.
		cloud.server.add("question", null, Server.row("type", "_bbt", "key", "tall", "title", "身高", "showtype", 0x1002,
				"num_min", 100, "num_max", 220, "num_unit", "cm"));
		cloud.server.add("question", null, Server.row("type", "_bbt", "key", "birthday", "title", "生日", "showtype", 0x1003));
		// a question of a form this screen does not show
		cloud.server.add("question", null, Server.row("type", "_bbt", "key", "note", "title", "备注", "showtype", 7));

		// A one-element array lets the anonymous callback write the result code; -1 means "not
		// called yet", so the wait loop below can tell it apart from the success code 0.
		final int[] saved = { -1 };
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityQAHealth.loadAnswers(host, "_bbt", null, true, new TaskCallback() {
			@Override
			public void onTaskEvent(int code, Object data) {
				saved[0] = code;
			}
		});
		// Polls up to 200 times at about 25 ms each (roughly five seconds) for the editor to be
		// started, because loadAnswers starts it only after the fetch has come back.
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			idleFor(25);
			started = shadowOf(host).getNextStartedActivity();
		}
		assertEquals(ActivityQAHealth.class.getName(), started.getComponent().getClassName());

		// The editor is built from the very intent the host started, so it receives whatever
		// extras loadAnswers put there.
		ActivityQAHealth editor = Robolectric.buildActivity(ActivityQAHealth.class, started).setup().get();
		ListView list = (ListView) editor.findViewById(R.id.qa_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("tall", ((QAHealth) list.getAdapter().getItem(0)).getProfileidKey());
		assertEquals("birthday", ((QAHealth) list.getAdapter().getItem(1)).getProfileidKey());

		((QAHealth) list.getAdapter().getItem(0)).setProfileidValue("165");
		((QAHealth) list.getAdapter().getItem(1)).setProfileidValue("1995-03-08");
		// the tick in the action bar
		editor.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_right).performClick();
		// Same bounded wait, this time for the save callback to move saved[0] off -1.
		for (int i = 0; i < 200 && saved[0] == -1; i++) {
			idleFor(25);
		}
		assertEquals(0, saved[0]);

		// Reading the profile back from the server, rather than the in-memory items, checks that
		// the values were sent and stored; the assertions rely on the returned list keeping tall
		// at index 0 and birthday at index 1.
		List<QAHealth> again = QAHealth.createQAHealthList((JsonResponse) RequestFactory.create(ProfileApi.class)
				.editProfile(account.getAccessToken(), "_bbt", null, null, "Y", null));
		assertEquals("165", again.get(0).getProfileidValue());
		assertEquals("1995-03-08", again.get(1).getProfileidValue());
	}
}
