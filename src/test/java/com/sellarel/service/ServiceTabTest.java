/*
 * Tests the ask-doctor tab. The tab's fragment is added to a plain FragmentActivity with the
 * account in its arguments. The tests then wait on the main looper until the adapter's count, and
 * the ServiceFlag posted on the default EventBus, reach the expected values. Flags is the bus
 * subscriber that records the latest flag; it is registered before each test and unregistered
 * after it. Posting a RefreshServicesEvent makes the fragment load again, which is how the red dot
 * is seen to drop once a message is read. The last test binds a DoctorInfo straight into the row
 * layout, without the fragment.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.databinding.SubscribeListItemDoctorBinding;
import com.sellarel.service.model.DoctorInfo;
import com.sellarel.service.model2.RefreshServicesEvent;
import com.sellarel.service.model2.ServiceFlag;
import com.sellarel.service.request.ServiceApi;
import com.sellarel.testing.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.Server;

/**
 * The "ask doctor" tab (SubscribeFragment, as ActivityMain shows it with the account's bundle): it
 * lists the account's services and reports through ServiceFlag whether any has unread messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceTabTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	public static class Flags {
		/**
		 * Volatile, so the waiting loop reads the latest write whichever thread made it.
		 */
		public volatile ServiceFlag last;

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(ServiceFlag flag) {
			last = flag;
		}
	}

	private final Flags flags = new Flags();
	private Account account;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000071");
		// EventBus.getDefault() is one bus for the whole process. Registering per test, and
		// unregistering in tearDown, keeps an earlier test's Flags from still collecting events.
		EventBus.getDefault().register(flags);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(flags);
	}

	private SubscribeFragment open() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putSerializable("Account:current_account", (java.io.Serializable) account);
		SubscribeFragment fragment = SubscribeFragment.newInstance(args);
		// commitNow attaches the fragment synchronously, so its view and adapter exist by the time
		// open returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void theTabListsTheServicesAndItsRedDotFollowsTheUnreadMessages() throws Exception {
		Map<String, Object> clinic = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		cloud.server.add("service", "serviceid", Server.row("title", "营养咨询", "type", "normal"));
		// Only the first service gets a message, and it is unread ("isread" "N"). Any raised flag
		// must therefore come from that message.
		Map<String, Object> reply = cloud.server.add("smessage", "messageid", Server.row("owner", account.getId(),
				"serviceid", clinic.get("serviceid"), "msgtype", 1, "typename", "咨询", "isread", "N", "createtime", 1L));

		final SubscribeFragment fragment = open();
		// The wait covers both the two listed services and a first posted flag, so neither
		// assertion reads a load still in progress.
		ServiceTestSupport.waitFor(() -> fragment.adapter.getItemCount() == 2 && flags.last != null);
		assertTrue("an unread reply raises the red dot", flags.last.flag);

		// Reading the reply (its detail) clears it; the next load lowers the dot.
		RequestFactory.create(ServiceApi.class).getMessageData(account.getAccessToken(), ((Number) reply.get("messageid")).intValue());
		// Clearing last before the event makes the next wait accept only a flag posted after the
		// refresh, not the one left from the first load.
		flags.last = null;
		EventBus.getDefault().post(new RefreshServicesEvent());
		ServiceTestSupport.waitFor(() -> flags.last != null);
		assertFalse(flags.last.flag);
		assertEquals(2, fragment.adapter.getItemCount());
	}

	@Test
	public void withoutServicesTheTabShowsOnePlaceholderAndNoRedDot() throws Exception {
		final SubscribeFragment fragment = open();
		ServiceTestSupport.waitFor(() -> flags.last != null);
		// With no services at all, the posted flag must still arrive and be false.
		assertFalse(flags.last.flag);
		// SubscribeServiceAdapter puts one placeholder row in place of an empty list.
		assertEquals(1, fragment.adapter.getItemCount());
	}

	@Test
	public void aDoctorRowShowsTheDoctorsPictureNameTitleAndSpecialty() throws Exception {
		DoctorInfo doctor = new DoctorInfo();
		// The address is built with RequestFactory.buildUrl, and the same getAvatar value is what
		// the Glide request must hold.
		doctor.setAvatar(RequestFactory.buildUrl("/upload/avatar/7.png"));
		doctor.setDescription("从医二十年");
		doctor.setName("王医生");
		doctor.setTitle("主任医师");
		doctor.setSpecialty("高危妊娠");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SubscribeListItemDoctorBinding row = android.databinding.DataBindingUtil.inflate(host.getLayoutInflater(),
				R.layout.subscribe_list_item_doctor, null, false);
		row.setItem(doctor);
		// executePendingBindings applies the bindings now instead of on the next frame, so the
		// views hold the doctor's values when they are read.
		row.executePendingBindings();
		// the picture is asked of Glide by the doctor's avatar address
		java.lang.reflect.Field model = com.bumptech.glide.request.GenericRequest.class.getDeclaredField("model");
		model.setAccessible(true);
		assertEquals(doctor.getAvatar(), model.get(row.avatar.getTag()));
		assertEquals("王医生", row.name.getText().toString());
		// The doctor's title is expected in the view bound as phone and the specialty in
		// description. The description text set above is not asserted.
		assertEquals("主任医师", row.phone.getText().toString());
		assertEquals("高危妊娠", row.description.getText().toString());
	}
}
