/*
 * Hosts the grid of default album thumbnails (DefaultAlbumFragment) under a titled action bar.
 * Tapping a thumbnail opens ActivityViewGallery for result with request code 1002. When that
 * viewer returns RESULT_OK, this activity passes the same result code and data on to its own
 * caller and finishes, so the chosen image travels back two screens.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.R;

public class ActivityDefaultAlbum extends BasePermissionActivity implements
		OnClickListener {

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams layoutMiddle = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(this).inflate(
				R.layout.action_bar_layout_center, null);
		TextView tvAppName = (TextView) v
				.findViewById(R.id.tv_action_bar_title);
		ImageButton btnIsAnywhere = (ImageButton) v
				.findViewById(R.id.btn_action_bar_go_back);
		tvAppName.setText(getString(R.string.title_activity_default_album));
		btnIsAnywhere.setImageResource(R.drawable.icon_back);
		btnIsAnywhere.setOnClickListener(this);
		actionBar.setCustomView(v, layoutMiddle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_album);
		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// it, and adding it again would stack a second grid.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.framelayout, new DefaultAlbumFragment());
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1002 is the request code ActivityViewGallery.start uses; a cancelled or other result
		// leaves this screen open so the user can pick again.
		if (requestCode == 1002
				&& resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_action_bar_go_back:
			finish();
			break;
		default:
			break;
		}
	}

}
