package com.sellarel.cloud.archive;

import static com.sellarel.cloud.archive.ReportPhotoTest.addPage;
import static com.sellarel.cloud.archive.ReportPhotoTest.openTheHistory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.archive.CheckListIntentType;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A report picked from the album (the history screen's "+"): its sheet's corners are found in the
 * picture's pixels, then it is processed and uploaded as a photo is, and opens the add page. A
 * class of its own, since the upload client lives once per process.
 */
// The corners are found in real (native) pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReportAlbumTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void aReportPickedFromTheAlbumIsUploadedAndOpensTheAddPage() throws Exception {
		CheckListContainerActivity list = openTheHistory(cloud);
		CheckListModule module = CheckListModuleManager.getInstance().getModule();
		list.findViewById(R.id.heightChart_save).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvGalley).performClick();
		ShadowActivity.IntentForResult album = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		assertEquals(102, album.requestCode);
		shadowOf(list).getNextStartedActivity();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// a white sheet on a dark table
			Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.DKGRAY);
			Paint white = new Paint();
			white.setColor(Color.WHITE);
			new Canvas(picture).drawRect(40, 50, 260, 350, white);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(list).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent add = addPage(list);
		assertEquals(CheckListIntentType.Add, add.getSerializableExtra("key_intent_type"));
		assertTrue(String.valueOf(module.getRemotePath()), module.getRemotePath() != null && module.getRemotePath().length() > 0);
	}
}
