/*
 * Drives PreviewCameraActivity against Robolectric's shadow camera. Each test starts the activity
 * with a pictureImageFilePath extra and reads its private camera field by reflection. Most tests
 * then set the supported preview sizes, picture sizes and focus mode, and fire the surface
 * callbacks by hand. The snap test feeds a synthetic preview frame, clicks snap, answers autofocus
 * and hands a JPEG to onPictureTaken, then checks the result's cornerPoints and the written file.
 * The other tests cover the choice of preview and picture size, a path that cannot be written, and
 * finishing once the process is ranked as cached.
 */
package com.sellarel.libEdgeDetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The check-list camera: it finds the sheet's corners in the preview and returns the picture file
 * and the corners (scaled to the picture) to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w480dp-h640dp-mdpi")
public class PreviewCameraActivityTest {

	/** A preview frame (NV21) of a light sheet with corners (100,60) (540,80) (520,420) (120,400). */
	static byte[] sheet(int w, int h) {
		// An NV21 frame holds a full-size luma plane followed by a half-size chroma plane, hence w
		// * h * 3 / 2. Only the first w * h luma bytes are drawn, and the chroma part stays zero.
		byte[] f = new byte[w * h * 3 / 2];
		// The corners go clockwise on screen (y grows downward), in the same order in which the
		// result's cornerPoints are compared.
		int[][] c = { { 100, 60 }, { 540, 80 }, { 520, 420 }, { 120, 400 } };
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean inside = true;
				for (int i = 0; i < 4; i++) {
					int[] a = c[i], b = c[(i + 1) % 4];
					// For each edge a->b, the cross product of the edge with a->(x, y) is
					// non-negative when the pixel lies on the inner side, and a pixel counts as
					// inside only if this holds for all four edges. For example, (300, 200)
					// against edge (100, 60)->(540, 80) gives 440 * 140 - 20 * 200 = 57600, so it
					// is inside.
					inside &= (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]) >= 0;
				}
				// 215 inside and 45 outside make a high-contrast boundary. 215 overflows a signed
				// byte and is stored as -41, with the same bit pattern.
				f[y * w + x] = (byte) (inside ? 215 : 45);
			}
		}
		return f;
	}

	@Test
	public void snapReturnsTheFileAndTheSheetCorners() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File picture = new File(app.getCacheDir(), "checklist/p1.jpg");
		Intent intent = new Intent(app, PreviewCameraActivity.class).putExtra("pictureImageFilePath", picture.getPath());
		PreviewCameraActivity activity = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();
		// The activity keeps its camera in a private field, so reflection is the way to reach the
		// shadow camera it opened.
		Field f = PreviewCameraActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(activity);
		Camera.Parameters p = camera.getParameters();
		// This starts a fresh list of preview sizes, so only the two sizes added next are offered.
		shadowOf(p).initSupportedPreviewSizes();
		shadowOf(p).addSupportedPreviewSize(320, 180);
		shadowOf(p).addSupportedPreviewSize(640, 480);
		// Picture sizes are given as the raw parameter string, and the activity is expected to
		// pick the 2560-wide one.
		p.set("picture-size-values", "2560x1920,1280x960");
		shadowOf(p).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(p);

		SurfaceView surface = activity.findViewById(R.id.cameraSurfaceView);
		// The 480x640 portrait surface is announced here; the preview and picture sizes are
		// checked only after these callbacks.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 480, 640);
		}
		// 640x480 wins over 320x180. The portrait 480x640 surface, turned, is 4:3, which matches
		// 640x480 and not 16:9.
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(2560, camera.getParameters().getPictureSize().width);

		// The frame is delivered before the click, so the corners found in it are the ones the
		// snap returns.
		shadowOf(camera).invokePreviewCallback(sheet(640, 480));
		activity.findViewById(R.id.snapButton).performClick();
		// The snap goes through autofocus, and the test answers it with success before handing
		// over the picture.
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// the shadow camera answers only the three-argument takePicture; as the camera, hand the
		// JPEG to the callback the screen gave
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		// The bytes start with FF D8 and end with FF D9, the JPEG start and end markers, and the
		// file written must match them byte for byte.
		activity.onPictureTaken(jpeg, camera);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		int[] corners = shadowOf(activity).getResultIntent().getIntArrayExtra("cornerPoints");
		int[] expected = { 100, 60, 540, 80, 520, 420, 120, 400 };
		assertEquals(8, corners.length);
		// Each value must lie within 32 picture pixels (8 preview pixels times 4) of the expected
		// preview coordinate times 4. For example, x 100 becomes 400 and is accepted anywhere in
		// 368..432.
		for (int i = 0; i < 8; i++) {
			// found on a grid of 4 preview pixels, then scaled by 2560 / 640
			assertTrue(i + ": " + corners[i], Math.abs(corners[i] - 4 * expected[i]) <= 4 * 8);
		}
		// The test never creates the checklist folder, so the activity must create it for this
		// read to succeed.
		assertArrayEquals(jpeg, Files.readAllBytes(picture.toPath()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewTakesTheLargestSizeOfTheScreenRatioWhenALargerOtherSizeIsListedFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PreviewCameraActivity.class).putExtra("pictureImageFilePath", new File(app.getCacheDir(), "checklist/p2.jpg").getPath());
		PreviewCameraActivity activity = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();
		Field f = PreviewCameraActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(activity);
		Camera.Parameters p = camera.getParameters();
		shadowOf(p).initSupportedPreviewSizes();
		// 1920x1080 is listed first and is the larger size, so picking the first or the largest
		// preview size alone would fail this test.
		shadowOf(p).addSupportedPreviewSize(1920, 1080);
		shadowOf(p).addSupportedPreviewSize(640, 480);
		// 1920x1080 is also the first picture size, and the expected 2560 shows the picture size
		// is not simply the first one listed.
		p.set("picture-size-values", "1920x1080,2560x1920,1280x960");
		shadowOf(p).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(p);

		SurfaceView surface = activity.findViewById(R.id.cameraSurfaceView);
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 480, 640);
		}
		// the screen is 4:3 (640 x 480 turned), so 1920x1080 (16:9) does not fit it
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(2560, camera.getParameters().getPictureSize().width);
	}

	@Test
	public void aPictureThatCannotBeWrittenIsNotReturnedAsTaken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A plain file stands where a folder is needed, so the picture path under it cannot be
		// created and the write must fail.
		File notADir = new File(app.getCacheDir(), "checklist-file");
		notADir.getParentFile().mkdirs();
		Files.write(notADir.toPath(), new byte[] { 1 });
		File picture = new File(notADir, "p3.jpg");
		Intent intent = new Intent(app, PreviewCameraActivity.class).putExtra("pictureImageFilePath", picture.getPath());
		PreviewCameraActivity activity = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup().get();
		Field f = PreviewCameraActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(activity);

		// No preview or snap happens first: the failed write alone must lead to RESULT_CANCELED
		// and finishing.
		activity.onPictureTaken(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9 }, camera);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCameraClosesWhenTheAppGoesToTheBackground() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PreviewCameraActivity.class).putExtra("pictureImageFilePath", new File(app.getCacheDir(), "checklist/p4.jpg").getPath());
		ActivityController<PreviewCameraActivity> controller = Robolectric.buildActivity(PreviewCameraActivity.class, intent).setup();
		// the user goes home: the platform ranks this process as cached, not foreground
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// With this process listed as cached, anything that asks ActivityManager for the running
		// processes sees the app in the background.
		process.pid = Process.myPid();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		controller.pause();
		// The half-second wait leaves room for a finish that does not happen inside pause itself.
		Thread.sleep(500);
		assertTrue(controller.get().isFinishing());
	}
}
