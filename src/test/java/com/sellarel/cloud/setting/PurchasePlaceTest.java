/*
 * Checks the purchase-place screen opened from the account details' address row. login signs an
 * account in on both sides with its server id and token. The test opens the screen from the intent
 * the row started and answers its city-chooser request directly. It types a padded detail address,
 * saves from the action bar and reads both fields from the server once the screen finishes.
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
 * The purchase place (ActivitySettingChangeAddress, from the account details' address row): the
 * region picked in the city chooser and the trimmed detail address are stored on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasePlaceTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void login() {
		// The row is created with a generated userid that the local account takes as its id.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000095", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setPhone("13800000095");
		account.setPasswordUnEncodedPassword("pw");
		// The token issued by the rule's server is what the screen's save request is sent with.
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000095", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
	}

	@Test
	public void thePurchasePlaceTakesThePickedRegionAndTheAddress() throws Exception {
		ActivitySettingInfoTied tied = SettingsTest.open(ActivitySettingInfoTied.class, new Intent());
		tied.findViewById(R.id.llt_address_setting_information).performClick();
		// The address row's click starts ActivitySettingChangeAddress, which is opened from
		// exactly that intent.
		final ActivitySettingChangeAddress place = SettingsTest.open(ActivitySettingChangeAddress.class, shadowOf(tied).getNextStartedActivity());
		Screen.tap(place, place.findViewById(R.id.setting_address));
		Intent pick = shadowOf(place).getNextStartedActivity();
		// Tapping the region control starts the city chooser rather than editing in place.
		assertEquals(ActivitySettingSelectCity.class.getName(), pick.getComponent().getClassName());
		// receiveResult hands the screen the chooser's answer as if it had returned RESULT_OK with
		// a location extra; that region is what ends up in location.
		shadowOf(place).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("location", "浙江 杭州"));

		((EditText) place.findViewById(R.id.et_detail_address)).setText(" 西湖路1号 ");
		// rightImgBtn in the action bar's custom view saves both fields together.
		Screen.tap(place, place.getSupportActionBar().getCustomView().findViewById(R.id.rightImgBtn));
		SettingsTest.waitFor(place::isFinishing);
		Map<String, Object> stored = cloud.server.find("account", "phone", "13800000095");
		assertEquals("浙江 杭州", stored.get("location"));
		// The detail address loses the spaces typed around it, while the picked region is stored
		// as received.
		assertEquals("西湖路1号", stored.get("address"));
	}
}
