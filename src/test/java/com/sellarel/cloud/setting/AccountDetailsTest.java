/*
 * Covers the one-field editor reached from the account details page. login creates the account on
 * the server and signs the local client in with the same id and a token that server issued. Each
 * test then opens screens through SettingsTest.open, types into the editor, taps save in its
 * action bar, waits until it finishes and reads the field back from the server row. The e-mail
 * test follows the real path from personal info through details, checking the editor's key_type
 * extra on the way. The location test launches the editor with its own start helper.
 */
package com.sellarel.cloud.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.Server;

/**
 * Account details (ActivitySettingInfoTied, from the personal info page): the e-mail row opens the
 * one-field editor, whose save stores the trimmed second e-mail on the server and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void login() {
		// add stores the row and returns it with a generated value under userid, the id column
		// named in the call; the local account takes that id so client and server mean the same
		// user.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000094", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setPhone("13800000094");
		account.setPasswordUnEncodedPassword("pw");
		// The token comes from a real login request answered by the rule's server, so the screens'
		// later requests carry a token that server knows.
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000094", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		// Setting the login state and saving the account puts the screens opened below in a
		// signed-in session.
		AccountManager.getInstance().saveAccount(account);
	}

	@Test
	public void theSecondEmailIsEditedThroughTheDetailsPage() throws Exception {
		ActivitySettingPersonalInfo info = SettingsTest.open(ActivitySettingPersonalInfo.class, new Intent());
		info.findViewById(R.id.personal_info_layout).performClick();
		// getNextStartedActivity hands back the intent the click started, so the next open builds
		// exactly that details page.
		Intent details = shadowOf(info).getNextStartedActivity();
		ActivitySettingInfoTied tied = SettingsTest.open(ActivitySettingInfoTied.class, details);
		tied.findViewById(R.id.llt_email_setting_information).performClick();
		Intent edit = shadowOf(tied).getNextStartedActivity();
		// The key_type extra names the field the editor saves, here the second e-mail.
		assertEquals("email2", edit.getStringExtra("key_type"));

		final ActivitySettingUpdateInfoTied update = SettingsTest.open(ActivitySettingUpdateInfoTied.class, edit);
		((EditText) update.findViewById(R.id.edit_input_tied)).setText(" mama@example.cn ");
		Screen.tap(update, update.getSupportActionBar().getCustomView().findViewById(R.id.imageBtn_save_actionBar));
		// The editor finishes only after the save returns, so the server row is read once it is
		// finishing.
		SettingsTest.waitFor(update::isFinishing);
		// The spaces typed around the address are gone on the server, which shows the save trims
		// its input.
		assertEquals("mama@example.cn", cloud.server.find("account", "phone", "13800000094").get("email2"));
	}

	@Test
	public void theLocationIsEditedInTheOneFieldEditor() throws Exception {
		ActivitySettingInfoTied tied = SettingsTest.open(ActivitySettingInfoTied.class, new Intent());
		// Launched through the editor's own start helper with the location key, skipping the row
		// that would open it.
		ActivitySettingUpdateInfoTied.start(tied, "location", null);
		final ActivitySettingUpdateInfoTied update = SettingsTest.open(ActivitySettingUpdateInfoTied.class, shadowOf(tied).getNextStartedActivity());
		((EditText) update.findViewById(R.id.edit_input_tied)).setText("浙江 杭州");
		Screen.tap(update, update.getSupportActionBar().getCustomView().findViewById(R.id.imageBtn_save_actionBar));
		SettingsTest.waitFor(update::isFinishing);
		// The space inside the region is kept as typed; only the ends would be trimmed.
		assertEquals("浙江 杭州", cloud.server.find("account", "phone", "13800000094").get("location"));
	}
}
