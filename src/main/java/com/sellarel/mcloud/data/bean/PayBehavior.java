/*
 * Contract for the payment flows: each takes an activity and an order, optionally with a callback,
 * and all share one log tag.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;

import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.java.Order;

public interface PayBehavior {

	static final String TAG = "PayBehavior";

	public void pay(Activity activity, Order order);

	public void pay(Activity activity, Order order, TaskCallback callback);
}
