/*
 * Tests the profile form against an in-process cloud server started by the CloudServer rule. login
 * seeds an account and two questions, then logs in through the RequestFactory client to get a
 * token. Presenter tests pair ProfilePresenterImpl with recording doubles for the view and the
 * callback, build it from a serialized ProfileRequest, and poll with waitFor while requests finish
 * and main-looper tasks run. Other tests parse item JSON directly through FormItem, and the last
 * one starts ProfileActivity and recreates it.
 */
package com.sellarel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.pregnancy.R;
import com.sellarel.profile.api.ProfileApi;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.base.IconItem;
import com.sellarel.profile.base.ProfileInfoItem;
import com.sellarel.profile.base.ProfileInputItem;
import com.sellarel.profile.base.TagItem;
import com.sellarel.profile.base.TextOptionItem;
import com.sellarel.profile.model.ProfileRequest;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

/**
 * The server-driven profile form: the questionnaire of a type comes from ProfileApi.editProfile
 * with the account's answers, the presenter shows it, checks the remark limit and saves answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProfileFormTest {

	/**
	 * Rows added through cloud.server are what the API calls in each test read.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Access token from login, passed in every ProfileRequest and every direct API call.
	 */
	private String token;

	@Before
	public void login() {
		cloud.server.add("account", "userid", Server.row("phone", "13800000071", "password", "pw"));
		// Login goes through the same request client the app's API interfaces use, and the token
		// is read from the response JSON.
		token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000071", "pw", null, null))
				.getJson().optString("access_token");
		// 0x1005 is 4101, the showtype the parsing test maps to IconItem; choice holds the labels,
		// and choice_key holds the keys A, B and C that are stored as answers.
		cloud.server.add("question", null, Server.row("type", "_ppreg_hcg", "key", "ppreg_hcg", "title", "早孕试纸",
				"showtype", 0x1005, "choice", Arrays.asList("无效", "阴性", "阳性"), "choice_key",
				Arrays.asList("A", "B", "C")));
		// 0x1001 is 4097, which parses to a ProfileInputItem, the type the remark test casts to.
		cloud.server.add("question", null, Server.row("type", "_ppreg_remark", "key", "ppreg_remark", "title", "备注",
				"showtype", 0x1001));
	}

	/** The view half as the fragment would be, recording what the presenter tells it. */
	static class RecordingView implements ProfileView {
		/**
		 * Null until the presenter first shows items; waitFor polls for it.
		 */
		List<FormItem> shown;
		/**
		 * Resource id of the last toast, or null if none was shown.
		 */
		Integer toast;
		boolean closed;

		@Override
		public void setPresenter(ProfilePresenter presenter) {
		}

		@Override
		public void showItems(List<FormItem> items) {
			shown = items;
		}

		@Override
		public void close() {
			closed = true;
		}

		@Override
		public void showToast2(int resId) {
			toast = resId;
		}
	}

	/** A callback as the milestone screens give, recording the saved item and exits. */
	static class RecordingCallback implements ProfileCallback {
		FormItem saved;
		/**
		 * Counts onExit calls; the empty-save test expects exactly one.
		 */
		int exits;

		@Override
		public void onItemSaved(Activity activity, FormItem item) {
			saved = item;
		}

		@Override
		public boolean canFinish() {
			return true;
		}

		@Override
		public void onExit() {
			exits++;
		}

		@Override
		public View createHeaderView(Context context) {
			return null;
		}

		@Override
		public View createHeaderViewWithListener(Context context, View.OnClickListener listener) {
			return null;
		}

		@Override
		public View createFooterView(Context context, View.OnClickListener listener) {
			return null;
		}
	}

	private ProfilePresenterImpl presenter(RecordingView view, RecordingCallback callback, String type) {
		ProfilePresenterImpl presenter = new ProfilePresenterImpl(view, callback);
		Bundle arguments = new Bundle();
		// The request is stored as a Serializable under key_request_data, which initFromArguments
		// reads back.
		arguments.putSerializable("key_request_data", new ProfileRequest(token, type));
		presenter.initFromArguments(arguments);
		return presenter;
	}

	/**
	 * Polls for up to 30 s: each round runs pending main-looper tasks, checks the condition and
	 * sleeps 25 ms. It sleeps in real time because work finishing off the main thread is not
	 * advanced by idling the looper.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		// Reached only when the condition stayed false for the whole 30 s.
		throw new AssertionError("timed out");
	}

	@Test
	public void theFormLoadsItsQuestionsAndASavedAnswerComesBack() throws Exception {
		final RecordingView view = new RecordingView();
		RecordingCallback callback = new RecordingCallback();
		ProfilePresenterImpl presenter = presenter(view, callback, "_ppreg_hcg");
		presenter.load();
		// Loading is asynchronous; the items appear only after the request returns and its result
		// reaches the main thread.
		waitFor(() -> view.shown != null);
		// Only the hcg question has type _ppreg_hcg, so one item is shown, an IconItem because of
		// its showtype.
		assertEquals(1, view.shown.size());
		final IconItem item = (IconItem) view.shown.get(0);
		assertEquals("ppreg_hcg", item.getKey());
		assertEquals(Arrays.asList("A", "B", "C"), Arrays.asList(item.getKeys()));
		// This account has saved no answer yet.
		assertNull(item.getValue());

		item.setValue("C");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view closes once the save completes, and the callback has received the item by then.
		presenter.saveItem(activity, item);
		waitFor(() -> view.closed);
		assertEquals("C", callback.saved.getValue());

		// Reads the answer back with a new request, confirming the value reached the server and
		// was not only set on the local item.
		JSONArray root = ((JsonResponse) RequestFactory.create(ProfileApi.class).editProfile(token, "_ppreg_hcg", null,
				null, "Y", null)).getJson().optJSONArray("root");
		assertEquals("C", root.optJSONObject(0).optString("value"));
	}

	@Test
	public void aRemarkOverTheLimitIsNotSaved() {
		RecordingView view = new RecordingView();
		RecordingCallback callback = new RecordingCallback();
		ProfilePresenterImpl presenter = presenter(view, callback, "_ppreg_remark");
		ProfileInputItem remark = (ProfileInputItem) FormItem.fromResponse(
				(JsonResponse) RequestFactory.create(ProfileApi.class).editProfile(token, "_ppreg_remark", null, null,
						"Y", null)).get(0);
		// The limit comes from an app resource; one character more than it must be refused.
		int limit = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.limit_profile);
		char[] text = new char[limit + 1];
		Arrays.fill(text, '字');
		remark.setValue(new String(text));
		// Refused without waiting: the toast is already set when saveItem returns, so no waitFor
		// is needed.
		presenter.saveItem(RuntimeEnvironment.getApplication(), remark);
		assertEquals(Integer.valueOf(R.string.profile_exceed_limit), view.toast);
		assertFalse(view.closed);
		assertNull(callback.saved);
	}

	@Test
	public void savingNothingOnlyReportsTheExit() {
		RecordingView view = new RecordingView();
		RecordingCallback callback = new RecordingCallback();
		// With an empty list there is nothing to save: the exit is reported once and the view is
		// not closed.
		presenter(view, callback, "_ppreg_hcg").saveItems(RuntimeEnvironment.getApplication(), new ArrayList<FormItem>());
		assertEquals(1, callback.exits);
		assertFalse(view.closed);
	}

	@Test
	public void eachShowTypeGivesItsKindOfItem() throws Exception {
		// org.json parses leniently, so unquoted keys and values are accepted; f has no showtype.
		JSONArray array = new JSONArray("[{key:a,showtype:4097},{key:b,showtype:4099},{key:c,showtype:4100,choice:[x,y]},"
				+ "{key:d,showtype:4101,choice:[x],rules:['a=1']},{key:e,showtype:4102,choice:[p,q],value:'p,q'},{key:f}]");
		List<FormItem> items = FormItem.fromJsonArray(array);
		assertTrue(items.get(0) instanceof ProfileInputItem);
		assertEquals("DateItem", items.get(1).getClass().getSimpleName());
		TextOptionItem option = (TextOptionItem) items.get(2);
		// Without choice_key the answers are the labels themselves.
		assertEquals(Arrays.asList("x", "y"), Arrays.asList(option.getKeys()));
		final IconItem icon = (IconItem) items.get(3);
		// d's rule 'a=1' depends on item a, which has no value yet, so d is hidden; once a is set
		// to 1 it shows, because the supplier hands isShown the current list.
		assertFalse(icon.isShown(() -> items));
		items.get(0).setValue("1");
		assertTrue(icon.isShown(() -> items));
		TagItem tags = (TagItem) items.get(4);
		// The comma-separated value 'p,q' is split into two selected values.
		assertEquals(Arrays.asList("p", "q"), tags.getSelectedValues());
		tags.setValue("q");
		tags.commit();
		assertEquals(Arrays.asList("q"), tags.getSelectedValues());
		// An entry without a showtype becomes a ProfileInfoItem.
		assertTrue(items.get(5) instanceof ProfileInfoItem);
	}

	@Test
	public void theFormComesBackWhenItsActivityIsRecreated() throws Exception {
		// startProfile only records the intent on the shadow application; the next line builds the
		// activity from that intent.
		ProfileActivity.startProfile(RuntimeEnvironment.getApplication(), "早孕试纸", new ProfileRequest(token, "_ppreg_hcg"));
		ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// as on a rotation: the system restores the form's fragment before the new activity makes its own
		controller.recreate();
		final ProfileActivity form = controller.get();
		// Passes once a choice label of the hcg question is on screen after the recreate, showing
		// that the recreated form loaded its questions.
		waitFor(() -> Screen.texts(form).contains("阳性"));
	}
}
