/*
 * Short-lived message screen that shows one of three texts, chosen by the type extra passed to
 * start, and closes itself after 2000 ms.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellarel.mcloud.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class RefuseMeausreFetalDialogActivity extends BaseActivity {

	private TextView messageView;
	private Timer timer;
	public static String maxMeasureDurationType = "max_measure_duration";
	public static String maleMeasureFmType = "male_measure_fm";

	/**
	 * type is matched against the two constants above. Any other value, or none, shows the
	 * cannot_echo text.
	 */
	public static void start(Context context, String type) {
		Intent intent = new Intent(context, RefuseMeausreFetalDialogActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuse_measure_fetal);
		messageView = (TextView) findViewById(R.id.dialog_message);
		String type = getIntent().getStringExtra("type");
		if (maxMeasureDurationType.equals(type)) {
			messageView.setText(getString(R.string.measure_max_duration));
		} else if (maleMeasureFmType.equals(type)) {
			messageView.setText(getString(R.string.male_measure_fetal));
		} else {
			messageView.setText(getString(R.string.cannot_echo));
		}
		// The timer calls finish once, after 2000 ms. onDestroy cancels it, so it does not fire
		// after the activity has already closed.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				finish();
			}

		}, 2000);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
