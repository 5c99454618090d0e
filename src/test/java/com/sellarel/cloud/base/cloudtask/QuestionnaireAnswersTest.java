/*
 * Checks EditQAHealthTask against the CloudServer rule's server, running its requests
 * synchronously through doRequest. Before each test, an account is added and signed in for its
 * token, and two questions of type "_pt" are seeded. The test loads them, sends three answers, and
 * loads again to see the saved values in the questions' order. It then reads the account's baby
 * list.
 */
package com.sellarel.cloud.base.cloudtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/**
 * The stage questionnaire as EditQAHealthTask sends it: without answers it loads the questions of a
 * type, with answers it saves them under their profile keys, which the next load gives back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuestionnaireAnswersTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private String token;

	@Before
	public void questionsOnTheServer() {
		cloud.server.add("account", "userid", Server.row("phone", "13800000012", "password", "pw", "nickname", "妈妈"));
		token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000012", "pw", null, null))
				.getJson().optString("access_token");
		// The birthday question is added first, and the test expects it at index 0 of each load,
		// with the gender question at index 1.
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_birthday", "title", "宝宝生日", "showtype", 3));
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_gender", "title", "宝宝性别", "showtype", 4));
	}

	private List<QAHealth> load(String type) {
		// With a null answer list the task loads the type's questions, and its JSON response is
		// parsed into QAHealth items.
		return QAHealth.createQAHealthList((JsonResponse) new EditQAHealthTask(token, type, null, null, true).doRequest());
	}

	private static QAHealth answer(String key, String value) {
		QAHealth q = new QAHealth();
		q.setProfileidKey(key);
		q.setProfileidValue(value);
		return q;
	}

	@Test
	public void childAnswersAreKeptAndAddTheActiveBaby() {
		List<QAHealth> questions = load("_pt");
		assertEquals(2, questions.size());
		assertEquals("pregnancy_birthday", questions.get(0).getProfileidKey());
		assertNull(questions.get(0).getProfileidValue());

		List<QAHealth> answers = new ArrayList<QAHealth>();
		// This key has no seeded question; after the save, the test expects exactly one active
		// baby in the account's baby list.
		answers.add(answer("pregnancy_babyname", "豆豆"));
		answers.add(answer("pregnancy_birthday", "2025-06-01"));
		answers.add(answer("pregnancy_gender", "A"));
		assertEquals(0, new EditQAHealthTask(token, "_pt", answers, null, true).doRequest().getCode());

		List<QAHealth> again = load("_pt");
		assertEquals("2025-06-01", again.get(0).getProfileidValue());
		assertEquals("A", again.get(1).getProfileidValue());

		List<Baby> babies = Baby.createBabyList(((JsonResponse) RequestFactory.create(PregnancyService.class)
				.getBabyList(token)).getJson());
		assertEquals(1, babies.size());
		assertEquals(true, babies.get(0).isActive());
	}
}
