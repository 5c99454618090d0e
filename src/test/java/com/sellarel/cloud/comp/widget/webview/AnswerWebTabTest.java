package com.sellarel.cloud.comp.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.sellarel.cloud.subscribe.ActivityAnswerWebView;
import com.sellarel.mcloud.R;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Q&A tab's page as the main tabs open it: the page at the given address in the app's web view,
 * and a file the page asks for picked from the gallery and handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerWebTabTest {

	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void thePageLoadsAndGetsThePictureItAskedFor() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityAnswerWebView.class)
				.putExtra("key_url", "http://answers.example/ask");
		ActivityAnswerWebView tab = Robolectric.buildActivity(ActivityAnswerWebView.class, open).setup().get();
		PregnantWebview page = (PregnantWebview) tab.findViewById(R.id.pregnant_webview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://answers.example/ask", shadowOf(page).getLastLoadedUrl());

		final Uri[][] given = new Uri[1][];
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		assertTrue(chrome.onShowFileChooser(page, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				given[0] = value;
			}
		}, null));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(picker);
		// the second choice is the gallery
		shadowOf(picker).clickOnItem(1);
		Intent gallery = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		tab.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(given[0]);
		assertEquals(picked, given[0][0]);

		// the bar's back, with no page to go back to, leaves
		assertEquals("", look.TapTargets.blind(tab.getWindow().getDecorView()));
		Screen.tap(tab, tab.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_left));
		assertTrue(tab.isFinishing());
	}
}
