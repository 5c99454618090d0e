/*
 * Logs an account in the same way CheckRecordTest.login does, seeds one pathology record, syncs it
 * down through the check-list controller's refresh, and opens the viewer with the factor the
 * controller found by its uid. The viewer's delete, once confirmed, finishes the page. The test
 * then polls until the sync has removed the row from the server. Polling reuses
 * CheckRecordTest.waitFor, which idles the main looper between tries.
 */
package com.sellarel.cloud.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import server.Server;

/**
 * The pathology report (病理单) viewer (nothing opens it; started as its start() does): a synced
 * pathology record shows its time and, once deleted there, leaves the server through the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PathologyTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void aPathologyRecordIsShownAndItsDeletionLeavesTheServer() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000094", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000094", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
		// Clearing comes after the account is saved, so the module is rebuilt for this account.
		CheckListModuleManager.getInstance().clear();
		cloud.server.add("record", "recordid", Server.row("owner", user.get("userid"), "type", "check", "userid", 0L,
				"measureuid", "p-1", "value_type", "BINGLI", "value_date", "20261201093000", "serial", 1L,
				"upload_file", "http://files.example/p.jpg", "values", "[]"));
		// The cast to CheckListController gives access to findFactor, which looks up a synced
		// record by its measureuid.
		CheckListController controller = (CheckListController) CheckListModuleManager.getInstance().getModule().getCacheControllerImpl();
		final boolean[] synced = new boolean[1];
		controller.refresh(null, null, new TaskListener() {
			@Override
			public void onPostExecute(int taskUID, StatusInfo result) {
				synced[0] = true;
			}
		});
		// The viewer needs the synced factor, so the test waits for refresh's callback first.
		CheckRecordTest.waitFor(() -> synced[0]);

		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The factor is looked up after the sync has finished; it is null if the sync did not
		// store the record.
		PathologyDetalActivity.start(home, controller.findFactor("p-1"), true);
		Intent intent = shadowOf(home).getNextStartedActivity();
		PathologyDetalActivity page = Robolectric.buildActivity(PathologyDetalActivity.class, intent).setup().get();
		// The expected text uses the same DateUtils.formatTime on the factor's measure time, so
		// the check does not depend on the format.
		assertEquals(DateUtils.formatTime(controller.findFactor("p-1").getMeasureTime()),
				((TextView) page.findViewById(R.id.pathology_time_tv)).getText().toString());

		// In this viewer, ib_actionbar_save triggers the delete, which the dialog's positive
		// button confirms.
		page.findViewById(R.id.ib_actionbar_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		// The server row disappears only once the deletion has been synced up, so the test polls
		// until then.
		CheckRecordTest.waitFor(() -> cloud.server.find("record", "measureuid", "p-1") == null);
		assertNull(cloud.server.find("record", "measureuid", "p-1"));
	}
}
