/*
 * Tests the "me" page and the screens it leads to, and supplies open and waitFor to the other
 * settings tests in this package. login seeds an account with a nickname and a balance and signs
 * the client in. awaitTasks lets background work finish and resets HomePresenter.currentState,
 * which some tests set to choose the page's rows. Tests reach the page's rows through its data
 * binding: content finds the NestedScrollView, DataBindingUtil.getBinding returns its
 * ContentSettingBinding, and row reads a private row field by reflection. Each test then taps a
 * row and checks the intent it started, or drives the opened page and polls the server until the
 * change lands.
 */
package com.sellarel.cloud.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.HomePresenter;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.component.HeightView;
import com.sellarel.component.NumberPickerView;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.pregnancy.databinding.ContentSettingBinding;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import server.Server;

/**
 * The "me" settings (ActivitySetting, as the pregnancy web task's link opens it, with the presenter
 * ActivityMain gives the tab): the account's details from the server, its rows open the recharge
 * record, other settings and about pages; the recharge record's top-up of at least 1 is paid
 * through the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void login() {
		// Nickname and balance live on the server; the balance of 12.5 shows as 12.50元 on the
		// page.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000090", "password", "pw",
				"nickname", "小雨", "balance", 12.5));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000090", "pw", null, null))
				.getJson().optString("access_token"));
		// With the local nickname blank, the seeded nickname the tests wait for on screen can only
		// come from the server.
		account.setNickname("");
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
	}

	/** The screens' tasks end before the next test's app starts: one left running would hold the account's refresh. */
	@After
	public void awaitTasks() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		// currentState is static and set to 1 or 2 by some tests below; putting it back to 0 keeps
		// the next test on the default rows.
		HomePresenter.currentState = 0;
	}

	/**
	 * Polls for up to 30 seconds. Each round runs pending main-looper work, checks the condition,
	 * then sleeps 25 ms so background threads can answer. It returns on the first true and fails
	 * with AssertionError on timeout; an exception from the condition ends the wait at once.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Opens a settings screen as the app does (in the app's theme); a finger can tap each of its controls. */
	static <T extends Activity> T open(Class<T> kind, Intent intent) {
		// setup() runs the activity through create, start and resume before its decor view is
		// inspected.
		T screen = Robolectric.buildActivity(kind, intent).setup().get();
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		return screen;
	}

	/**
	 * Depth-first, pre-order search for the first NestedScrollView; returns null when the tree has
	 * none.
	 */
	private static NestedScrollView content(View v) {
		if (v instanceof NestedScrollView) {
			return (NestedScrollView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				NestedScrollView found = content(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A row of the settings content (its binding keeps the rows private). */
	private static View row(ContentSettingBinding rows, String name) throws Exception {
		// The name must match a field of the generated binding, or getDeclaredField throws
		// NoSuchFieldException.
		java.lang.reflect.Field f = ContentSettingBinding.class.getDeclaredField(name);
		f.setAccessible(true);
		return (View) f.get(rows);
	}

	@Test
	public void theAccountIsShownAndItsRowsOpenTheirPages() throws Exception {
		final ActivitySetting settings = open(ActivitySetting.class, new Intent());
		// the page fills no window bar, so its window brings none
		assertNull(settings.getSupportActionBar());
		// The nickname appears only once the account is fetched, so the binding is read after
		// that.
		waitFor(() -> Screen.texts(settings).contains("小雨"));
		ContentSettingBinding rows = DataBindingUtil.getBinding(content(settings.getWindow().getDecorView()));

		// Each click starts one page, and getNextStartedActivity takes that intent off, so every
		// check sees only the page the click just opened.
		row(rows, "fifthRow").performClick();
		assertEquals(RechargeRecordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		row(rows, "fifthLabel").performClick();
		assertEquals(ActivityInnerSetting.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		rows.actionOne.performClick();
		assertEquals(ActivitySettingAbout.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBalanceAndTheSavedStageAnswersAreShown() throws Exception {
		// The seeded account's userid becomes the owner of the answers below.
		Object me = cloud.server.find("account", "phone", "13800000090").get("userid");
		// the answers as the stage questionnaires keep them
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_circle", "value", "30"));
		// A period length of 6, unlike the cycle's 30, lets each figure be matched on its own
		// line.
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_duration", "value", "6"));
		final ActivitySetting settings = open(ActivitySetting.class, new Intent());
		// cycle and period length (the rows of an account before pregnancy), then the balance
		waitFor(() -> java.util.Arrays.asList(Screen.texts(settings).split("\n")).containsAll(java.util.Arrays.asList("30", "6", "12.50元")));
	}

	@Test
	public void aPregnancyFieldIsEditedOnItsOwnPageFromTheSettingsRow() throws Exception {
		// The due date is 60 days ahead. 60L makes the product long, since 60 × 24 × 3600 × 1000 =
		// 5,184,000,000 is beyond int's 2,147,483,647.
		final String due = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
				.format(new java.util.Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
		// The server row and the local account get the same date, so the page starts at it
		// whichever it reads.
		cloud.server.find("account", "phone", "13800000090").put("prebornday", due);
		AccountProxy.getInstance().getCurrentAccount().setPrebornday(due);
		final ActivitySetting settings = open(ActivitySetting.class, new Intent());
		waitFor(() -> Screen.texts(settings).contains("小雨"));
		ContentSettingBinding rows = DataBindingUtil.getBinding(content(settings.getWindow().getDecorView()));

		// titleRow opens the questionnaire for the due date, and the key:type extra carries the
		// PregnancyField name.
		row(rows, "titleRow").performClick();
		Intent edit = shadowOf(settings).getNextStartedActivity();
		assertEquals(PregnancyField.PrebornDay.toString(), edit.getStringExtra("key:type"));
		final ActivitySettingQuestionnaire page = open(ActivitySettingQuestionnaire.class, edit);
		// the questionnaire's next is not the settings page's
		assertEquals("关闭\n计算预产期\n保存\n", Screen.texts(page).replace("Pregnancy\n", ""));
		// The page starts at the account's date, which save sends back as it is.
		Screen.tap(page, page.findViewById(R.id.save));
		waitFor(() -> {
			// The answer row is absent until the save lands, hence the null check before comparing
			// with the date.
			Map<String, Object> answer = cloud.server.find("answer", "type", "_pn2", "key", "prebornday");
			return answer != null && due.equals(answer.get("value"));
		});
		waitFor(page::isFinishing);
	}

	@Test
	public void theCyclePageShowsSaveAloneAndSavesTheCycle() throws Exception {
		// The cycle page is started from the application context, so its intent is taken from the
		// application's shadow.
		ActivitySettingQuestionnaire.start(org.robolectric.RuntimeEnvironment.getApplication(), PregnancyField.MensesCycle.toString());
		Intent edit = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final ActivitySettingQuestionnaire page = open(ActivitySettingQuestionnaire.class, edit);
		// the questionnaire's previous and next are not the settings page's
		assertEquals("保存\n", Screen.texts(page).replace("Pregnancy\n", ""));
		Screen.tap(page, page.findViewById(R.id.btn_save));
		// the save's waiting dialog: a box over the dimmed page with its spinner and words, gone once saved
		Dialog wait = ShadowDialog.getLatestDialog();
		// The dialog's box is smaller than 360 by 640, and its window floats with FLAG_DIM_BEHIND
		// set, so it sits over the dimmed page instead of covering it.
		android.graphics.Point box = Screen.box(wait);
		assertTrue(box.toString(), box.x < 360 && box.y < 640 && wait.getWindow().isFloating()
				&& (wait.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		// A width above 0 shows the spinner was laid out.
		assertTrue(Screen.find(wait.getWindow().getDecorView(), android.widget.ProgressBar.class).getWidth() > 0);
		assertEquals("正在加载…", ((TextView) wait.findViewById(R.id.progress_tv_message)).getText().toString());
		// The save lands as a _ppn answer for ppreg_menses_circle; the page then finishes and the
		// dialog is no longer showing.
		waitFor(() -> cloud.server.find("answer", "type", "_ppn", "key", "ppreg_menses_circle") != null);
		waitFor(page::isFinishing);
		assertFalse(wait.isShowing());
	}

	@Test
	public void theWeightPageShowsSaveAloneAndItsRowReadsTheSavedWeight() throws Exception {
		HomePresenter.currentState = 1; // a pregnancy's rows
		final ActivitySetting settings = open(ActivitySetting.class, new Intent());
		waitFor(() -> Screen.texts(settings).contains("小雨"));
		// footerRowTwo is the weight row among a pregnancy's rows.
		Screen.tap(settings, row(DataBindingUtil.getBinding(content(settings.getWindow().getDecorView())), "footerRowTwo"));
		final ActivitySettingQuestionnaire page = open(ActivitySettingQuestionnaire.class, shadowOf(settings).getNextStartedActivity());
		// the questionnaire's previous and next are not the settings page's
		assertEquals("保存\n", Screen.texts(page).replace("Pregnancy\n", ""));
		((HeightView) page.findViewById(R.id.weightView)).setValue(1, 51, 7);
		Screen.tap(page, page.findViewById(R.id.save));
		waitFor(page::isFinishing);
		// The settings page reads the saved weight back; the 51 and 7 set on the picker show as
		// 51.7.
		waitFor(() -> Screen.texts(settings).contains("\n51.7\n"));
	}

	@Test
	public void theBirthdayPageShowsNoNextAndItsRowReadsTheSavedBirthday() throws Exception {
		HomePresenter.currentState = 2; // a child's row
		// An activated child owned by the account, whose birthday the child's row shows.
		cloud.server.add("baby", "babyid", Server.row("owner", cloud.server.find("account", "phone", "13800000090").get("userid"),
				"name", "豆豆", "birthday", "2023-05-06", "activated", "Y"));
		final ActivitySetting settings = open(ActivitySetting.class, new Intent());
		waitFor(() -> Screen.texts(settings).contains("\n2023-05-06\n"));
		// fourthRow opens the birthday page for that child.
		Screen.tap(settings, row(DataBindingUtil.getBinding(content(settings.getWindow().getDecorView())), "fourthRow"));
		final ActivitySettingQuestionnaire page = open(ActivitySettingQuestionnaire.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("关闭\n保存\n", Screen.texts(page).replace("Pregnancy\n", ""));
		((NumberPickerView) page.findViewById(R.id.picker_year)).setValue(2022);
		// action_btn_center is the birthday page's save.
		Screen.tap(page, page.findViewById(R.id.action_btn_center));
		waitFor(page::isFinishing);
		waitFor(() -> Screen.texts(settings).contains("\n2022-05-06\n"));
		// Only the year changed, from 2023 to 2022, and the owner still has a single child, so the
		// save updated the existing row.
		List<Map<String, Object>> babies = cloud.server.where("baby", "owner", cloud.server.find("account", "phone", "13800000090").get("userid"));
		assertEquals("the child's birthday changes, no baby is added", "[豆豆 2022-05-06]",
				babies.stream().map(b -> b.get("name") + " " + b.get("birthday")).collect(Collectors.toList()).toString());
	}

	@Test
	public void aTopUpOfAtLeastOneIsPaidThroughThePaymentScreen() throws Exception {
		final RechargeRecordActivity record = open(RechargeRecordActivity.class, new Intent());
		// The bar button opens the top-up dialog.
		Screen.tap(record, record.getSupportActionBar().getCustomView().findViewById(R.id.imageBtn_save_actionBar));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// a box of its own over the dimmed page (its window is see-through), whose field says what to type
		android.graphics.Point box = Screen.box(dialog);
		assertTrue(box.toString(), box.y < 640 && dialog.getWindow().isFloating()
				&& (dialog.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		android.graphics.drawable.Drawable back = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		// An opaque background on the content's first child makes the box itself solid even though
		// its window is see-through.
		assertTrue(back != null && back.getOpacity() == android.graphics.PixelFormat.OPAQUE);
		EditText amount = dialog.findViewById(R.id.dialog_pay_amount);
		assertEquals("充值金额", amount.getHint().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.btnCancel)).getText().toString());
		Screen.tap(dialog, amount);

		Screen.tap(dialog, dialog.findViewById(R.id.btnRecharge));
		// An empty field is refused with its own message.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		amount.setText("0.5");
		Screen.tap(dialog, dialog.findViewById(R.id.btnRecharge));
		// 0.5 is under the minimum of 1, so a second message shows and no payment screen starts.
		assertEquals("起充金额最少为1元", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(record).getNextStartedActivity());

		amount.setText("30");
		Screen.tap(dialog, dialog.findViewById(R.id.btnRecharge));
		// 30 reaches the payment screen as a top-up order priced 30, and the dialog closes.
		Intent pay = shadowOf(record).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Order order = (Order) pay.getSerializableExtra("key:order");
		assertEquals(30f, order.getPrice(), 0.001f);
		assertEquals(Order.OrderType.TopUp.getOrigin(), order.getType());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void aLonePointIsRefusedAsUnderOne() throws Exception {
		RechargeRecordActivity record = open(RechargeRecordActivity.class, new Intent());
		Screen.tap(record, record.getSupportActionBar().getCustomView().findViewById(R.id.imageBtn_save_actionBar));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_pay_amount)).setText(".");
		Screen.tap(dialog, dialog.findViewById(R.id.btnRecharge));
		// A lone point gets the under-1 message, not the empty-field one, and no payment screen
		// starts.
		assertEquals("起充金额最少为1元", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(record).getNextStartedActivity());
	}

	@Test
	public void aboutOpensTheDeveloperEntryOnTheSixthTapAndOtherSettingsTheDeviceChooser() throws Exception {
		ActivitySettingAbout about = open(ActivitySettingAbout.class, new Intent());
		// The about page names the current version.
		assertEquals("当前版本2.1.6", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());
		View title = about.getSupportActionBar().getCustomView().findViewById(R.id.titleTxView);
		// the bar shows the page's own title, without the app's name beside it
		assertFalse(Screen.texts(about).contains(about.getString(R.string.app_name)));
		// Five taps on the title start nothing; only the sixth opens DevActivity.
		for (int i = 0; i < 5; i++) {
			title.performClick();
		}
		assertNull(shadowOf(about).getNextStartedActivity());
		title.performClick();
		assertEquals(com.sellarel.cloud.base.DevActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.item_introduce).performClick();
		Intent introduce = shadowOf(about).getNextStartedActivity();
		assertEquals(ActivitySettingIntroduce.class.getName(), introduce.getComponent().getClassName());
		// Opening the introduction page checks that it builds from the intent the about page
		// started.
		open(ActivitySettingIntroduce.class, introduce);

		ActivityInnerSetting other = open(ActivityInnerSetting.class, new Intent());
		other.findViewById(R.id.item_manager_device).performClick();
		Intent devices = shadowOf(other).getNextStartedActivity();
		assertEquals(ActivitySettingManagerDevice.class.getName(), devices.getComponent().getClassName());
		ActivitySettingManagerDevice chooser = open(ActivitySettingManagerDevice.class, devices);
		// The device chooser stays open after setup.
		assertTrue(!chooser.isFinishing());
	}

	@Test
	public void theNicknameIsChangedOnTheServerAndATooLongOneIsRefused() throws Exception {
		ActivitySettingPersonalInfo info = open(ActivitySettingPersonalInfo.class, new Intent());
		info.findViewById(R.id.personal_nickname_layout).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(ActivitySettingChangeNickName.class.getName(), edit.getComponent().getClassName());
		ActivitySettingChangeNickName change = open(ActivitySettingChangeNickName.class, edit);
		EditText input = change.findViewById(R.id.et_edit);
		View save = change.getSupportActionBar().getCustomView().findViewById(R.id.right);
		final Map<String, Object> stored = cloud.server.find("account", "phone", "13800000090");

		// Ten bytes in GBK: more than the eight allowed.
		input.setText("一二三四五");
		save.performClick();
		// A fixed 200 ms wait and an idle are used instead of waitFor, because the expected
		// outcome is no change, which a poll would accept at once.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The server keeps the old nickname.
		assertEquals("小雨", stored.get("nickname"));

		input.setText("小雪");
		save.performClick();
		// Two characters are 4 bytes in GBK, within the limit, so the server takes the new name.
		waitFor(() -> "小雪".equals(stored.get("nickname")));
		// Once the server took it, the screen closes.
		waitFor(change::isFinishing);
	}
}
