/*
 * Drives each clock broadcast receiver directly with the intent the system would deliver, then
 * reads the application's Robolectric shadow for the service start that the receiver made. Each
 * test reads only the next started service. The alarm test also checks the power manager shadow
 * for a wake lock that is still held after onReceive returns.
 */
package com.sellarel.cloud.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sellarel.cloud.clock.receiver.ReceiverClock;
import com.sellarel.cloud.clock.receiver.RecieverAppStartup;
import com.sellarel.cloud.clock.service.ServiceClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The clock's broadcasts as the system delivers them: the alarm AlarmManager armed wakes the screen
 * and has the clock service ring; the boot broadcast has it re-arm the clocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClockReceiverTest {

	@Test
	public void theArmedAlarmWakesTheScreenAndHasTheServiceRing() {
		Application app = RuntimeEnvironment.getApplication();

		// Calling onReceive directly bypasses manifest registration and intent filters, so only
		// the action string on the intent reaches the receiver.
		new ReceiverClock().onReceive(app, new Intent("action_launch_alarm"));

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceClock.class.getName(), started.getComponent().getClassName());
		assertEquals("action_launch_alarm", started.getAction());
		// getLatestWakeLock gives the most recently created lock, and isHeld is true only if the
		// receiver acquired it and did not release it before returning.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void bootHasTheServiceReArmTheClocks() {
		Application app = RuntimeEnvironment.getApplication();

		// The boot intent carries the system's boot action, but the service start it causes
		// carries the clock's own action, which is checked below.
		new RecieverAppStartup().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceClock.class.getName(), started.getComponent().getClassName());
		assertEquals("action_launch_service", started.getAction());
	}
}
