package com.sellarel.cloud.measure.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fetal heart help page (nothing in the app starts it; opened as its manifest entry allows):
 * it loads the guide from the server and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartHelpPageTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void theGuideComesFromTheServerAndBackCloses() throws Exception {
		FetalHeartIntroducePage page = Robolectric.buildActivity(FetalHeartIntroducePage.class).setup().get();
		WebView web = Screen.find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("http://127.0.0.1:" + cloud.port + "/help/fh/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(Screen.page(web).contains("<title>help fh</title>"));

		page.getSupportActionBar().getCustomView().findViewById(2131230749).performClick();
		assertTrue(page.isFinishing());
	}
}
