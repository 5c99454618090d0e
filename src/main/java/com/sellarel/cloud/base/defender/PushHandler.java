/*
 * Pair of callbacks between which PushDispatcher.deliverPush picks exactly one, depending on
 * foreground state.
 */
package com.sellarel.cloud.base.defender;

import android.content.Context;

import com.sellarel.mcloud.defender.CloudPush;

public interface PushHandler {

	public void onForeground(Context context, CloudPush push);

	public void onBackground(Context context, CloudPush push);
}
