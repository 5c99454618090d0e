/*
 * Opens the check-list tab fragment inside the container of activity_check_common.
 */
package com.sellarel.cloud.archive;

import android.os.Bundle;

import com.sellarel.mcloud.activity.BaseActivity;

public class CheckListActivity extends BaseActivity {

	public static final String TAG = "CheckListActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_check_common);

		// Only on first creation; on recreation the fragment manager restores the fragment, and
		// replacing it would discard that state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, CheckListTabFragment.newInstance()).commit();
		}

	}

}
