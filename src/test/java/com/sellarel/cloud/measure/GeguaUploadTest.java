package com.sellarel.cloud.measure;

import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.Server;

/**
 * Readings taken for a contact ("gegua"): saved here, they go up as the contact's own records when
 * the contact allows this account to measure for them, and the local copy takes the server's
 * record id; a refused upload stays pending, and deleting the contact clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeguaUploadTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/** A contact of this account, kept on the device as the contact list keeps it. */
	private ContactPerson contact(Account account, String phone, boolean allows) throws Exception {
		int me = account.getId();
		Map<String, Object> other = cloud.server.add("account", "userid", Server.row("phone", phone, "password", "x"));
		int otherId = ((Number) other.get("userid")).intValue();
		cloud.server.add("contact", "syncid", Server.row("owner", otherId, "otherid", me, "allowtest", allows ? "Y" : "N"));
		ContactPerson person = new ContactPerson();
		person.setContactPersonID(otherId);
		person.setNickname("小红");
		person.setAllowgaugeFM(true);
		person.setBelongAccount(account);
		CloudDatabaseHelper.getInstance().getDao(ContactPerson.class).create(person);
		return person;
	}

	private static BloodSugar measuredFor(ContactPerson person, String value) {
		BloodSugarSaveController saver = new BloodSugarSaveController();
		BloodSugar sugar = saver.buildSugarRecord(value, false, System.currentTimeMillis(), 3);
		saver.saveSugarRecord(person, sugar, null);
		return sugar;
	}

	@Test
	public void aReadingForAContactWhoAllowsItGoesUpAsTheirs() throws Exception {
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		login(cloud.server, "13800000351");
		Account account = AccountProxy.getInstance().getCurrentAccount();
		ContactPerson friend = contact(account, "13800000352", true);

		final BloodSugar sugar = measuredFor(friend, "6.8");
		waitFor(() -> cloud.server.find("record", "measureuid", sugar.getMeasureUID()) != null);
		Map<String, Object> up = cloud.server.find("record", "measureuid", sugar.getMeasureUID());
		assertEquals(friend.getContactPersonID().longValue(), ((Number) up.get("owner")).longValue());
		assertEquals("bs", up.get("type"));
		assertEquals(6.8, ((Number) up.get("value1")).doubleValue(), 0.001);
		// the local copy is marked uploaded with the server's record id, and no longer pending
		waitFor(() -> BloodSugarCache.getGeguaSource(account.getId(), friend, 1001).isEmpty());
		BloodSugar local = CloudDatabaseHelper.getInstance().getDao(BloodSugar.class).queryForEq("measureUID", sugar.getMeasureUID()).get(0);
		assertEquals(((Number) up.get("recordid")).intValue(), (int) local.getRecordID());
		assertEquals(1000, (int) local.getActionFlag());
	}

	@Test
	public void aRefusedReadingStaysPendingUntilTheContactIsDeleted() throws Exception {
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		login(cloud.server, "13800000353");
		Account account = AccountProxy.getInstance().getCurrentAccount();
		ContactPerson stranger = contact(account, "13800000354", false);

		// a finished upload round schedules the next scan
		GeguaDataController.getInstance().handler.removeMessages(0);
		final BloodSugar sugar = measuredFor(stranger, "7.1");
		// the upload is tried and refused: the record stays pending here
		waitFor(() -> GeguaDataController.getInstance().handler.hasMessages(0));
		assertNull(cloud.server.find("record", "measureuid", sugar.getMeasureUID()));
		assertNotNull(BloodSugarCache.getGeguaSource(account.getId(), stranger, 1001).get(0));

		((ContactPersonController) ContactModule.getInstance().getCacheController()).deleteContactPerson(stranger);
		idle();
		assertEquals(0, BloodSugarCache.getGeguaSource(account.getId(), stranger, 1001).size());
	}
}
