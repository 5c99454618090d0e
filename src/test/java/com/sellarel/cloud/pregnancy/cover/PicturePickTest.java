/*
 * Checks three picture sources in Robolectric by the intents each screen starts for a result and
 * the result it hands back. Nothing is launched: each start-for-result is read from the activity's
 * shadow, and the test feeds a reply through receiveResult or calls the result handler itself, so
 * the test links the screens by hand. The last two tests recreate or cycle the gallery activity
 * and check that its pages still hold pictures afterwards.
 */
package com.sellarel.cloud.pregnancy.cover;

import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;

import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picking pictures: the home cover screen (nothing opens it yet; started here directly) takes an
 * album picture through the square crop and hands the cropped picture back; the picture picker of
 * the Q&A page asks for the storage permission before it opens the album; the default album
 * (nothing opens it yet either) shows its 40 pictures and hands back the one picked in its gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickTest {

	/**
	 * A separate fake server per test, used only for the login each test starts with.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void anAlbumPictureIsCroppedForTheCover() throws Exception {
		login(cloud.server, "13900000301");
		ActivityChangeHomeCover cover = Robolectric.buildActivity(ActivityChangeHomeCover.class).setup().get();
		cover.findViewById(R.id.btn_change_bg_album).performClick();
		// The album button must ask to open a document of any image type.
		ShadowActivity.IntentForResult album = shadowOf(cover).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
		assertEquals("image/*", album.intent.getType());

		// The file is never written; only its Uri is passed on, and the crop request must carry
		// that same Uri.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		shadowOf(cover).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(cover).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());

		// The output Uri is read from the crop request and echoed back, so the cover has to hand
		// on the Uri it chose.
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(cover).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		assertTrue(cover.isFinishing());
		// The cover finishes with RESULT_OK, and the cropped Uri sits under
		// MediaStore.EXTRA_OUTPUT.
		assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
		assertEquals(cropped, shadowOf(cover).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void theAlbumOpensOnlyWithTheStoragePermission() throws Exception {
		login(cloud.server, "13900000302");
		// A plain Activity is enough to host the picker dialog.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		PictureResProvider.showPickerDialog(page);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the album choice, as the ACTION_OPEN_DOCUMENT request later confirms.
		shadowOf(picker).clickOnItem(1);
		idle();
		assertEquals("您未授予文件读取权限", ShadowToast.getTextOfLatestToast());
		// Without the permission, no album request is started.
		assertEquals(null, shadowOf(page).getNextStartedActivityForResult());

		// The grant is WRITE_EXTERNAL_STORAGE, and that grant lets the album open.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A new dialog is shown, so the latest one is fetched again.
		PictureResProvider.showPickerDialog(page);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
		// the picker does not crop: the picked picture is handed back as it is
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// The handler is given the request code the picker used, so it treats the reply as its
		// own.
		PictureResProvider.handleActivityResult(page, album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(Uri.fromFile(picked), shadowOf(page).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void aDefaultAlbumPictureIsHandedBack() throws Exception {
		login(cloud.server, "13900000303");
		ActivityDefaultAlbum album = Robolectric.buildActivity(ActivityDefaultAlbum.class).setup().get();
		idle();
		GridView grid = (GridView) album.findViewById(R.id.default_album);
		// Forty asset paths; the last, at index 39, must decode from the app's assets.
		assertEquals(40, grid.getAdapter().getCount());
		assertTrue(android.graphics.BitmapFactory.decodeStream(album.getAssets().open((String) grid.getAdapter().getItem(39))) != null);

		// Position 2 is clicked, and the gallery later hands back home_3, so positions map to
		// picture numbers plus one.
		grid.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult pages = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(ActivityViewGallery.class.getName(), pages.intent.getComponent().getClassName());
		ActivityViewGallery gallery = Robolectric.buildActivity(ActivityViewGallery.class, pages.intent).setup().get();
		idle();
		// Select hands back the current page's picture, here the clicked one.
		gallery.findViewById(R.id.btn_select_album).performClick();
		assertTrue(gallery.isFinishing());
		Intent picked = shadowOf(gallery).getResultIntent();
		assertEquals("defAlbum/home_3.png", picked.getStringExtra("default_album"));
		assertTrue(android.graphics.BitmapFactory.decodeStream(gallery.getAssets().open("defAlbum/home_3.png")) != null);

		// Fed the gallery's reply, the album finishes with the same default_album extra.
		shadowOf(album).receiveResult(pages.intent, Activity.RESULT_OK, picked);
		assertTrue(album.isFinishing());
		assertEquals("defAlbum/home_3.png", shadowOf(album).getResultIntent().getStringExtra("default_album"));
	}

	@Test
	public void theGalleryPagesShowTheirPicturesAgainOnceTheScreenIsRecreated() throws Exception {
		login(cloud.server, "13900000304");
		// Two thumbnail paths; selecting hands back the first page's path without _thumbnail.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewGallery.class).putStringArrayListExtra("key_album_list",
				new ArrayList<>(Arrays.asList("defAlbum/home_1_thumbnail.png", "defAlbum/home_2_thumbnail.png")));
		ActivityController<ActivityViewGallery> gallery = Robolectric.buildActivity(ActivityViewGallery.class, intent).setup();
		idle();
		// recreate() destroys and rebuilds the activity, and the pages come back from saved state.
		gallery.recreate();
		idle();
		int pages = 0;
		for (Fragment f : gallery.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof GalleryPageFragment) {
				assertTrue(((ImageView) f.getView().findViewById(R.id.image)).getDrawable() != null);
				pages++;
			}
		}
		// Exactly two pages, one per path given.
		assertEquals(2, pages);
		gallery.get().findViewById(R.id.btn_select_album).performClick();
		assertEquals("defAlbum/home_1.png", shadowOf(gallery.get()).getResultIntent().getStringExtra("default_album"));
	}

	@Test
	public void theGalleryPagesKeepTheirPicturesWhenTheAppIsLeftAndReturnedTo() throws Exception {
		login(cloud.server, "13900000305");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewGallery.class).putStringArrayListExtra("key_album_list",
				new ArrayList<>(Arrays.asList("defAlbum/home_1_thumbnail.png")));
		ActivityController<ActivityViewGallery> gallery = Robolectric.buildActivity(ActivityViewGallery.class, intent).setup();
		idle();
		// Leaves the app and returns without destroying the activity.
		gallery.pause().stop().restart().start().resume();
		idle();
		for (Fragment f : gallery.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof GalleryPageFragment) {
				ImageView image = (ImageView) f.getView().findViewById(R.id.image);
				// The shown bitmaps must not have been recycled while the screen was stopped.
				assertTrue(!((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
			}
		}
	}
}
