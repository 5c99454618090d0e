/*
 * Abstract DialogPage that also requires ICloudGlobal; its constructor passes the Context straight
 * up.
 */
package com.sellarel.cloud.dialog.global;

import android.content.Context;

import com.sellarel.cloud.dialog.DialogPage;

public abstract class CloudGlobalDialogPage extends DialogPage implements
		ICloudGlobal {

	public CloudGlobalDialogPage(Context context) {
		super(context);
	}

}
