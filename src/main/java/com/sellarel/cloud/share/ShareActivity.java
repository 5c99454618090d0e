/*
 * Screen for sharing to in-app contacts. It shows a ContactListFragment in its container, or an
 * error dialog before closing when the network is down.
 */
package com.sellarel.cloud.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.contact.ContactListFragment;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.NetworkUtil;

public class ShareActivity extends BasePermissionActivity {

	public static void launch(Context context) {
		Intent intent = new Intent(context, ShareActivity.class);
		context.startActivity(intent);
	}

	public ContactListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_share);

		// Offline, the error dialog is shown and the activity finishes without adding the
		// fragment.
		if (!NetworkUtil.isNetworkAvailable(ShareActivity.this)) {
			ErrorDialogManager.showErrorCodeDialog(
					ShareActivity.this, 13, 18100, true);
			finish();
		} else if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initFragment() {
		if (fragment == null)
			fragment = new ContactListFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.container, fragment);
		ft.disallowAddToBackStack();
		// The commit proceeds even after state was saved, although the transaction may then be
		// lost on restore.
		ft.commitAllowingStateLoss();
	}
}
