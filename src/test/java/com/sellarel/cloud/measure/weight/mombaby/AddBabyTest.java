/*
 * Drives the add-baby screens under Robolectric against the in-memory server. login() stores an
 * account row and posts an AccountRequest on the EventBus, then polls until the callback reports
 * success. The first test fills in the name through the name screen's result, the gender through
 * the list dialog and the birthday directly. It then confirms and checks that exactly one baby
 * row, owned by the logged-in account, reaches the server. The second test confirms an empty form
 * and expects no row and a screen that stays open.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Mother-and-baby weighing: creating the baby on the add-baby screen the weighing result opens
 * when the account has no baby yet; the name comes from the name screen, the gender from the
 * gender list and the baby is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBabyTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private static void idle() {
		// Runs every message queued on the main looper, so posted callbacks execute before the
		// next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 400 times with a 25 ms sleep, about ten seconds plus idle time, and throws
	 * AssertionError if the condition never holds.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			// Idles before each check so work posted to the main thread by background tasks has
			// run.
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private void login(String phone) throws Exception {
		// The server row holds the encoded password while the client account gets the plain one,
		// which the login is expected to match.
		cloud.server.add("account", "userid",
				Server.row("phone", phone, "password", EncryptUtils.encode("abc12345"), "nickname", "妈妈"));
		Account account = new Account();
		account.setPhone(phone);
		account.setPasswordUnEncodedPassword("abc12345");
		// -100 marks that no callback has arrived yet; a one-element array lets the callback write
		// the code from inside the anonymous class.
		final int[] event = { -100 };
		// the account proxy takes the request once it is registered, as the app's screens have it by then
		AccountProxy.getInstance();
		EventBus.getDefault().post(AccountRequest.newRequest(account, new TaskCallback() {
			@Override
			public void onTaskEvent(int code, Object message) {
				event[0] = code;
			}
		}));
		waitFor(() -> event[0] != -100);
		// Code 0 is what the callback is expected to report when the login succeeds.
		assertEquals(0, event[0]);
	}

	@Test
	public void babyIsCreatedFromNameGenderAndBirthday() throws Exception {
		login("13900000121");
		ActivitySelectAddBaby screen = Robolectric.buildActivity(ActivitySelectAddBaby.class).setup().get();

		// the name comes from the name screen
		Screen.tap(screen, screen.findViewById(R.id.ll_select_baby_name));
		// The tap starts the name screen for a result; the recorded request carries the intent
		// used to build it.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActivitySelectAddBabyName.class.getName(), request.intent.getComponent().getClassName());
		ActivitySelectAddBabyName nameScreen = Robolectric.buildActivity(ActivitySelectAddBabyName.class, request.intent)
				.setup().get();
		((EditText) nameScreen.findViewById(R.id.et_bebename)).setText("小米");
		Screen.tap(nameScreen, nameScreen.findViewById(R.id.right_icon));
		assertTrue(nameScreen.isFinishing());
		// Hands the name screen's result code and intent back to the add-baby screen, as the
		// platform would on return.
		shadowOf(screen).receiveResult(request.intent, shadowOf(nameScreen).getResultCode(),
				shadowOf(nameScreen).getResultIntent());
		assertEquals("小米", ((TextView) screen.findViewById(R.id.tv_select_baby_name)).getText().toString());

		// the gender from the list
		Screen.tap(screen, screen.findViewById(R.id.ll_select_baby_gender));
		AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the gender list is expected to show as the label checked next.
		shadowOf(genders).clickOnItem(1);
		assertEquals("女", ((TextView) screen.findViewById(R.id.tv_select_baby_gender)).getText().toString());

		// the birthday as the date picker hands it over
		screen.setBirthday("2025-03-07");

		Screen.tap(screen, screen.findViewById(R.id.btn_confirmselect));
		// The screen finishes only after confirming, so waiting for that lets the save request
		// reach the server.
		waitFor(() -> screen.isFinishing());

		// The owner is compared as a string because the stored column and the account id may
		// differ in type.
		String owner = String.valueOf(AccountProxy.getInstance().getCurrentAccount().getId());
		List<Map<String, Object>> babies = cloud.server.table("baby");
		assertEquals(1, babies.size());
		Map<String, Object> baby = babies.get(0);
		assertEquals("小米", baby.get("name"));
		assertEquals("2025-03-07", baby.get("birthday"));
		assertEquals(owner, String.valueOf(baby.get("owner")));
	}

	@Test
	public void incompleteBabyIsNotSent() throws Exception {
		login("13900000122");
		Activity screen = Robolectric.buildActivity(ActivitySelectAddBaby.class).setup().get();
		// Clicks confirm with no name, gender or birthday chosen.
		screen.findViewById(R.id.btn_confirmselect).performClick();
		idle();
		assertEquals(0, cloud.server.table("baby").size());
		// The screen stays open, since nothing was saved.
		assertTrue(!screen.isFinishing());
	}
}
