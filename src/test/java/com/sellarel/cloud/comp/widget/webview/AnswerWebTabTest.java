/*
 * Opens ActivityAnswerWebView with a key_url extra and works on its PregnantWebview through
 * Robolectric's web view shadow. The file chooser is driven by calling the page's WebChromeClient
 * directly, choosing the second entry of the dialog it shows, and returning a result to the
 * activity. The ValueCallback given to onShowFileChooser is then checked for the URI handed to the
 * page. One test registers fake Files and Downloads document providers, whose document URIs must
 * reach the page as file URIs for their paths. The last test takes the activity through stop and
 * restart and checks the web view's current page is kept.
 */
package com.sellarel.cloud.comp.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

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
		// Both permissions are granted before the activity is built, since the shadow application
		// reports ungranted permissions as denied; the second test grants only storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityAnswerWebView.class)
				.putExtra("key_url", "http://answers.example/ask");
		ActivityAnswerWebView tab = Robolectric.buildActivity(ActivityAnswerWebView.class, open).setup().get();
		PregnantWebview page = (PregnantWebview) tab.findViewById(R.id.pregnant_webview);
		// Idling lets the load queued during setup run before the loaded URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://answers.example/ask", shadowOf(page).getLastLoadedUrl());

		// One-slot holder for the array the callback receives; it stays null until the page is
		// handed a result.
		final Uri[][] given = new Uri[1][];
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		// A true return means the client took the request and is expected to answer through the
		// callback.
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
		// The gallery is started for a result; the request code used there must match the one
		// passed back below.
		Intent gallery = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Request code 4 is passed directly, so this test depends on it matching the code the
		// activity used for the gallery; the second test uses receiveResult, which takes the code
		// from the started intent.
		tab.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(given[0]);
		assertEquals(picked, given[0][0]);

		// the bar's back, with no page to go back to, leaves
		assertEquals("", look.TapTargets.blind(tab.getWindow().getDecorView()));
		// The page has no history to go back to here, so the bar's back button must finish the
		// activity.
		Screen.tap(tab, tab.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_left));
		assertTrue(tab.isFinishing());
	}

	/** The phone's Files and Downloads document providers. */
	private static void documentProviders(String... packagesAndAuthorities) throws Exception {
		// Arguments come in pairs of package and authority: each pair registers a provider named
		// package + ".Provider" with a filter for the documents provider interface, so the
		// resolver finds it as a document provider; an odd count would index past the end.
		for (int i = 0; i < packagesAndAuthorities.length; i += 2) {
			ComponentName name = new ComponentName(packagesAndAuthorities[i], packagesAndAuthorities[i] + ".Provider");
			ProviderInfo info = new ProviderInfo();
			info.packageName = name.getPackageName();
			info.name = name.getClassName();
			info.authority = packagesAndAuthorities[i + 1];
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(name,
					new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		}
	}

	@Test
	public void aPicturePickedInFilesOrDownloadsReachesThePage() throws Exception {
		documentProviders("com.android.externalstorage", "com.android.externalstorage.documents",
				"com.android.providers.downloads", "com.android.providers.downloads.documents");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityAnswerWebView.class)
				.putExtra("key_url", "http://answers.example/ask");
		ActivityAnswerWebView tab = Robolectric.buildActivity(ActivityAnswerWebView.class, open).setup().get();
		PregnantWebview page = (PregnantWebview) tab.findViewById(R.id.pregnant_webview);
		// Each pair is a content URI returned from the gallery and the path the page must receive:
		// the first is a primary-storage document ID resolved against the external storage
		// directory, the second a Downloads "raw:" ID holding an absolute path.
		String[][] picks = {
				{"content://com.android.externalstorage.documents/document/primary%3APictures%2Fa.jpg",
						new File(Environment.getExternalStorageDirectory(), "Pictures/a.jpg").getPath()},
				{"content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fb.jpg",
						"/storage/emulated/0/Download/b.jpg"}};
		for (String[] pick : picks) {
			// A fresh holder each round keeps a value from the previous pick from passing the
			// check.
			final Uri[][] given = new Uri[1][];
			shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> given[0] = value, null);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent gallery = shadowOf(tab).getNextStartedActivityForResult().intent;
			// receiveResult delivers the result with the request code of the intent that was
			// started for it.
			shadowOf(tab).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(pick[0])));
			assertEquals(Uri.fromFile(new File(pick[1])), given[0][0]);
		}
	}

	@Test
	public void comingBackToThePageKeepsWhereTheUserWent() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityAnswerWebView.class)
				.putExtra("key_url", "http://answers.example/ask");
		ActivityController<ActivityAnswerWebView> screen = Robolectric.buildActivity(ActivityAnswerWebView.class, open).setup();
		PregnantWebview page = (PregnantWebview) screen.get().findViewById(R.id.pregnant_webview);
		// the user follows a link on the page, goes to another app and comes back
		shadowOf(page).pushEntryToHistory("http://answers.example/ask/12");
		// A full pause, stop, restart and resume cycle; the page's URL must then still be the
		// followed link and not the key_url address.
		screen.pause().stop().restart().start().resume();
		assertEquals("http://answers.example/ask/12", page.getUrl());
	}
}
