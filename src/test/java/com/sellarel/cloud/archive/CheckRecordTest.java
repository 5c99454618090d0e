/*
 * Drives the check-record screens under Robolectric against the server held by the CloudServer
 * rule, with an account logged in before each test. Each test starts activities from intents
 * captured by the shadow of the starting activity, idles the main looper, and polls with waitFor
 * until background syncs or requests have landed. It then reads rows back from the server with
 * find. Syncs are run by calling refresh on the module's cache controller and waiting for its
 * TaskListener callback. The tests read and change the shown-types list through CheckListModule's
 * static getShowInspect, so a change made in one test is visible to the next in the same process.
 */
package com.sellarel.cloud.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.archive.CheckListIntentType;
import com.sellarel.cloud.home.provider.ArchiveFragmentProvider;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Check records (the report tool's DynamicActivity with ArchiveFragmentProvider): the 检验/检查 tabs
 * list the shown check types; a type opens its history, which syncs the account's records down;
 * a record's detail deletes it, flagged for the sync, which removes it on the server; an uploaded
 * report's add form (its photo shown full screen, date, time and hospital set by taps) saves a
 * record the sync sends up, whose detail shows them under the photo at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckRecordTest {

	/**
	 * Its server field seeds rows with add and looks them up with find; both the app's requests
	 * and these checks go to that same server.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * The server's account row as add returned it; its "userid" entry becomes the owner of every
	 * seeded record, so the sync lists them for this account.
	 */
	private Map<String, Object> user;

	/**
	 * The steps run in this order: set the id and the token from a real login request, mark the
	 * state as logged in, save the account, and only then clear the module. This way the module is
	 * rebuilt for this account before any screen or sync runs.
	 */
	@Before
	public void login() {
		// The second argument to add names the key under which the server assigns the row's id,
		// which is why user.get("userid") can be read below.
		user = cloud.server.add("account", "userid", Server.row("phone", "13800000089", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// The id comes back as some Number type, so it is cast to Number and then narrowed with
		// intValue.
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000089", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
		// As a change of account does: the module starts afresh for this account.
		CheckListModuleManager.getInstance().clear();
	}

	/**
	 * Idles the main looper before each check, so that results posted back to the main thread are
	 * delivered. It sleeps 25 ms between tries and throws "timed out" once 30 seconds have passed.
	 * It is static and package-private so that PathologyTest can share it.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is fixed once before the loop starts. The sleep is the loop's update step,
		// so it runs only after a failed check.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	private static <T extends FragmentActivity> T open(Class<T> kind, Intent intent) {
		// The activity exists here but has not yet run onCreate, so a theme set now is in place
		// when onCreate inflates its layout. AppCompat refuses a toolbar as the action bar when
		// the theme already supplies one, which is why these two activities get the NoActionBar
		// theme.
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(kind, intent);
		// The container and the chooser set their own toolbar as the action bar.
		c.get().setTheme(kind == CheckListContainerActivity.class || kind == CheckListControllerActivity.class ? android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
				: android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		// setup takes the activity through create, start, post-create and resume with the chosen
		// theme.
		return c.setup().get();
	}

	/**
	 * The qualifiers give a 360 by 640 dp screen, the size at which the tap-target and layout
	 * checks below are made.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aTypesHistorySyncsItsRecordsAndADeletedRecordLeavesTheServer() throws Exception {
		// A bare activity that serves only as the caller, whose started intent is captured and
		// opened next.
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		com.sellarel.cloud.home.DynamicActivity.start(home, new ArchiveFragmentProvider());
		FragmentActivity tabs = open(com.sellarel.cloud.home.DynamicActivity.class, shadowOf(home).getNextStartedActivity());
		// If several tab fragments are attached, the last one found wins; tab stays null if there
		// are none.
		CheckListTabFragment tab = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			tab = f instanceof CheckListTabFragment ? (CheckListTabFragment) f : tab;
		}
		// The first page's fragment is built along with the tab, so its view can be read right
		// after setup.
		CheckListFragment inspect = (CheckListFragment) tab.pageItems.get(0).fragment;
		RecyclerView types = inspect.getView().findViewById(R.id.recycle_add_new_check_list);
		// back and the two tabs show their words at a phone's size
		assertEquals("", look.TapTargets.blind(tabs.getWindow().getDecorView()));
		// At least one type must be shown for the row tapped below to exist.
		int shown = CheckListModule.getShowInspect().size();
		assertTrue(shown > 0);
		// The adapter holds one row more than the shown types. For example, 5 shown types give 6
		// rows, and the extra last row opens the chooser, as
		// theLastRowChoosesWhichTypesTheTabShows shows.
		assertEquals(CheckListModule.getShowInspect().size() + 1, types.getAdapter().getItemCount());

		// The first type opens its history.
		RecyclerView.ViewHolder row = types.getAdapter().createViewHolder(types, types.getAdapter().getItemViewType(0));
		// The row is created and bound by hand, without a layout pass, so that its click listener
		// is attached before performClick.
		types.getAdapter().bindViewHolder(row, 0);
		row.itemView.performClick();
		Intent history = shadowOf(tabs).getNextStartedActivity();
		assertEquals(CheckListContainerActivity.class.getName(), history.getComponent().getClassName());
		// The seeded records take the type of row 0, so they belong to the history that this row
		// opened.
		String type = CheckListModule.getShowInspect().get(0).getType();
		// Two records of that type, owned by this account. u-1 has the later value_date, and the
		// taps below expect the list to show it first, with u-0 second.
		cloud.server.add("record", "recordid", Server.row("owner", user.get("userid"), "type", "check", "userid", 0L,
				"measureuid", "u-1", "value_type", type, "value_date", "20261201093000", "serial", 1L,
				"values", "[{\"name\":\"WBC\",\"cname\":\"白细胞\",\"unit\":\"10^9/L\",\"value\":\"6.1\"}]"));
		cloud.server.add("record", "recordid", Server.row("owner", user.get("userid"), "type", "check", "userid", 0L,
				"measureuid", "u-0", "value_type", type, "value_date", "20261101093000", "serial", 2L,
				"values", "[{\"name\":\"WBC\",\"cname\":\"白细胞\",\"unit\":\"10^9/L\",\"value\":\"5.0\"}]"));
		// The main screen syncs the check records when it starts.
		final boolean[] synced = new boolean[1];
		// Null arguments plus a listener start the sync the main screen would run. The one-element
		// array lets the anonymous listener set a flag that waitFor can read.
		CheckListModuleManager.getInstance().getModule().getCacheControllerImpl().refresh(null, null, new TaskListener() {
			@Override
			public void onPostExecute(int taskUID, StatusInfo result) {
				synced[0] = true;
			}
		});
		waitFor(() -> synced[0]);
		// The history opens only after the sync has finished, so its rows come from the synced
		// records.
		CheckListContainerActivity list = open(CheckListContainerActivity.class, history);
		final CheckListFragment2 page = (CheckListFragment2) list.getSupportFragmentManager().findFragmentById(R.id.containerBody);
		// The adapter may be filled after setup returns, so the test waits for both rows before
		// tapping.
		waitFor(() -> page.adapter != null && page.adapter.getCount() == 2);

		// Each row tapped opens its own record, the newest and the oldest.
		ListView rows = page.listView.getRefreshableView();
		// The row index is offset by the header views; one row past them is the second record,
		// u-0.
		Screen.tap(list, rows.getChildAt(rows.getHeaderViewsCount() + 1));
		// a list runs its row's click once the row has shown pressed
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The key_check_list_uid extra carries the record's measureuid, which identifies which row
		// was opened.
		assertEquals("u-0", shadowOf(list).getNextStartedActivity().getStringExtra("key_check_list_uid"));
		// Its detail deletes it after the confirmation; the sync takes it off the server.
		Screen.tap(list, rows.getChildAt(rows.getHeaderViewsCount()));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Intent detail = shadowOf(list).getNextStartedActivity();
		// The row directly after the headers opens u-1, the newest record.
		assertEquals("u-1", detail.getStringExtra("key_check_list_uid"));
		CheckListContainerActivity shown2 = open(CheckListContainerActivity.class, detail);
		// On the detail page, ibtnAction asks for a confirmation; only the dialog's positive
		// button goes on to delete.
		shown2.findViewById(R.id.ibtnAction).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the deletion posted, which finishes the detail page.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown2.isFinishing());
		// The local delete only marks the record for the sync, so the server row disappears later;
		// waitFor polls until it is gone.
		waitFor(() -> cloud.server.find("record", "measureuid", "u-1") == null);
		assertNull(cloud.server.find("record", "measureuid", "u-1"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void anUploadedReportIsAddedWithItsResultsAndSyncedUp() throws Exception {
		CheckListModule module = CheckListModuleManager.getInstance().getModule();
		// Setting the check item chooses the type, and module.getId then returns that type.
		module.setCheckItemInfo(CheckListModule.getShowInspect().get(0));
		String type = module.getId();
		// A null key means the checklist row gets no id. It describes one factor of the type,
		// which the add form should then list as its only entry.
		cloud.server.add("checklist", null, Server.row("value_type", type, "name", "WBC", "cname", "白细胞", "unit", "10^9/L"));
		Intent history = new Intent(RuntimeEnvironment.getApplication(), CheckListContainerActivity.class)
				.putExtra("key_module_id", type).putExtra("key_intent_type", CheckListIntentType.History);
		CheckListContainerActivity list = open(CheckListContainerActivity.class, history);
		CheckListFragment2 page = (CheckListFragment2) list.getSupportFragmentManager().findFragmentById(R.id.containerBody);

		// The upload's answer (remote path and OCR result) opens the add page; the history is left.
		// a report sheet (A4) photographed
		java.io.File shot = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
			// The 600 by 850 bitmap has roughly the 1 : 1.41 shape of an A4 sheet (850 / 600 ≈
			// 1.42). It is written as a JPEG at quality 90.
			android.graphics.Bitmap.createBitmap(600, 850, android.graphics.Bitmap.Config.RGB_565).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		String photo = android.net.Uri.fromFile(shot).toString();
		// onValues receives the upload's answer directly: the remote path, the local photo's URI,
		// and the OCR JSON. It then starts the add page.
		page.onValues("/sdcard/sellarel/archive/a.jpg", photo, "[{\"name\":\"WBC\",\"value\":\"6.1\"}]");
		Intent add = shadowOf(list).getNextStartedActivity();
		// Robolectric does not move the history through pause and stop when another activity
		// starts, so Instrumentation does it here. The restart at the end then lets the history
		// reload.
		Instrumentation lifecycle = new Instrumentation();
		lifecycle.callActivityOnPause(list);
		lifecycle.callActivityOnStop(list);
		assertEquals(CheckListIntentType.Add, add.getSerializableExtra("key_intent_type"));
		CheckListContainerActivity addPage = open(CheckListContainerActivity.class, add);
		final CheckAddFragment form = (CheckAddFragment) addPage.getSupportFragmentManager().findFragmentById(R.id.containerBody);
		// Waits for exactly one factor, the seeded checklist row, before any value is set.
		waitFor(() -> form.adapter != null && form.adapter.getFactors() != null && form.adapter.getFactors().size() == 1);
		// The result is set on the factor object itself rather than through an input view.
		form.adapter.getFactors().get(0).value = "6.1";
		// With the photo loaded, the date, the time and the hospital are set by taps.
		final ImageView photoView = addPage.findViewById(R.id.check_photo_iv);
		waitFor(() -> photoView.getDrawable() instanceof BitmapDrawable);
		Screen.tap(addPage, addPage.findViewById(R.id.date_tv));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Calendar.add crosses month and year ends on its own, so 40 days back is always a valid
		// day.
		day.add(Calendar.DAY_OF_MONTH, -40);
		// Calendar.MONTH is zero-based, and DatePickerDialog.updateDate expects the same, so the
		// month is passed through unchanged.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.tap(addPage, addPage.findViewById(R.id.time_tv));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// At 09:30, the stored value_date ends in 093000 and the detail shows 09:30.
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field is tapped before its text is set, as a user would do.
		Screen.tap(addPage, addPage.findViewById(R.id.input_value_et));
		((TextView) addPage.findViewById(R.id.input_value_et)).setText("市妇幼");

		// The report photo opens full screen; a tap closes it.
		addPage.findViewById(R.id.check_photo_iv).performClick();
		Intent picture = shadowOf(addPage).getNextStartedActivity();
		// The full-screen page receives the photo's URI string under the "url" extra.
		assertEquals(photo, picture.getStringExtra("url"));
		PictureShowActivity full = open(PictureShowActivity.class, picture);
		full.findViewById(R.id.report).performClick();
		assertTrue(full.isFinishing());

		// txt_add_member acts as the form's save button; saving finishes the add page.
		Screen.tap(addPage, addPage.findViewById(R.id.txt_add_member));
		assertTrue(addPage.isFinishing());
		// Back in the history, which lists the new record while the sync sends it up.
		lifecycle.callActivityOnRestart(list);
		// Restart, start and resume run in the order the platform uses when returning to a stopped
		// activity.
		lifecycle.callActivityOnStart(list);
		lifecycle.callActivityOnResume(list);
		// The new record is listed from local data at once, before the sync's answer arrives.
		assertEquals(1, page.adapter.getCount());
		waitFor(() -> cloud.server.find("record", "type", "check", "value_type", type) != null);
		Map<String, Object> stored = cloud.server.find("record", "type", "check", "value_type", type);
		assertEquals(photo, stored.get("upload_file"));
		// The format produces a four-digit year, a two-digit month and a two-digit day, then
		// 093000, which matches the 09:30 picked above.
		assertEquals(String.format("%tY%<tm%<td093000", day), stored.get("value_date"));
		// If the check fails, its message shows the stored values.
		assertTrue(String.valueOf(stored.get("values")), String.valueOf(stored.get("values")).contains("6.1"));

		// The sync's answer reaches the listed record; its detail lists the result.
		waitFor(() -> ((CheckListFactor) page.adapter.getItem(0)).getRecordID() != null);
		// List positions count the header views; with one header, position 1 is the first record.
		page.listView.getRefreshableView().performItemClick(null, 1, 1);
		CheckListContainerActivity detail = open(CheckListContainerActivity.class, shadowOf(list).getNextStartedActivity());
		RecyclerView results = detail.findViewById(R.id.recyclerview);
		assertEquals(1, results.getAdapter().getItemCount());
		// The detail fragment's factor holds the result that was set on the form.
		assertEquals("6.1", ((CheckDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.containerBody))
				.factor.getCheckItemList().get(0).value);
		// At a phone's size, below the loaded photo: the hospital, the date, the result row and share.
		final ImageView detailPhoto = detail.findViewById(R.id.check_photo_iv);
		waitFor(() -> detailPhoto.getDrawable() instanceof BitmapDrawable);
		assertEquals("", look.TapTargets.blind(detail.getWindow().getDecorView()));
		assertEquals("市妇幼", ((TextView) detail.findViewById(R.id.input_value_et)).getText().toString());
		// %tF formats the day as year-month-day, followed by the time picked above.
		assertEquals(String.format("%tF 09:30", day), ((TextView) detail.findViewById(R.id.time_tv)).getText().toString());
		// Each of these views must have a positive height, so none of them is collapsed below the
		// photo.
		for (int id : new int[] {R.id.input_value_et, R.id.time_tv, R.id.recyclerview, R.id.record_share}) {
			assertTrue(detail.findViewById(id).getHeight() > 0);
		}
	}

	@Test
	public void theHistoryStillListsItsRecordAfterItsViewIsRebuilt() throws Exception {
		CheckListModule module = CheckListModuleManager.getInstance().getModule();
		module.setCheckItemInfo(CheckListModule.getShowInspect().get(0));
		cloud.server.add("record", "recordid", Server.row("owner", user.get("userid"), "type", "check", "userid", 0L,
				"measureuid", "u-1", "value_type", module.getId(), "value_date", "20261201093000", "serial", 1L, "values", "[]"));
		final boolean[] synced = new boolean[1];
		module.getCacheControllerImpl().refresh(null, null, new TaskListener() {
			@Override
			public void onPostExecute(int taskUID, StatusInfo result) {
				synced[0] = true;
			}
		});
		waitFor(() -> synced[0]);
		CheckListContainerActivity list = open(CheckListContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckListContainerActivity.class)
				.putExtra("key_module_id", module.getId()).putExtra("key_intent_type", CheckListIntentType.History));
		CheckListFragment2 page = (CheckListFragment2) list.getSupportFragmentManager().findFragmentById(R.id.containerBody);
		// as when the page comes back from the back stack: the fragment stays, its view is built anew
		list.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		list.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		ListView rows = page.listView.getRefreshableView();
		// Counts only the data rows, leaving out header and footer views; the single seeded record
		// must still appear.
		assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void theLastRowChoosesWhichTypesTheTabShows() throws Exception {
		CheckListTabFragment tab = new CheckListTabFragment();
		FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The tab is hosted by a bare activity, outside the report tool's screen.
		tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		CheckListFragment inspect = (CheckListFragment) tab.pageItems.get(0).fragment;
		// The page's view may not exist yet right after the commit, so the test waits for it.
		waitFor(() -> inspect.getView() != null);
		RecyclerView types = inspect.getView().findViewById(R.id.recycle_add_new_check_list);
		// The trailing row is the chooser row, so it is not counted as a shown type.
		int shown = types.getAdapter().getItemCount() - 1;

		// The chooser row's index equals the number of shown types; 6 rows put it at index 5.
		int last = types.getAdapter().getItemCount() - 1;
		RecyclerView.ViewHolder add = types.getAdapter().createViewHolder(types, types.getAdapter().getItemViewType(last));
		types.getAdapter().bindViewHolder(add, last);
		add.itemView.performClick();
		Intent choose = shadowOf(tabs).getNextStartedActivity();
		assertEquals(CheckListControllerActivity.class.getName(), choose.getComponent().getClassName());
		CheckListControllerActivity chooser = open(CheckListControllerActivity.class, choose);
		RecyclerView all = chooser.findViewById(R.id.recycle_add_new_check_list);
		// Untick the first type shown, then save.
		RecyclerView.ViewHolder first = all.getAdapter().createViewHolder(all, all.getAdapter().getItemViewType(0));
		all.getAdapter().bindViewHolder(first, 0);
		// The type is read before saving, while it is still shown, so the loop below can check
		// that it was removed.
		String firstType = CheckListModule.getShowInspect().get(0).getType();
		first.itemView.performClick();
		assertEquals("", look.TapTargets.blind(chooser.getWindow().getDecorView()));
		// Saving writes the new selection and finishes the chooser.
		Screen.tap(chooser, chooser.findViewById(R.id.ib_actionbar_save));
		assertTrue(chooser.isFinishing());

		// Exactly one type leaves the list, and the loop confirms it is the one that was unticked.
		assertEquals(shown - 1, CheckListModule.getShowInspect().size());
		for (com.sellarel.cloud.archive.factor.item.CheckItem item : CheckListModule.getShowInspect()) {
			assertTrue(!firstType.equals(item.getType()));
		}
	}

	@Test
	public void theChoosersBarShowsItsTitleAndItsCancelClosesIt() {
		FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CheckListControllerActivity.start(tabs, 1);
		CheckListControllerActivity chooser = open(CheckListControllerActivity.class, shadowOf(tabs).getNextStartedActivity());
		View bar = chooser.findViewById(R.id.toolbar_actionbar);
		TextView title = chooser.findViewById(R.id.tv_actionbar_title);
		View cancel = chooser.findViewById(R.id.ib_actionbar_left);
		// Cancel finishes the chooser, but its views stay laid out, so the title and positions can
		// still be read afterwards.
		Screen.tap(chooser, cancel);
		assertEquals(chooser.getString(R.string.str_select_en_check_report), title.getText().toString());
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// The bar starts at the very top of the window, with no action bar from the theme above
		// it.
		assertEquals(0, at[1]);
		for (View v : new View[] {title, cancel}) {
			v.getLocationInWindow(at);
			// its vertical centre lies within the bar
			assertTrue(at[1] + v.getHeight() / 2 > 0 && at[1] + v.getHeight() / 2 < bar.getHeight());
		}
		assertTrue(chooser.isFinishing());
	}
}
