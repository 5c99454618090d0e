/*
 * Lets the user pick a new home cover in one of three ways: from the gallery, from the camera, or
 * by restoring the initial background. Gallery and camera go through PictureResProvider, which is
 * given its options in preLoadData and gets every activity result forwarded in onActivityResult.
 * The restore choice never touches the provider; it only reports back to the caller. The custom
 * action bar carries a back button whose clicks come to this activity's onClick.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.R;

/**
 * 孕期报告-选择主页背景 相拍照，从相册获取，或者“还原初始化背景”
 */
public class ActivityChangeHomeCover extends BasePermissionActivity implements
		OnClickListener {

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);
		// Sets the provider's picture options for this screen; openGallery and openCamera below
		// then run against the same provider.
		PictureResProvider.setPictureOptions(PictureType.BIG_PICTURE_URI, true);

	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		// Makes the custom title view fill the action bar, with its content centred.
		ActionBar.LayoutParams layoutMiddle = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(this).inflate(
				R.layout.action_bar_layout_center, null);
		TextView tvAppName = (TextView) v
				.findViewById(R.id.tv_action_bar_title);
		ImageButton btnIsAnywhere = (ImageButton) v
				.findViewById(R.id.btn_action_bar_go_back);
		tvAppName.setText(getString(R.string.action_bar_title_activity_change_bg));
		btnIsAnywhere.setImageResource(R.drawable.icon_back);
		// The activity itself listens, so the back button is handled by the switch in onClick.
		btnIsAnywhere.setOnClickListener(this);
		actionBar.setCustomView(v, layoutMiddle);
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_change_home_bg);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("PictureResProvider", "ActivityChangeHomeCover onDestroy");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Has the View-argument click signature; the chosen picture comes back later through
	 * onActivityResult and PictureResProvider.
	 */
	public void onChooseFromAlbum(View v) {
		PictureResProvider.openGallery(this);
	}

	public void onTakePhoto(View v) {
		PictureResProvider.openCamera(this);
	}

	public void onRestoreInitBg(View v) {
		boolean isValidNetwork = NetworkUtil.isNetworkAvailable(this);

		if (!isValidNetwork) {
			// Without a network this only shows the error dialog and stays on the screen, so the
			// caller gets no result.
			ErrorDialogManager.showError(this, 17, 10001);
		} else {
			// Reuses the launching intent as the result, so the caller gets its own extras back
			// plus the "restore_inited" flag.
			Intent returnIntent = getIntent();
			returnIntent.putExtra("restore_inited", true);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_action_bar_go_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code is forwarded; the provider itself decides which results belong to it.
		super.onActivityResult(requestCode, resultCode, data);
		PictureResProvider.handleActivityResult(this, requestCode, resultCode,
				data);
	}

}
