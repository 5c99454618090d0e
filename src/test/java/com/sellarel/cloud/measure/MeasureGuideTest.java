package com.sellarel.cloud.measure;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The measuring guide as the glucometer's connect page opens it: the video guide at once on wifi,
 * after a confirmation on a mobile network, and the picture guide with a retry while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureGuideTest {

	private Application app;
	private MeasureActivity measure;

	private ServiceController<MMeasureService> service;

	@Before
	public void theConnectPageIsOpen() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// the measuring service the helper binds
		service = MeasureTestSupport.startMeasuringService();
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, new BloodOxygenFragmentFactory(MeasureType.BS));
		measure = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		idle();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private void network(NetworkInfo.State state, int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(state == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, state));
	}

	private MeasureGuideActivity guide() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MeasureGuideActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MeasureGuideActivity.class, next).setup().get();
	}

	private static String loaded(MeasureGuideActivity guide) {
		return shadowOf((WebView) guide.findViewById(R.id.wv_measure_guide_webView)).getLastLoadedUrl();
	}

	private static String title(MeasureGuideActivity guide) {
		return ((TextView) guide.getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title)).getText().toString();
	}

	@Test
	public void onWifiTheHelpButtonOpensTheVideoGuide() {
		network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
		measure.findViewById(R.id.measure_help_bt).performClick();
		MeasureGuideActivity guide = guide();
		assertEquals(RequestFactory.buildUrl("/knowledge/help/bs/video.html"), loaded(guide));
		assertEquals(app.getString(R.string.action_guide_media), title(guide));
	}

	@Test
	public void onAMobileNetworkTheVideoWaitsForAConfirmation() {
		network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		measure.findViewById(R.id.measure_help_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.not_wifi_net), shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(RequestFactory.buildUrl("/knowledge/help/bs/video.html"), loaded(guide()));
	}

	@Test
	public void offlineThePictureGuideOffersARetry() {
		network(null, 0, 0);
		measure.findViewById(R.id.measure_disconnect_currentdevice).performClick();
		MeasureGuideActivity guide = guide();
		assertEquals(app.getString(R.string.action_guide_picture), title(guide));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_guide_container).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.wv_measure_guide_webView).getVisibility());
		assertEquals(null, loaded(guide));

		network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI, 0);
		Screen.tap(guide, guide.findViewById(R.id.tv_guide_reload));
		assertEquals(View.GONE, guide.findViewById(R.id.ll_guide_container).getVisibility());
		assertTrue(guide.findViewById(R.id.wv_measure_guide_webView).isShown());
		assertEquals(RequestFactory.buildUrl("/wx-page/help/bs/index.html"), loaded(guide));
	}
}
