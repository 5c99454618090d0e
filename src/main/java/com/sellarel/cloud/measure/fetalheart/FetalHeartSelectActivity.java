/*
 * Lets the user choose between an audio and a Bluetooth fetal-heart device before measuring.
 * onCreate binds the layout, sets up the title bar and attaches the two click handlers. Each
 * handler stores the choice in preferences under a key built from the current account id, sets the
 * device tag on the FH module's measure proxy, starts MeasureActivity with that proxy and closes
 * this screen.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.util.PreferenceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.pregnancy.databinding.ActivityFhrSelectBinding;

/**
 * 选择胎心类型测量
 */
public class FetalHeartSelectActivity extends BaseActivity {


	/**
	 * Launches the screen with an intent that carries no extras, since onCreate reads none.
	 */
	public static void start(Context context ){
		Intent intent= new Intent(context,FetalHeartSelectActivity.class);
		context.startActivity(intent);
	}

	ActivityFhrSelectBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DataBindingUtil inflates and installs the layout in one step and returns the binding
		// whose typeAudio and typeBluetooth views are used below.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_fhr_select);
		// Must run after the content view is set, because the title bar views are looked up by id
		// and findViewById finds nothing before then.
		initTitleBar(); // 初始化标题栏
		bindClickListeners();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {

		ImageButton btn_left = (ImageButton) findViewById(R.id.actionbar_left);
		btn_left.setImageResource(R.drawable.public_ic_back);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.actionbar_title);
		textView.setText("胎心仪类型");
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		binding.typeAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Including the account id in the key lets each account keep its own choice; a
				// null current account here would throw NullPointerException.
				PreferenceUtils.save(FetalHeartSelectActivity.this,
						"fetal_heart_measure_type:account_id="
								+ AccountProxy.getInstance().getCurrentAccount()
										.getId(), "type_audio");
				AbstractMeasureProxy<?> proxy = MeasureModuleHelper.getModule(MeasureType.FH)
						.getMeasureFragmentProxy();
				// The device tag is set before MeasureActivity receives the proxy, so the
				// measurement runs against the audio device.
				proxy.getDevice().setDeviceTag("mCloud-FH");
				MeasureActivity.start(FetalHeartSelectActivity.this, proxy);
				// Finishing here means Back from the measurement screen skips this selection
				// screen.
				finish();
			}
		});
		binding.typeBluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtils.save(FetalHeartSelectActivity.this,
						"fetal_heart_measure_type:account_id="
								+ AccountProxy.getInstance().getCurrentAccount()
								.getId(), "type_bluetooth");

				AbstractMeasureProxy<?> proxy = MeasureModuleHelper.getModule(MeasureType.FH)
						.getMeasureFragmentProxy();
				// The Bluetooth tag is "mCloud_FHB"; it differs from the audio tag "mCloud-FH" in
				// both its separator and its suffix.
				proxy.getDevice().setDeviceTag("mCloud_FHB");
				MeasureActivity.start(FetalHeartSelectActivity.this, proxy);
				finish();
			}
		});
	}
}
