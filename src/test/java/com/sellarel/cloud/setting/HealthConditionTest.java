/*
 * Checks the health-condition checklist end to end. login creates the account on the server and
 * signs the client in with its id and token. The test seeds two sick_ questions, opens the screen,
 * waits for the list adapter to hold both rows and taps the second. It then saves from the action
 * bar and checks the stored answer and the result code once the screen finishes.
 */
package com.sellarel.cloud.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.Server;

/**
 * The health-condition checklist (ActivitySettingChangePhysicalCondition, started directly: nothing
 * opens it): the server's sick_ items are listed, a tapped row flips its answer, and save sends
 * every answer to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConditionTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void login() {
		// The generated userid becomes the local account's id so the answers saved later belong to
		// this account.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000093", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000093", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
	}

	@Test
	public void aTappedConditionIsSavedOnTheServer() throws Exception {
		// Both questions have an empty type and a sick_ key, the form the checklist loads them in.
		cloud.server.add("question", null, Server.row("type", "", "key", "sick_heart", "title", "心脏病", "showtype", 0));
		cloud.server.add("question", null, Server.row("type", "", "key", "sick_diabetes", "title", "糖尿病", "showtype", 0));
		final ActivitySettingChangePhysicalCondition health = SettingsTest.open(ActivitySettingChangePhysicalCondition.class, new Intent());
		final ListView list = health.findViewById(R.id.listView);
		// The list loads asynchronously; a count of 2 shows both seeded questions arrived.
		SettingsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		View row = list.getAdapter().getView(1, null, list);
		// performItemClick needs the clicked view, so a row for position 1 is first built through
		// the adapter; position 1 is the diabetes question the assertion below reads.
		list.performItemClick(row, 1, 1);
		// The right button in the action bar's custom view saves every answer.
		health.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
		SettingsTest.waitFor(health::isFinishing);
		// Only after the save does the server hold Y for the tapped condition.
		assertEquals("Y", cloud.server.find("answer", "key", "sick_diabetes").get("value"));
		// -1 is Activity.RESULT_OK, set before the screen finishes.
		assertEquals(-1, shadowOf(health).getResultCode());
	}
}
