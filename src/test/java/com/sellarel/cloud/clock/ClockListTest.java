package com.sellarel.cloud.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.service.ServiceClock;
import com.sellarel.cloud.clock.store.ClockDao;
import com.sellarel.mcloud.R;
import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.cloud.dialog.GlobalDialogActivity;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The alarm clock list (ActivityClockList as the subscription grid's clock tile opens it): an
 * account gets the two default clocks once, a clock is added through the edit screen, switched on
 * (the service then arms the alarm) and deleted after the confirmation; a ringing clock's dialog
 * shows its title over its time and label in a box over the dimmed page, and its 确定 button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockListTest {

	@Before
	public void account() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(4711);
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
		TemporaryData.clear();
	}

	private ActivityClockList open() {
		return Robolectric.buildActivity(ActivityClockList.class).setup().get();
	}

	private static List<Clock> clocks(ActivityClockList list) {
		return ((ClockDao) list.clockManager.getCache()).read();
	}

	/** The next start of the clock service (the app starts other services too). */
	private static Intent clockService(Application app) {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (i.getComponent() != null && ServiceClock.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void defaultsOnceThenAddSwitchOnAndDelete() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityClockList list = open();
		assertEquals(2, clocks(list).size());
		assertEquals("08:00", clocks(list).get(0).getClockTime());
		assertEquals("16:30", clocks(list).get(1).getClockTime());
		assertFalse(clocks(list).get(0).isSwitchState());

		// Deleting a default does not bring it back when the list opens again.
		ListView view = list.findViewById(R.id.clock_list);
		view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("action_refresh_alarm", clockService(app).getAction());
		list.finish();
		list = open();
		assertEquals(1, clocks(list).size());

		// The "+" opens the edit screen with the controller; saving adds the clock.
		assertEquals("", look.TapTargets.blind(list.getWindow().getDecorView()));
		Screen.tap(list, list.getSupportActionBar().getCustomView().findViewById(R.id.id_sugar_actionbar_button_right));
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityClockEdit.class.getName(), edit.getComponent().getClassName());
		ActivityClockEdit editor = Robolectric.buildActivity(ActivityClockEdit.class, edit).setup().get();
		android.widget.TimePicker picker = editor.findViewById(R.id.tpClock);
		picker.setCurrentHour(21);
		picker.setCurrentMinute(15);
		editor.onClick(editor.getSupportActionBar().getCustomView().findViewById(R.id.id_sugar_actionbar_button_right));
		assertTrue(editor.isFinishing());
		assertEquals(2, clocks(list).size());
		Clock added = clocks(list).get(1);
		assertEquals("21:15", added.getClockTime());

		assertTrue(added.isSwitchState());

		// Saved switched on, the service the save called arms an alarm for it.
		Intent refresh = clockService(app);
		assertEquals("action_refresh_alarm", refresh.getAction());
		Robolectric.buildService(ServiceClock.class, refresh).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// To the minute: the clock's next 21:15.
		assertEquals(ServiceClock.nextAlarmTime(added) / 60000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime / 60000);

		// A row's switch, tapped, switches its clock on.
		assertEquals("", look.TapTargets.blind(list.getWindow().getDecorView()));
		assertFalse(clocks(list).get(0).isSwitchState());
		Screen.tap(list, ((ListView) list.findViewById(R.id.clock_list)).getChildAt(0).findViewById(R.id.weekday_checkbox));
		assertTrue(clocks(list).get(0).isSwitchState());
	}

	@Test
	public void theAlarmDialogShowsTheClockAndItsButtonClosesIt() {
		Clock clock = new Clock();
		clock.setClockTime("08:00");
		clock.setLabel("早上测量提醒");
		final int[] answered = { -1 };
		new ClockController().showAlarmDialog(clock, (code, msg) -> answered[0] = code);

		GlobalDialogActivity dialog = Robolectric.buildActivity(GlobalDialogActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertTrue(Screen.texts(dialog), Screen.texts(dialog).contains("闹钟提醒\n08:00\n早上测量提醒\n确定\n"));
		// a box over the dimmed page, with no window title (the app's name) above its own
		assertFalse(Screen.texts(dialog).contains("Pregnancy"));
		assertTrue(dialog.getWindow().isFloating() && (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertTrue(Screen.box(dialog).x < 360 && Screen.box(dialog).y < 640);
		assertEquals("", look.TapTargets.blind(dialog.getWindow().getDecorView()));
		Screen.tap(dialog, dialog.findViewById(R.id.btn_ensure));
		// a finger's size, as the app's other buttons
		assertTrue(dialog.findViewById(R.id.btn_ensure).getHeight() >= 48);
		assertEquals(0, answered[0]);
		assertTrue(dialog.isFinishing());
	}
}
