/*
 * Fills an Order with the fields each payment channel needs and passes it to the matching
 * PayBehavior. A caller first runs one prepare method, which sets the order's pay type and, for
 * Alipay and WeChat, its sign data built from a cached channel order. pay then dispatches on that
 * stored pay type.
 */
package com.sellarel.mcloud.paymethod;

import android.app.Activity;

import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.AliPayBehavior;
import com.sellarel.mcloud.data.bean.CloudPayBehavior;
import com.sellarel.mcloud.data.bean.PayBehavior;
import com.sellarel.mcloud.data.bean.WeChatPayBehavior;
import com.sellarel.mcloud.data.bean.java.AliPayOrder;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.data.bean.java.Order.PayType;
import com.sellarel.mcloud.data.bean.java.WeChatPayOrder;
import com.sellarel.mcloud.data.bean.java.WeChatPayOrder.TradeType;

import java.util.ArrayList;
import java.util.List;

public class PayProcessor {

	private List<PayBehavior> behaviors = new ArrayList<PayBehavior>();
	private PayBehavior wechatBehavior = new WeChatPayBehavior();
	private PayBehavior aliBehavior = new AliPayBehavior();
	private PayBehavior cloudBehavior = new CloudPayBehavior();

	/**
	 * Created lazily by the first prepare call and reused afterwards, so each prepare overwrites
	 * the previous fields and pay can rebuild Alipay sign data from the last prepared order.
	 */
	private AliPayOrder aliOrder;
	private WeChatPayOrder wechatOrder;

	public void prepareAliPayOrder(Order order) {
		if (aliOrder == null) {
			aliOrder = new AliPayOrder();
		}
		aliOrder.setNotifyUrl(getAliPayNotifyUrl());
		aliOrder.setBody(order.getDesc());
		aliOrder.setSellerId("YOUR_ALIPAY_SELLER_ID");
		// 请参考API手册修改
		aliOrder.setPartnerId("YOUR_ALIPAY_PARTNER_ID");
		// 标题
		aliOrder.setSubject(order.getDesc());
		// 价格
		aliOrder.setTotalFee(String.valueOf(order.getPrice()));

		order.setPayType(PayType.AliPay);
		order.setSignData(aliOrder.getOrderInfo());
		Logger.trace("PayBehavior", "current order info:" + order.toString());
	}

	public void prepareWeChatOrder(Order order) {
		if (wechatOrder == null) {
			wechatOrder = new WeChatPayOrder();
		}
		wechatOrder.setAppId("YOUR_WECHAT_APP_ID");
		wechatOrder.setMchId("YOUR_WECHAT_MCH_ID");
		// The nonce is the current time in milliseconds, so two orders prepared in the same
		// millisecond share it.
		wechatOrder.setNonceStr(String.valueOf(System.currentTimeMillis()));
		wechatOrder.setBody(order.getDesc());
		// 单位 分，转成整型
		int amount = Math.round(order.getPrice() * 100);
		// Example: a price of 9.99 becomes 998.99994 after float multiplication, which Math.round
		// turns into 999 (units of 分).
		wechatOrder.setTotalFee(amount);
		wechatOrder.setSpBillCreateIp(NetworkUtil.getLocalIpAddress());
		wechatOrder.setTradeType(TradeType.APP.toString());
		wechatOrder.setNotifyUrl(getWeChatNotifyUrl());

		order.setPayType(PayType.WeChatPay);
		order.setSignData(wechatOrder.assembleJson());
		Logger.trace("PayBehavior", "current order info:" + order.toString());
	}

	public void prepareCloudOrder(Order order) {
		order.setPayType(PayType.Cloud);
		Logger.trace("PayBehavior", "current order info:" + order.toString());
	}

	public void pay(Activity activity, Order order, TaskCallback callback) {

		// Each branch compares the stored pay type with a channel's origin value. A type that
		// matches none of the three does nothing, and the callback is never called.
		if (order.getPayType() == PayType.AliPay.getOrigin()) {
			if (aliOrder != null) {
				// Only the Alipay branch refreshes sign data here, from the most recently prepared
				// AliPayOrder. If none was prepared, the order keeps its existing sign data.
				order.setSignData(aliOrder.getOrderInfo());
			}
			aliBehavior.pay(activity, order, callback);
		} else if (order.getPayType() == PayType.WeChatPay.getOrigin()) {
			wechatBehavior.pay(activity, order, callback);
		} else if (order.getPayType() == PayType.Cloud.getOrigin()) {
			cloudBehavior.pay(activity, order, callback);
		}
	}

	/**
	 * Both notify URLs are resolved through RequestFactory from a fixed path.
	 */
	public String getAliPayNotifyUrl() {
		return RequestFactory.buildUrl("/pay/alipay");
	}

	public String getWeChatNotifyUrl() {
		return RequestFactory.buildUrl("/pay/weixin");
	}
}
