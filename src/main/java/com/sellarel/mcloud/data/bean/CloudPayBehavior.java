/*
 * Sends the order to the cloud API on a worker thread and reports the reply only through the
 * optional callback, with no SDK payment step. A null reply, or codes 40504, 40002 and 40001,
 * become 11617 with no message; any other code, 0 included, is forwarded with the server's
 * message.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;

import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.api.CloudApi;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.java.Order;

public class CloudPayBehavior implements PayBehavior {

	@Override
	public void pay(final Activity activity, final Order order,
			final TaskCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.trace(TAG, "cloud pay:start");
				CloudApi cloudApi = RequestFactory.create(CloudApi.class);
				JsonResponse response = (JsonResponse) cloudApi
						.orderOpen(order);

				if (response == null) {
					// 统一对返回结果值的码段空检。
					if (callback != null)
						callback.onTaskEvent(11617, null);
				} else {
					Logger.trace(TAG,
							response.getCode() + response.getMessage());
					// 以下错误码按空响应回调
					switch (response.getCode()) {
					case 40504:
					case 40002:
					case 40001:
						if (callback != null)
							callback.onTaskEvent(11617, null);
						break;
					default:
						// Success and failure share this branch, so callers must read the code
						// themselves; with the two-argument overload nothing is reported at all.
						if (callback != null)
							callback.onTaskEvent(response.getCode(),
									response.getMessage());
						Logger.trace(TAG, "cloud pay:finish");
						break;
					}
				}
			}
		}).start();
	}

	@Override
	public void pay(final Activity activity, final Order order) {
		pay(activity, order, null);
	}

}
