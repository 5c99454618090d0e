/*
 * Lets the user choose which measurement device modules to use and saves that choice. start stores
 * the caller's ModuleFilter in a static field and then launches the screen. preLoadData fetches
 * the current account, and initUI uses it to filter the modules and hand them, with that callback,
 * to the grid adapter. The title bar's right button applies the selection and uploads all module
 * specifications; it closes the screen on success and shows an error dialog otherwise.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.setting.adapter.FilteredModuleAdapter;
import com.sellarel.cloud.setting.adapter.ModuleFilter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;

import java.util.List;

/**
 * 选择并保存要使用的测量设备模块
 */

public class ActivitySettingManagerDevice extends
		BasePermissionActivity implements OnClickListener {

	private Account account;

	/**
	 * Static, so every instance shares it.
	 */
	private static ModuleFilter deviceCallback;

	/**
	 * The callback is passed through the static field rather than the Intent, so launching this
	 * screen any other way leaves the adapter with the last stored callback or null.
	 */
	public static void start(Context context, ModuleFilter callback) {
		deviceCallback = callback;
		Intent intent = new Intent(context, ActivitySettingManagerDevice.class);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View view = LayoutInflater.from(this).inflate(
				R.layout.license_title_bar, null);

		TextView tvTitle = (TextView) view.findViewById(R.id.license_txt);
		tvTitle.setText(R.string.select_device);

		// The title is registered as well, but onClick has no case for its id, so tapping it does
		// nothing.
		tvTitle.setOnClickListener(this);

		ImageButton leftImageButton = (ImageButton) view
				.findViewById(R.id.imageBtn_left);
		leftImageButton.setImageResource(R.drawable.back_selector);
		leftImageButton.setOnClickListener(this);

		ImageButton rightImageButton = (ImageButton) view
				.findViewById(R.id.imageBtn_right);
		rightImageButton.setImageResource(R.drawable.title_button_selector);
		rightImageButton.setOnClickListener(this);

		actionBar.setCustomView(view, lp);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Kept in a field because both initUI and the confirm button use it; initUI only sees it
		// if this step ran first.
		account = AccountProxy.getInstance().getCurrentAccount();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_manager_device);
		GridView mGridView = (GridView) super
				.findViewById(R.id.gridview_scanner_rapair_accomplish);
		List filterModules = CloudMeasureModuleCentreRoot.getInstance()
				.filter(account, DataFilterType.FILTER_TYPE_SINK_ALL);
		FilteredModuleAdapter adapter = new FilteredModuleAdapter(filterModules, deviceCallback);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.imageBtn_right:
			// The upload starts only when applying the selection returns true; otherwise the click
			// changes nothing and the screen stays open.
			if (CloudMeasureModuleCentreRoot.getInstance()
					.applySpecificationForSelected(account)) {

				CloudMeasureModuleCentreRoot
						.getInstance()
						.update(account,
								CloudMeasureModuleCentreRoot.getInstance()
										.getAllModuleSpcification(account),
								new TaskCallback() {

									@Override
									public void onTaskEvent(int resultCode,
											Object obj) {
										// The result can arrive after the screen has started
										// closing; in that case the callback stops here and shows
										// nothing.
										if (isFinishing()) {
											return;
										}
										// Code 0 closes the screen. Any other code keeps the
										// screen open and shows an error dialog with the fixed
										// value 15 and the returned code.
										switch (resultCode) {
										case 0: {
											finish();
											break;
										}
										default:
											ErrorDialogManager
													.showError(
															ActivitySettingManagerDevice.this,
															15,
															resultCode);
											break;
										}
									}
								});
			}
			break;
		}
	}

}
