/*
 * Holds the fields of an Alipay mobile payment order and turns them into a quoted key="value"
 * string joined by "&". Each instance field except payInfo carries a JsonField annotation that
 * names the key it maps to, and the AnnotatedBean superclass consumes these annotations. Setters
 * return the same instance, so an order is built by chaining calls and then read through
 * getOrderInfo. payInfo is kept apart from the annotated fields and moves only through its own
 * setter and getter.
 */
package com.sellarel.mcloud.data.bean.java;

import com.sellarel.framework.network.AnnotatedBean;
import com.sellarel.framework.network.JsonField;

public class AliPayOrder extends AnnotatedBean {
	@JsonField(name = "partner", ignoreEmpty = true)
	private String partnerId;

	@JsonField(name = "seller_id", ignoreEmpty = true)
	private String sellerId;

	// 订单号码
	@JsonField(name = "out_trade_no")
	private String outTradeNo = "";

	@JsonField(ignoreEmpty = true)
	private String subject; // 商品名称

	@JsonField(ignoreEmpty = true)
	private String body;

	@JsonField(name = "total_fee", ignoreEmpty = true)
	private String totalFee;

	@JsonField(name = "notify_url", ignoreEmpty = true)
	private String notifyUrl;

	/**
	 * The three static constants are the same for every order and reach getOrderInfo only through
	 * getService, getPaymentType and getInputCharset.
	 */
	@JsonField(name = "service", ignoreEmpty = true)
	private static final String service = "mobile.securitypay.pay";

	@JsonField(name = "payment_type")
	private static final String paymentType = "1";

	@JsonField(name = "_input_charset")
	private static final String inputCharset = "utf-8";

	/**
	 * Maps to the it_b_pay key, but getOrderInfo does not include it.
	 */
	@JsonField(name = "it_b_pay")
	private String expired;

	@JsonField(name = "return_url")
	private String returnUrl;

	/**
	 * The only instance field without a JsonField annotation.
	 */
	private String payInfo;

	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * Returns this so that several setters can be chained on one order.
	 */
	public AliPayOrder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public String getSellerId() {
		return sellerId;
	}

	public AliPayOrder setSellerId(String sellerId) {
		this.sellerId = sellerId;
		return this;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public AliPayOrder setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
		return this;
	}

	// 商品名称
	public String getSubject() {
		return subject;
	}

	public AliPayOrder setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	public String getBody() {
		return body;
	}

	public AliPayOrder setBody(String body) {
		this.body = body;
		return this;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public AliPayOrder setTotalFee(String totalFee) {
		this.totalFee = totalFee;
		return this;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public AliPayOrder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public String getService() {
		return service;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getInputCharset() {
		return inputCharset;
	}

	// 超时时间
	public String getExpired() {
		return expired;
	}

	public AliPayOrder setExpired(String expired) {
		this.expired = expired;
		return this;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public AliPayOrder setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
		return this;
	}

	/**
	 * Returns the sign type pair already written in the same key="value" quoted form that
	 * getOrderInfo uses for every pair.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 创建用于订单支付签名的字符串
	 */
	public String getOrderInfo() {
		// Keys follow a fixed order, and every value is wrapped in double quotes. For example,
		// partnerId "P1" and sellerId "S1" give a string that starts partner="P1"&seller_id="S1".
		// A null field is written as the text null inside the quotes, while an unset outTradeNo
		// gives "" because of its default.
		String orderInfo = "partner=" + "\"" + getPartnerId() + "\"";
		orderInfo += "&";
		orderInfo += "seller_id=" + "\"" + getSellerId() + "\"";

		orderInfo += "&";
		orderInfo += "out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		orderInfo += "&";
		orderInfo += "subject=" + "\"" + getSubject() + "\"";

		orderInfo += "&";
		orderInfo += "body=" + "\"" + getBody() + "\"";

		orderInfo += "&";
		orderInfo += "total_fee=" + "\"" + getTotalFee() + "\"";

		orderInfo += "&";
		orderInfo += "notify_url=" + "\"" + getNotifyUrl() + "\"";

		orderInfo += "&";
		orderInfo += "service=" + "\"" + getService() + "\"";

		orderInfo += "&";
		orderInfo += "payment_type=" + "\"" + getPaymentType() + "\"";

		orderInfo += "&";
		orderInfo += "_input_charset=" + "\"" + getInputCharset() + "\"";

		// The result holds ten pairs, and expired, returnUrl and payInfo are not among them.
		return orderInfo;
	}

	public AliPayOrder setPayInfo(String payInfo) {
		this.payInfo = payInfo;
		return this;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
