/*
 * Covers baby management screens against the in-memory server, logging in through
 * PregnancySupport, which returns the account id. baby() stores a row and returns the row map
 * itself: later reads of that map see the server's updates, and writing to it changes what the
 * server serves. Each test opens the all-baby list and waits until it has loaded from the server,
 * counting the header and footer rows. From there it opens a baby's detail, edits it or
 * long-presses a row. Checks are made on the server rows first and then on the shown text.
 */
package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.setting.ActivitySettingChangeNickName;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import server.Server;

/**
 * Baby management from the settings' baby list: the account's babies listed from the server, a
 * baby's detail opened by a tap, its gender changed and the baby made the active one.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyManagementTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Every baby gets the same gender and birthday; only the owner, name and active flag ("Y" or
	 * "N") vary.
	 */
	private Map<String, Object> baby(int owner, String name, String active) {
		return cloud.server.add("baby", "babyid", Server.row("owner", owner, "name", name, "gender", "男",
				"birthday", "2024-05-01", "activated", active));
	}

	@Test
	public void aListedBabyIsEditedAndMadeActive() throws Exception {
		int me = login(cloud.server, "13900000201");
		baby(me, "大宝", "Y");
		Map<String, Object> second = baby(me, "二宝", "N");

		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 4); // header, two babies, footer
		// the second baby (list position 2, after the header) opens its detail
		rows.performItemClick(null, 2, 2);
		// started() gives the intent the list launched for the detail screen, which is then built
		// with that intent.
		Intent detailIntent = started(ActivityBabyInfoDetail.class);
		// The detail intent carries the chosen baby's babyid under key_baby_id.
		assertEquals(((Number) second.get("babyid")).intValue(), detailIntent.getIntExtra("key_baby_id", -1));

		ActivityBabyInfoDetail detail = Robolectric.buildActivity(ActivityBabyInfoDetail.class, detailIntent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_nickname);
		waitFor(() -> "二宝".equals(name.getText().toString()));

		// gender: the second item of the list is the girl
		Screen.tap(detail, detail.findViewById(R.id.layout_gender));
		AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(genders).clickOnItem(1);
		// The change reaches the server row before the shown gender is checked.
		waitFor(() -> "女".equals(second.get("gender")));
		TextView gender = (TextView) detail.findViewById(R.id.tv_gender);
		waitFor(() -> "女".equals(gender.getText().toString()));

		// confirm makes this baby the active one and opens the main screen
		Screen.tap(detail, detail.findViewById(R.id.btn_confirm));
		// Confirming launches the main screen; after that the second baby holds "Y" and the first
		// "N", so exactly one stays active.
		started(ActivityMain.class);
		assertEquals("Y", second.get("activated"));
		assertEquals("N", cloud.server.find("baby", "name", "大宝").get("activated"));
	}

	@Test
	public void aBabyNameEndedWithTheKeyboardsGoIsSavedToTheBaby() throws Exception {
		int me = login(cloud.server, "13900000206");
		Map<String, Object> baby = baby(me, "豆芽", "Y");
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Three rows: header, the single baby and footer.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Position 1 is the only baby, right after the header.
		rows.performItemClick(null, 1, 1);
		ActivityBabyInfoDetail detail = Robolectric.buildActivity(ActivityBabyInfoDetail.class, started(ActivityBabyInfoDetail.class)).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_nickname);
		waitFor(() -> "豆芽".equals(name.getText().toString()));

		// the name row opens the name editor; the new name is ended with the keyboard's go key
		Screen.tap(detail, detail.findViewById(R.id.layout_nickname));
		// The name row opens the nickname editor, built here from the intent the detail screen
		// started.
		ActivitySettingChangeNickName edit = Robolectric.buildActivity(ActivitySettingChangeNickName.class, started(ActivitySettingChangeNickName.class)).setup().get();
		EditText input = (EditText) edit.findViewById(R.id.et_edit);
		input.setText("小豆");
		// Sends the go action instead of tapping a save button, so the editor must save on that
		// key.
		input.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(() -> "小豆".equals(baby.get("name")));
		// The account's nickname stays unchanged, so the editor wrote the name to the baby and not
		// to the account.
		assertEquals("妈妈", cloud.server.find("account", "userid", me).get("nickname"));
	}

	@Test
	public void theListShowsTheBabiesOfTheAccountNowLoggedIn() throws Exception {
		int first = login(cloud.server, "13900000202");
		baby(first, "甲宝", "Y");
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// The first list is closed before the second account logs in.
		list.finish();

		// another account logs in on the same device
		int second = login(cloud.server, "13900000203");
		baby(second, "乙宝", "Y");
		baby(second, "丙宝", "N");
		// A new list opened after the switch must load only the second account's babies.
		ActivityAllBabyList again = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		ListView shown = (ListView) again.findViewById(R.id.listview);
		waitFor(() -> shown.getAdapter().getCount() == 4);
		// Item 1 is the first baby after the header and must belong to the account now logged in.
		assertEquals("乙宝", ((com.sellarel.mcloud.data.bean.dbtable.Baby) shown.getAdapter().getItem(1)).getBabyName());
	}

	@Test
	public void onlyABabyThatIsNotActiveIsDeleted() throws Exception {
		int me = login(cloud.server, "13900000204");
		baby(me, "大宝", "Y");
		baby(me, "二宝", "N");
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 4);

		// the active baby stays
		list.onItemLongClick(rows, null, 1, 1);
		// Long-pressing the active baby removes nothing; both rows remain.
		assertEquals(2, cloud.server.where("baby", "owner", me).size());

		// The inactive baby at position 2 brings up a confirmation whose positive button deletes
		// it.
		list.onItemLongClick(rows, null, 2, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> cloud.server.where("baby", "owner", me).size() == 1);
		assertEquals("大宝", cloud.server.where("baby", "owner", me).get(0).get("name"));
		// The list reloads to header, one baby and footer.
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	@Test
	public void theDetailShowsTheDueDateTheServerHoldsNow() throws Exception {
		int me = login(cloud.server, "13900000205");
		// This baby has a due date in prebornday rather than a birthday.
		Map<String, Object> baby = cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "豆芽", "gender", "男",
				"prebornday", "2027-03-01", "activated", "Y"));
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// the due date is changed on another phone of the account
		baby.put("prebornday", "2027-03-08");
		// The detail is opened only after the change, so it must read the baby from the server
		// rather than reuse what the list loaded.
		rows.performItemClick(null, 1, 1);
		ActivityBabyInfoDetail detail = Robolectric.buildActivity(ActivityBabyInfoDetail.class, started(ActivityBabyInfoDetail.class)).setup().get();
		TextView due = (TextView) detail.findViewById(R.id.tv_baby_preborn);
		waitFor(() -> "2027-03-08".equals(due.getText().toString()));
	}
}
