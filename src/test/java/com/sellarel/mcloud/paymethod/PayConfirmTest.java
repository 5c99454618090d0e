package com.sellarel.mcloud.paymethod;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.sellarel.old_framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The payment result message (PayConfirmActivity; nothing in the app starts it, so it is started
 * as a host would): it shows the message it is given, and keeps its layout's text without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayConfirmTest {

	private static PayConfirmActivity open(Intent intent) {
		ActivityController<PayConfirmActivity> c = Robolectric.buildActivity(PayConfirmActivity.class, intent);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		return c.setup().get();
	}

	@Test
	public void theGivenMessageIsShownAndAnEmptyOneIsNot() {
		PayConfirmActivity paid = open(new Intent().putExtra("key:display_msg", "支付成功，服务已开通"));
		assertEquals("支付成功，服务已开通", ((TextView) paid.findViewById(R.id.tv_panel)).getText().toString());

		PayConfirmActivity plain = open(new Intent().putExtra("key:display_msg", ""));
		TextView panel = plain.findViewById(R.id.tv_panel);
		assertEquals(plain.getLayoutInflater().inflate(R.layout.activity_service_pay, null).<TextView>findViewById(R.id.tv_panel).getText().toString(),
				panel.getText().toString());
	}
}
