/*
 * Places the order with the cloud API on a worker thread, then turns the server-signed reply into
 * a WeChat pay request. Server failures are reported like the other pay behaviors: a null reply
 * and codes 40504, 40002 and 40001 become 11617, and other non-success codes go out with their
 * message. After a good reply, a missing WeChat app reports 20101 and one that lacks pay API
 * support reports 20105, each with a localized string. Otherwise the request is sent to the WeChat
 * app, and nothing further goes to the callback.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;

import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.api.CloudApi;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.old_framework.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayBehavior implements PayBehavior {

	@Override
	public void pay(final Activity activity, final Order order,
			final TaskCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Logger.trace(TAG, "wechat pay:start");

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
							order.unPack(response.getJson());
							Logger.trace(TAG, "after request out_trade_no:"
									+ order.getTradeId());

							// 参数也是在服务器那里拼好的，签名后的
							Logger.trace(TAG,
									"pay_info:" + order.getSignData());

							IWXAPI api = WXAPIFactory.createWXAPI(
									activity.getBaseContext(),
									"YOUR_WECHAT_APP_ID", false);
							api.registerApp("YOUR_WECHAT_APP_ID");
							// The checks run in order, so an absent client yields 20101 before the
							// support check is reached.
							if (!api.isWXAppInstalled()) {
								// 微信客户端无效
								if (callback != null)
									callback.onTaskEvent(20101, activity
											.getString(R.string.SHARE_CODE_WECHAT_CLIENT_INVALID));
							} else if (!api.isWXAppSupportAPI()) {
								// 微信客户端版本过低
								if (callback != null)
									callback.onTaskEvent(20105, activity
											.getString(R.string.SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED));
							} else {

								PayReq req = new PayReq();
								try {
									// The sign data is itself a JSON object string; its appid,
									// partnerid, prepayid, noncestr, timestamp, package and sign
									// keys fill the request.
									JSONObject json = new JSONObject(
											order.getSignData());
									req.appId = (String) json.get("appid");
									req.partnerId = (String) json
											.get("partnerid");
									req.prepayId = (String) json.get("prepayid");

									req.nonceStr = (String) json
											.get("noncestr");
									// timestamp goes through String.valueOf, so a numeric JSON
									// value is accepted here, while the other keys are cast as
									// strings.
									req.timeStamp = String.valueOf(json
											.get("timestamp"));
									req.packageValue = (String) json
											.get("package");
									req.sign = (String) json.get("sign");

									api.sendReq(req);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								Logger.trace(TAG, "wechat pay:finish");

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
