/*
 * Shows album images full screen in a swipeable pager and returns the one the user selects. The
 * start method launches it for result with an asset path list and a starting position. It holds
 * the GalleryFragment under a fixed tag, saves the list and position in instance state, and pushes
 * them back into the fragment on restore. The select button returns the current page's path under
 * "default_album". The back button in the fragment's action bar routes its clicks to this
 * activity's onClick.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

import java.util.ArrayList;

public class ActivityViewGallery extends BasePermissionActivity implements
		OnClickListener {

	/**
	 * List and position as received at launch; swiping does not change these fields, so the saved
	 * and restored position is the launch position.
	 */
	ArrayList<String> albumList;
	int albumPosition;

	/**
	 * Tag under which the pager fragment is added and later looked up.
	 */
	static String fragmentTag = "tag_view_photo";

	/**
	 * The context must be a BaseActivity, or the cast below throws; the caller's onActivityResult
	 * checks request code 1002.
	 */
	public static void start(Context context, ArrayList<String> list,
			int albumPosition) {
		Intent intent = new Intent(context, ActivityViewGallery.class);
		intent.putStringArrayListExtra("key_album_list", list);
		intent.putExtra("key_album_list_position", albumPosition);
		((BaseActivity) context).startActivityForResult(intent,
				1002);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		Button btnSelectAlbum = (Button) findViewById(R.id.btn_select_album);
		btnSelectAlbum.setOnClickListener(this);
		// On recreation the fragment manager brings back GalleryFragment with its arguments, so
		// only the fields are reloaded here.
		if (savedInstanceState != null) {
			albumList = savedInstanceState
					.getStringArrayList("key_album_list");
			albumPosition = savedInstanceState.getInt("key_album_list_position");
		} else {
			albumList = getIntent().getStringArrayListExtra("key_album_list");
			// The default is the field's current value, which is 0 on first creation.
			albumPosition = getIntent().getIntExtra("key_album_list_position",
					albumPosition);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			GalleryFragment fragment = new GalleryFragment();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("key_album_list", albumList);
			bundle.putInt("key_album_list_position", albumPosition);

			fragment.setArguments(bundle);
			ft.add(R.id.framelayout, fragment, fragmentTag);
			ft.commit();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			albumList = savedInstanceState
					.getStringArrayList("key_album_list");
			albumPosition = savedInstanceState.getInt("key_album_list_position");
			// Assumes the tagged fragment exists; updateAlbum does nothing if its pager adapter is
			// not yet built.
			GalleryFragment pagerFragment = (GalleryFragment) getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);
			pagerFragment.updateAlbum(albumList, albumPosition);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("key_album_list", albumList);
		outState.putInt("key_album_list_position", albumPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_album:
			GalleryFragment pagerFragment = (GalleryFragment) getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);
			// Gets the full-size asset path, or "" if the lookup failed.
			String currentFileName = pagerFragment.getCurrentPath();
			// Reuses the launching intent, so the returned data keeps the original list extras as
			// well.
			Intent returnIntent = getIntent();
			returnIntent.putExtra("default_album", currentFileName);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;

		case R.id.btn_action_bar_go_back:
			finish();
			break;

		default:
			break;
		}
	}
}
