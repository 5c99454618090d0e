/*
 * Signs an account in on the CloudServer rule's server and drives blood sugar's share pages
 * through their link requests. Each share call stores the report in TemporaryData, creates the
 * page for a given index from dialog factory 11 with the "bs" type, and waits for the page's
 * callback to hand back the link's url. It then takes the account's newest share link row on the
 * server and checks that the url ends in that row's data id. This lets the test check which fields
 * each page's request set.
 */
package com.sellarel.cloud.base.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.DialogPageFactoryRegistry;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.Server;

/**
 * The share links of a data centre's views (blood sugar's in-app share pages): each page asks the
 * server for a link of its kind - a month's list, a curve over recent days from a start day, with
 * the meal period as the item unless all periods are shown, the statistics, a table from a start
 * day - and gets the link's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinksTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Activity host;
	/**
	 * The server's userid as stored, kept as Object so that the share link rows' owner field is
	 * compared with the same value.
	 */
	private Object me;

	@Before
	public void signedIn() {
		// The database is re-initialised for each test and released in close.
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000371", "password", "pw"));
		me = row.get("userid");
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000371", "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) me).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void close() {
		// Clears the report that share left in TemporaryData, so that no test starts with one.
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	/** The share page at the dialog's index for blood sugar asks for its link; the server's new link row. */
	private Map<String, Object> share(int index, ReportEntity report) throws Exception {
		TemporaryData.save(ReportEntity.class.getName(), report);
		CloudShareDialogPage page = (CloudShareDialogPage) DialogPageFactoryRegistry.getFactory(11).createPage(host, index, "bs");
		page.prepareData();
		final String[] url = new String[1];
		page.fetchShareUrl(new TaskListener() {
			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				// optString yields an empty string when the answer has no url, so the wait below
				// ends once the callback has run in either case.
				url[0] = ((JsonResponse) status).getJson().optString("url");
			}
		});
		// Waits up to 10 seconds, idling the main looper in 25 ms steps so that the task's
		// callback can run on it.
		for (long end = System.currentTimeMillis() + 10000; url[0] == null && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		List<Map<String, Object>> links = cloud.server.where("sharelink", "owner", me);
		// Each call adds a row, and the last of the account's rows is taken as the one this call
		// made.
		Map<String, Object> link = links.get(links.size() - 1);
		assertTrue(url[0], url[0].endsWith("/share/" + link.get("dataid")));
		assertEquals("bs", link.get("type"));
		return link;
	}

	@Test
	public void eachViewAsksForALinkOfItsKind() throws Exception {
		ReportEntity report = new ReportEntity();
		report.curYearMonth = "202612";
		report.recentDay = 30;
		report.startShareYYYYMMDD = "20261114";
		report.period = 2;

		Map<String, Object> list = share(5, report);
		assertEquals("record", list.get("kind"));
		assertEquals("202612", list.get("month"));

		Map<String, Object> curve = share(3, report);
		assertEquals("curve", curve.get("kind"));
		assertEquals(30, ((Number) curve.get("recentday")).intValue());
		assertEquals("20261114", curve.get("start"));
		assertEquals("2", curve.get("item"));
		// Period 2 became the curve's item "2". With period -1, meaning all periods, the curve
		// link carries no item.
		report.period = -1;
		assertNull(share(3, report).get("item"));

		assertEquals("stat", share(4, report).get("kind"));
		Map<String, Object> table = share(6, report);
		assertEquals("table", table.get("kind"));
		assertEquals("20261114", table.get("start"));
	}
}
