/*
 * Launches the friend screens with Robolectric, each through the intent its caller starts, and
 * follows taps through to the server held by the CloudServer rule. Setup registers me and 张三,
 * makes me the logged-in current account and initialises ContactModule. It stores my row with tag
 * 家人 and her row granting view and chat but not measuring, then syncs and fills the contact cache.
 * zhang is the cached object, so screens that change it are checked on it directly. Replies come
 * back off the main thread, so tests poll with waitFor, and the answering hook lets a test hold or
 * watch requests.
 */
package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.ActivityChatRoom;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The friend screens as the app opens them (friend detail, adding a friend by phone or creating
 * one, tags, asking a permission, editing the remark), against the server stand-in, with the
 * account's synced friends in the contact cache.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * My user id and 张三's, as the server assigned them when their rows were stored.
	 */
	private long me;
	private long zhangId;
	/**
	 * The synced contact for 张三, the same object the cache holds.
	 */
	private ContactPerson zhang;

	@Before
	public void loggedInWithAFriend() {
		me = ((Number) cloud.server.add("account", "userid", Server.row("phone", "13800000001", "password", "pw",
				"nickname", "我")).get("userid")).longValue();
		zhangId = ((Number) cloud.server.add("account", "userid", Server.row("phone", "13800000002", "password", "pw",
				"nickname", "张三")).get("userid")).longValue();
		String token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000001", "pw", null, null))
				.getJson().optString("access_token");
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId((int) me);
		account.setAccessToken(token);
		account.setNickname("我");
		AccountProxy.getLoginState().setLoggedIn(true);
		// The module is set up with the account just filled in, before any screen is built.
		ContactModule.getInstance().init(RuntimeEnvironment.getApplication(), account);
		// My row toward 张三 carries the single tag 家人 that the tag tests start from.
		cloud.server.add("contact", "syncid", Server.row("owner", me, "otherid", zhangId, "applying", "N", "labels", "家人"));
		// Her row toward me holds what she grants: view and chat yes, measuring no.
		cloud.server.add("contact", "syncid", Server.row("owner", zhangId, "otherid", me, "applying", "N",
				"allowview", "Y", "allowchat", "Y", "allowtest", "N"));
		List<ContactPerson> synced = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(token, null, null), account);
		// Only one contact row is owned by me, so the list holds exactly 张三.
		zhang = synced.get(0);
		// The local id is set to the sync id so both refer to her.
		zhang.setId(zhang.getContactPersonID());
		zhang.setStateFlag(2);
		ContactPersonCache cache = (ContactPersonCache) ContactModule.getInstance().getCacheController().getCache();
		cache.clear();
		cache.addAll(synced);
	}

	/** Opens the started screen; a finger can tap each of its controls (look.TapTargets finds none blind). */
	private static <T extends Activity> T open(Class<T> type, Intent started) {
		assertNotNull(started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Built from the started intent, so the screen reads the extras its caller put there; the
		// idle then runs anything posted during setup.
		T screen = Robolectric.buildActivity(type, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A screen that finishes during setup, as the phone book list does without contact access,
		// is returned unchecked so the caller can assert on isFinishing.
		if (!screen.isFinishing()) {
			assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		}
		return screen;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started screen is taken once;
	 * waitFor conditions use peekNextStartedActivity to leave it in place for this.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Polls for up to 30 seconds, idling the main looper each round so callbacks posted from
	 * network threads run, and sleeping 25 ms in between; an exception from the condition ends the
	 * wait at once.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * My contact row toward the given account, or null while none is stored.
	 */
	private Map<String, Object> myRowFor(long other) {
		return cloud.server.find("contact", "owner", me, "otherid", other);
	}

	@Test
	public void friendDetailShowsTheSummaryPageAndOpensTheChatButNotMeasuring() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// start only sends the intent from host; open then builds the screen from it.
		ActivityViewFriendDetail.start(host, zhang);
		ActivityViewFriendDetail detail = open(ActivityViewFriendDetail.class, next(host));

		BridgeWebView page = (BridgeWebView) detail.findViewById(R.id.activity_cp_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The web view loads the summary page for this friend's sync id, the same page
		// ContactModelTest fetches.
		assertTrue(url, url.contains("/app/peekSummary") && url.contains("syncid=" + zhang.getContactPersonID()));
		// 张三 lets me chat but not measure for her
		assertFalse(detail.findViewById(R.id.btn_gauge).isEnabled());
		detail.findViewById(R.id.btn_chat).performClick();
		assertEquals(ActivityChatRoom.class.getName(), next(detail).getComponent().getClassName());
	}

	@Test
	public void aRegisteredPhoneFoundBySearchGetsAFriendApplication() throws Exception {
		// A third registered account, to be found by its phone in the search.
		long wang = ((Number) cloud.server.add("account", "userid", Server.row("phone", "13800000005", "password", "pw",
				"nickname", "王五")).get("userid")).longValue();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityAddFriend.launch(host);
		final ActivityAddFriend add = open(ActivityAddFriend.class, next(host));
		((EditText) add.findViewById(R.id.et_phone)).setText("1380000");
		// Seven digits fail the phone check and the screen shows this toast.
		Screen.tap(add, add.findViewById(R.id.iv_search));
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000005");
		// the search's answer waits until its waiting box has been looked at
		final java.util.concurrent.CountDownLatch looked = new java.util.concurrent.CountDownLatch(1);
		// The hook runs for each request the server answers; here it holds the reply until the
		// latch is released, for at most 20 seconds, so the waiting dialog is still shown while it
		// is inspected. An interrupt ends the wait and restores the flag.
		cloud.server.answering = (path, code) -> {
			try {
				looked.await(20, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		Screen.tap(add, add.findViewById(R.id.iv_search));
		// the search's waiting dialog: a box over the dimmed page with its words and picture
		android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Screen.box must report values under 360 and 640, and the dialog must float and dim what
		// lies behind it.
		android.graphics.Point box = Screen.box(wait);
		assertTrue(box.toString(), wait.isShowing() && box.x < 360 && box.y < 640 && wait.getWindow().isFloating()
				&& (wait.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		// A message with text and an icon laid out with a height.
		assertTrue(((TextView) wait.findViewById(R.id.message)).length() > 0 && wait.findViewById(R.id.icon).getHeight() > 0);
		// its picture turns round: a quarter turn in, and five turns on, it stands otherwise
		android.view.animation.Animation turn = wait.findViewById(R.id.icon).getAnimation();
		android.view.animation.Transformation at = new android.view.animation.Transformation();
		android.view.animation.Transformation later = new android.view.animation.Transformation();
		assertNotNull("the picture stands still", turn);
		// The animation is given a 48-pixel icon in a 360 by 640 parent and a start time of 0, so
		// the two samples are 250 ms and 5500 ms into it.
		turn.initialize(48, 48, 360, 640);
		turn.setStartTime(0);
		turn.getTransformation(250, at);
		turn.getTransformation(5500, later);
		assertFalse(at.getMatrix().toShortString(), at.getMatrix().toShortString().equals(later.getMatrix().toShortString()));
		// Releases the held reply; the search then starts the apply screen, seen with peek so that
		// next can still take it.
		looked.countDown();
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

		final ActivityApplyFriendDetail apply = open(ActivityApplyFriendDetail.class, next(add));
		// The nickname arrives from the server after the screen opens, so it is polled.
		waitFor(() -> "王五".equals(((TextView) apply.findViewById(R.id.tv_nickname)).getText().toString()));
		Screen.tap(apply, apply.findViewById(R.id.bt_apply));
		// Waits for both my new row toward 王五 and the screen closing; that row is applying Y, and
		// one center row then has 王五 as owner.
		waitFor(() -> myRowFor(wang) != null && apply.isFinishing());
		assertEquals("Y", myRowFor(wang).get("applying"));
		assertEquals(1, cloud.server.where("center", "owner", wang).size());
	}

	@Test
	public void aFriendCreatedByHandIsStoredOnTheServerAndItsProfileCompleted() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityAddFriend.launch(host);
		ActivityAddFriend add = open(ActivityAddFriend.class, next(host));
		Screen.tap(add, add.findViewById(R.id.ll_addfriend_create));

		final ActivityCreateFriend create = open(ActivityCreateFriend.class, next(add));
		((EditText) create.findViewById(R.id.ced_remark)).setText("阿明");
		((EditText) create.findViewById(R.id.ced_userName)).setText("13900000004");
		Screen.tap(create, create.findViewById(R.id.btn_create_account_confirm));
		// The wait is on the profile screen being started, since the create request completes off
		// the main thread.
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);

		// The map is kept, so the later wait reads the gender saved into it.
		final Map<String, Object> row = cloud.server.find("contact", "owner", me, "phone", "13900000004");
		assertNotNull(row);
		assertTrue(create.isFinishing());

		// the new friend's profile is completed next: the gender chosen is saved on the server
		final ActivityPerfectFriendProfile profile = open(ActivityPerfectFriendProfile.class, next(create));
		waitFor(() -> "13900000004".equals(((TextView) profile.findViewById(R.id.phone_tv)).getText().toString()));
		Screen.tap(profile, profile.findViewById(R.id.gender_ll));
		// Item 1 of the gender list is the one saved as 女, the value this test waits for.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		profile.getSupportActionBar().getCustomView().findViewById(R.id.bt_actionbar_right).performClick();
		waitFor(() -> "女".equals(row.get("gender")) && profile.isFinishing());
	}

	@Test
	public void aFriendsProfileTheServerCannotGiveKeepsHerOwnDataWhenSaved() throws Exception {
		// a friend kept here whom the server does not know yet: her profile cannot be fetched
		ContactPerson li = new ContactPerson();
		// Sync id 9001 has no row on the server yet, so her profile cannot be fetched.
		li.setContactPersonID(9001);
		li.setStateFlag(2);
		li.setNickname("李四");
		li.setPhone("13900000007");
		li.setGender(false);
		li.setIDCard("110101199003070028");
		li.setAlloweditFM(true);
		final java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
		// compareAndSet from false stores whether this request was for /api/profile, so asked
		// turns true on the first such request, and once true no later request resets it.
		cloud.server.answering = (path, code) -> asked.compareAndSet(false, "/api/profile".equals(path));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityPerfectFriendProfile.start(host, li);
		final ActivityPerfectFriendProfile profile = open(ActivityPerfectFriendProfile.class, next(host));
		// Waits for that request and for the toast the screen then shows.
		waitFor(() -> asked.get() && ShadowToast.getLatestToast() != null);

		// her gender is offered as she has it, and saving sends her phone and gender along
		Screen.tap(profile, profile.findViewById(R.id.gender_ll));
		android.app.AlertDialog gender = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// Her gender false shows as item 1 checked, the same item that saves 女 in the hand-created
		// test.
		assertEquals(1, gender.getListView().getCheckedItemPosition());
		gender.dismiss();
		// The row is stored only now, after the fetch failed, so the save finds it; it holds no
		// phone or gender, so both values checked below come from the screen.
		final Map<String, Object> row = cloud.server.add("contact", "syncid", Server.row("syncid", 9001L, "owner", me,
				"nickname", "李四"));
		profile.getSupportActionBar().getCustomView().findViewById(R.id.bt_actionbar_right).performClick();
		waitFor(profile::isFinishing);
		assertEquals("13900000007", row.get("phone"));
		assertEquals("女", row.get("gender"));
		// Saving leaves the contact object's own gender as it was.
		assertEquals(Boolean.FALSE, li.getGender());
	}

	@Test
	public void aFriendWithoutAStateFlagOpensItsDetail() {
		// A null state flag must not stop the detail screen from opening.
		zhang.setStateFlag(null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityViewFriendDetail.start(host, zhang);
		ActivityViewFriendDetail detail = open(ActivityViewFriendDetail.class, next(host));
		assertFalse(detail.isFinishing());
		assertEquals("张三", ((TextView) detail.findViewById(R.id.activity_cp_detail_username)).getText().toString());
	}

	@Test
	public void thePhoneBookListClosesWithoutLeaveToReadContacts() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityAddFriend.launch(host);
		ActivityAddFriend add = open(ActivityAddFriend.class, next(host));
		Screen.tap(add, add.findViewById(R.id.ll_addfriend_bycontacts));
		Intent phoneBook = next(add);
		// Without READ_CONTACTS granted the list closes as soon as it is set up; the same intent
		// is opened again after granting it, and then the screen stays.
		assertTrue(open(ActivityListPhoneFriendState.class, phoneBook).isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
		assertFalse(open(ActivityListPhoneFriendState.class, phoneBook).isFinishing());
	}

	@Test
	public void theGeguaListShowsOnlyFriendsWhoLetMeMeasureForThem() {
		// A contact without an account, listed neither before nor after the change; with 张三's
		// allowtest N the list starts empty.
		cloud.server.add("contact", "syncid", Server.row("owner", me, "username", "阿明", "phone", "13900000004"));
		ActivityListGeguaFriend gegua = Robolectric.buildActivity(ActivityListGeguaFriend.class).setup().get();
		ListView list = (ListView) gegua.findViewById(R.id.listView);
		assertEquals(0, list.getAdapter().getCount());

		// 张三 now lets me measure for her; the next contact sync brings it to the list
		cloud.server.find("contact", "owner", zhangId, "otherid", me).put("allowtest", "Y");
		ContactPersonCache cache = (ContactPersonCache) ContactModule.getInstance().getCacheController().getCache();
		cache.clear();
		// The cache is rebuilt from a fresh sync, as in setup, and notifyDataChanged lets the open
		// list pick it up.
		cache.addAll(ContactPerson.createOrUpdateContactPersonList((JsonResponse) RequestFactory.create(ContactApi.class)
				.getContactList(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, null), null));
		((ContactPersonController) ContactModule.getInstance().getCacheController()).notifyDataChanged();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张三", ((ContactPerson) list.getAdapter().getItem(0)).getDisplayName());
	}

	@Test
	public void aTagRenamedInItsEditorIsRenamedOnTheServer() throws Exception {
		ActivityListTags tags = Robolectric.buildActivity(ActivityListTags.class).setup().get();
		ListView list = (ListView) tags.findViewById(R.id.lv_tags);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("家人", list.getAdapter().getItem(0).toString());
		// Tapping the tag opens its editor with the name filled in.
		list.performItemClick(null, 0, 0);

		final ActivityModifyTag modify = open(ActivityModifyTag.class, next(tags));
		assertEquals("家人", ((EditText) modify.findViewById(R.id.input)).getText().toString());
		((EditText) modify.findViewById(R.id.input)).setText("亲人");
		modify.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
		// The rename reaches my row toward 张三, and the cached zhang object shows it as well.
		waitFor(() -> "亲人".equals(myRowFor(zhangId).get("labels")));
		waitFor(modify::isFinishing);
		assertEquals(java.util.Collections.singletonList("亲人"), zhang.getTagsList());
	}

	@Test
	public void aNewTagForTheChosenFriendsIsSetOnTheServer() throws Exception {
		ActivityListTags tags = Robolectric.buildActivity(ActivityListTags.class).setup().get();
		tags.getSupportActionBar().getCustomView().findViewById(R.id.main_imageButton_add).performClick();

		ActivityChooseFriend choose = open(ActivityChooseFriend.class, next(tags));
		android.widget.ExpandableListView friends = (android.widget.ExpandableListView) choose.findViewById(R.id.lv_choose_friend);
		assertEquals(zhang, friends.getExpandableListAdapter().getChild(0, 0));
		// the group header is row 0, its first friend row 1
		friends.performItemClick(null, 1, 0);
		// Confirms the chosen friend and opens the tag editor for the new name.
		Screen.tap(choose, choose.getSupportActionBar().getCustomView().findViewById(R.id.btn_main_right));

		final ActivityModifyTag modify = open(ActivityModifyTag.class, next(choose));
		((EditText) modify.findViewById(R.id.input)).setText("同事");
		modify.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
		// The new tag is added after the existing 家人, joined by a comma on the server and kept in
		// that order in the tag list.
		waitFor(() -> "家人,同事".equals(myRowFor(zhangId).get("labels")) && modify.isFinishing());
		assertEquals(java.util.Arrays.asList("家人", "同事"), zhang.getTagsList());
	}

	@Test
	public void askingAPermissionSendsTheRequestToTheFriend() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The permission name and the friend are passed to start, which sends the intent from
		// host.
		ActivityApplyFriendPermission.start(host, "allowtest", zhang);
		open(ActivityApplyFriendPermission.class, next(host));
		// opening the screen already asks, without a reason
		waitFor(() -> cloud.server.where("center", "owner", zhangId).size() == 1);
		// The center row for 张三 names the permission asked for.
		assertEquals("allowtest", cloud.server.where("center", "owner", zhangId).get(0).get("perm"));
	}

	@Test
	public void anEditedRemarkIsSavedOnTheServerAndInTheCache() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityModifyFriendRemark.start(host, zhang);
		final ActivityModifyFriendRemark remark = open(ActivityModifyFriendRemark.class, next(host));
		((EditText) remark.findViewById(R.id.et_remark)).setText("三姐");
		// On this screen main_imageButton_add is the save action.
		remark.getSupportActionBar().getCustomView().findViewById(R.id.main_imageButton_add).performClick();
		waitFor(() -> "三姐".equals(myRowFor(zhangId).get("remark")) && remark.isFinishing());
		assertEquals("三姐", zhang.getRemark());
	}

	@Test
	public void aFriendCreatedOfflineIsListedAsUnsyncedAndUploadedFromThere() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network: the create screen keeps the friend on the device and closes at once,
		// and no server row appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityCreateFriend.startWithNickname(host, null, null);
		ActivityCreateFriend create = open(ActivityCreateFriend.class, next(host));
		((EditText) create.findViewById(R.id.ced_remark)).setText("阿明");
		((EditText) create.findViewById(R.id.ced_userName)).setText("13900000004");
		// performClick, not Screen.tap, and isFinishing is checked right away, so this path closes
		// without any wait.
		create.findViewById(R.id.btn_create_account_confirm).performClick();
		assertTrue(create.isFinishing());
		assertEquals(null, cloud.server.find("contact", "owner", me, "phone", "13900000004"));

		// With the network restored, the unsynced list shows the one friend created offline.
		shadowOf(cm).setActiveNetworkInfo(online);
		org.robolectric.android.controller.ActivityController<ActivityListUnSynchroFriend> screen = Robolectric
				.buildActivity(ActivityListUnSynchroFriend.class).setup();
		ActivityListUnSynchroFriend unsynced = screen.get();
		ListView list = (ListView) unsynced.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("阿明", ((ContactPerson) list.getAdapter().getItem(0)).getDisplayName());
		// The action bar button uploads the listed friends; the wait ends when the row reaches the
		// server.
		unsynced.getSupportActionBar().getCustomView().findViewById(R.id.main_imageButton_add).performClick();
		waitFor(() -> cloud.server.find("contact", "owner", me, "phone", "13900000004") != null);
		// Runs the screen through pause, stop and destroy before the test ends.
		screen.pause().stop().destroy();
	}
}
