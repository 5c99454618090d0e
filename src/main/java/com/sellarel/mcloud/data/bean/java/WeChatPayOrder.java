/*
 * Collects the unified-order fields through chained setters that each return this. The JsonField
 * annotations give each field its snake_case JSON key.
 */
package com.sellarel.mcloud.data.bean.java;

import com.sellarel.framework.network.AnnotatedBean;
import com.sellarel.framework.network.JsonField;

/**
 * Order fields for WeChat unified-order payment (统一下单). Assembled to JSON as the order's sign data.
 */
public class WeChatPayOrder extends AnnotatedBean {

	/**
	 * 交易类型：APP支付
	 */
	public enum TradeType {
		/**
		 * APP is the only constant, and setTradeType takes a String, so a caller has to turn it
		 * into text, for example with name().
		 */
		APP
	}

	@JsonField(name = "appid", ignoreEmpty = true)
	private String appId;

	@JsonField(name = "mch_id", ignoreEmpty = true)
	private String mchId;

	/**
	 * In the WeChat Pay API, nonce_str is a random string sent with each request.
	 */
	@JsonField(name = "nonce_str", ignoreEmpty = true)
	private String nonceStr;

	@JsonField(ignoreEmpty = true)
	private String body;

	// 单位：分
	@JsonField(name = "total_fee")
	private int totalFee;

	@JsonField(name = "spbill_create_ip", ignoreEmpty = true)
	private String spBillCreateIp;

	@JsonField(name = "trade_type", ignoreEmpty = true)
	private String tradeType;

	@JsonField(name = "notify_url", ignoreEmpty = true)
	private String notifyUrl;

	public WeChatPayOrder setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public WeChatPayOrder setMchId(String mchId) {
		this.mchId = mchId;
		return this;
	}

	public WeChatPayOrder setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
		return this;
	}

	public WeChatPayOrder setBody(String body) {
		this.body = body;
		return this;
	}

	/**
	 * The amount is in fen, a hundredth of a yuan, so 1999 means 19.99 yuan; totalFee is the only
	 * field without ignoreEmpty.
	 */
	public WeChatPayOrder setTotalFee(int totalFee) {
		this.totalFee = totalFee;
		return this;
	}

	public WeChatPayOrder setSpBillCreateIp(String spBillCreateIp) {
		this.spBillCreateIp = spBillCreateIp;
		return this;
	}

	public WeChatPayOrder setTradeType(String tradeType) {
		this.tradeType = tradeType;
		return this;
	}

	public WeChatPayOrder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
}
