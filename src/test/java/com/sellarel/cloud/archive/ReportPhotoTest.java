/*
 * Signs an account in on the CloudServer rule's server, opens the check list history screen for
 * the first check item, and follows its "+" button through the popup to the camera request. The
 * test then acts as the camera: it writes a JPEG to the path the camera intent names and returns
 * RESULT_OK with the photo's corner points. addPage then idles until the screen starts its next
 * activity, which must be the add page, and by then the module must hold a remote path.
 */
package com.sellarel.cloud.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.sellarel.AccountManager;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.archive.CheckListIntentType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.libEdgeDetection.PreviewCameraActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import server.Server;

/**
 * A report photo: the history screen's "+" offers the camera; the photo it takes (the camera's
 * result) is processed, uploaded, and its remote address opens the add page.
 */
// Real (native) bitmaps, so that the photo is rotated and encoded as on a phone.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReportPhotoTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/** Signs in and opens the history of the first check item, with the camera and a card to write to. */
	static CheckListContainerActivity openTheHistory(CloudServer cloud) {
		// The returned row carries the generated "userid", which becomes the current account's id.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000095", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		// Logging in with the same phone and password gives the token that the screens' requests
		// send.
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000095", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
		// Cleared before getModule on the next lines fetches the module whose id the history
		// intent carries.
		CheckListModuleManager.getInstance().clear();
		// Robolectric denies permissions until they are granted, so camera and storage are granted
		// here for the popup's picture choice to reach the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		// A mounted card with room for the photos.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Block counts are 100000 in all, with 50000 free and 50000 available, so a size check
		// sees half the card free.
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		CheckListModule module = CheckListModuleManager.getInstance().getModule();
		module.setCheckItemInfo(CheckListModule.getShowInspect().get(0));
		Intent history = new Intent(RuntimeEnvironment.getApplication(), CheckListContainerActivity.class)
				.putExtra("key_module_id", module.getId()).putExtra("key_intent_type", CheckListIntentType.History);
		org.robolectric.android.controller.ActivityController<CheckListContainerActivity> c = Robolectric.buildActivity(CheckListContainerActivity.class, history);
		// An AppCompat activity needs an AppCompat theme set before onCreate, which setup below
		// runs.
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
		return c.setup().get();
	}

	/** The add page that the upload's answer opens. */
	static Intent addPage(Activity list) throws Exception {
		Intent add = null;
		// Polls for up to 30 seconds in 25 ms steps. Idling the main looper runs the callbacks the
		// upload posted. The loop ends at the first started activity, or returns null if none
		// came.
		for (long end = System.currentTimeMillis() + 30000; add == null && System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			add = shadowOf(list).getNextStartedActivity();
		}
		return add;
	}

	@Test
	public void aPhotographedReportIsUploadedAndOpensTheAddPage() throws Exception {
		CheckListContainerActivity list = openTheHistory(cloud);
		CheckListModule module = CheckListModuleManager.getInstance().getModule();
		list.findViewById(R.id.heightChart_save).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tvPicture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(PreviewCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		assertEquals(101, camera.requestCode);
		// Robolectric also records the camera start as a plain started activity. Taking it off
		// here keeps addPage from returning the camera intent instead of the add page.
		shadowOf(list).getNextStartedActivity();
		// The camera writes its photo where it was told to.
		File photo = new File(camera.intent.getStringExtra("pictureImageFilePath"));
		// The photo is a blank 300x400 ARGB bitmap, compressed to JPEG at quality 90 into the file
		// the camera was told to use.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The corner points trace the whole 300x400 frame clockwise from the top left: (0,0),
		// (300,0), (300,400), (0,400). Passing camera.intent lets Robolectric match the result to
		// request 101.
		shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("cornerPoints", new int[] {0, 0, 300, 0, 300, 400, 0, 400}));

		Intent add = addPage(list);
		assertEquals(CheckListIntentType.Add, add.getSerializableExtra("key_intent_type"));
		assertTrue(String.valueOf(module.getRemotePath()), module.getRemotePath() != null && module.getRemotePath().length() > 0);
	}
}
