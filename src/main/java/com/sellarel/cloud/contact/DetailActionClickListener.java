/*
 * Click listener that calls checkAccount on the ActivityViewFriendDetail it was built with,
 * ignoring which view was clicked.
 */
package com.sellarel.cloud.contact;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {

	final ActivityViewFriendDetail activity;

	DetailActionClickListener(ActivityViewFriendDetail activityViewFriendDetail) {
		activity = activityViewFriendDetail;
	}

	@Override
	public void onClick(View view) {
		activity.checkAccount();
	}
}
