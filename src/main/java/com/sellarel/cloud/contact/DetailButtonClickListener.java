/*
 * Click listener that calls loadContactDetail on the ActivityViewFriendDetail it was built with,
 * ignoring the clicked view.
 */
package com.sellarel.cloud.contact;

import android.view.View;

class DetailButtonClickListener implements View.OnClickListener {

	final ActivityViewFriendDetail activity;

	DetailButtonClickListener(ActivityViewFriendDetail activityViewFriendDetail) {
		activity = activityViewFriendDetail;
	}

	@Override
	public void onClick(View view) {
		activity.loadContactDetail();
	}
}
