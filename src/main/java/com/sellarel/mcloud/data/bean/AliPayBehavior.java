/*
 * Places an order with the cloud API on a worker thread. When the server returns code 0 with JSON
 * data, it unpacks that data into the order and hands the order's signed payload to the Alipay
 * SDK. A null response, or codes 40504, 40002 and 40001, reach the callback as 11617 with no
 * message; other failures pass the server's code and message through. The SDK result is reported
 * by posting a StatusMessage on EventBus, not through the callback. The two-argument overload runs
 * the same flow with a null callback, so every callback use is null-guarded.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.api.CloudApi;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.model.StatusMessage;
import com.sellarel.mcloud.data.bean.java.AliPayResult;
import com.sellarel.mcloud.data.bean.java.Order;

import org.greenrobot.eventbus.EventBus;

public class AliPayBehavior implements PayBehavior {

	@Override
	public void pay(final Activity activity, final Order order,
			final TaskCallback callback) {
		// The network and SDK calls block, so the whole flow runs on a fresh thread, and the
		// callback fires on that thread rather than the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.trace(TAG, "aliPay:start");

				// 下单
				Logger.trace(TAG, "before request out_trade_no:"
						+ order.getTradeId());
				CloudApi cloudApi = RequestFactory.create(CloudApi.class);
				JsonResponse response = (JsonResponse) cloudApi
						.orderOpen(order);
				if (response == null) {
					// 统一对返回结果值的码段空检。
					if (callback != null)
						callback.onTaskEvent(11617, null);
				} else {
					// 以下错误码按空响应回调
					switch (response.getCode()) {
					case 40504:
					case 40002:
					case 40001:
						if (callback != null)
							callback.onTaskEvent(11617, null);
						break;
					default:
						// 有data数据返回时继续支付，否则回调code+message。
						if (response.getCode() == 0
								&& response.getJson() != null) {
							// Overwrites the order's fields from the reply, which is where the
							// sign data used below comes from; this is why the trade id is logged
							// both before and after.
							order.unPack(response.getJson());
							Logger.trace(TAG, "after request out_trade_no:"
									+ order.getTradeId());
							PayTask alipay = new PayTask(
									activity);
							// 参数也是在服务器那里拼好的，签名后的
							Logger.trace(TAG,
									"pay_info:" + order.getSignData());

							// Blocks until the Alipay UI returns, then yields the raw result
							// string that AliPayResult wraps so the status can be read.
							String result = alipay.pay(
									order.getSignData(), true);
							Logger.trace(TAG, "payInfo:" + result);
							AliPayResult aliPayResult = new AliPayResult(result);
							Logger.trace(TAG, "aliPay:finish");
							aliPayResult.getResult();
							String resultInfo = aliPayResult.getResultStatus();
							// 判断resultStatus 为“9000”则代表支付成功
							if (Looper.getMainLooper() != Looper.myLooper()) {
								// Gives this background thread a Looper; the toasts below are shown on the UI thread.
								Looper.prepare();
							}
							// Status mapping: 9000 posts status 0 and 6001 posts -2. Any other
							// value, 8000 included, posts -1 and also shows a toast; for example,
							// a 4000 result posts -1 and toasts the failure text.
							if (TextUtils.equals(resultInfo, "9000")) {
								EventBus.getDefault().post(
										new StatusMessage().setStatus(0)
												.setMessage("支付成功"));
							} else if (TextUtils.equals(resultInfo, "6001")) {
								EventBus.getDefault().post(
										new StatusMessage().setStatus(-2)
												.setMessage("支付取消"));
							} else {
								EventBus.getDefault().post(
										new StatusMessage().setStatus(-1)
												.setMessage("支付失败"));
								// “8000”代表支付结果确认中
								if (TextUtils.equals(resultInfo, "8000")) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													activity.getBaseContext(),
													"支付结果确认中", Toast.LENGTH_SHORT)
													.show();
										}
									});

								} else {
									// 其他值判断为支付失败
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity.getBaseContext(),
													"支付失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						} else {
							if (callback != null)
								callback.onTaskEvent(response.getCode(),
										response.getMessage());
						}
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
