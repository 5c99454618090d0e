/*
 * Handles the debug title click in BloodOxygenTabsFragment. It creates the blood oxygen module for
 * the current account and asks the module's cache controller to refresh. A ShareResponseCallback
 * receives the result.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenBaseController;

/**
 * Debug action: requests the blood oxygen data from the server.
 */
class ShareClickListener implements View.OnClickListener {

	final BloodOxygenTabsFragment owner;

	ShareClickListener(BloodOxygenTabsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The module is created by class name for the account from AccountProxy; the cast requires
		// the root to return a BloodOxygenModule.
		BloodOxygenModule module = (BloodOxygenModule) CloudMeasureModuleCentreRoot
				.getInstance()
				.create(AccountProxy
						.getInstance().getCurrentAccount(),
						BloodOxygenModule.class.getCanonicalName(), true);
		// Both refresh arguments are null; only the callback is supplied.
		module.getCacheController().refresh(null, null,
				new ShareResponseCallback(this));
	}
}
