/*
 * Click handler that AssignmentItem gives to the question description page. It reopens the profile
 * form for the same assignment with a fresh AssignmentItem as its callback, so saving there
 * applies the same save rules again.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.prepregnant.ViewClickListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.model.ProfileRequest;

class ProfileOpenListener implements ViewClickListener {
    final AssignmentItem assignmentItem;

    ProfileOpenListener(AssignmentItem assignmentItem) {
        this.assignmentItem = assignmentItem;
    }

    @Override
    public void onViewClick(View view) {
        // The profile key is the subtype with a leading underscore, so "ppreg_hcg" becomes
        // "_ppreg_hcg"; the request carries the current account's access token and today's date.
        ProfileRequest request = new ProfileRequest(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                "_" + assignmentItem.assignment.getSubType());
        request.setDate(DateUtils.getCurrentDate());
        ProfileActivity.startProfileWithCallback(view.getContext(),
                assignmentItem.assignment.getName(), request,
                new AssignmentItem(assignmentItem.assignment));
    }
}
