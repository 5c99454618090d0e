/*
 * Splits an Alipay SDK result string on semicolons and keeps the braced value of the resultStatus,
 * result and memo parts. Any part that is missing or malformed leaves its field null, and toString
 * rebuilds the string in a fixed order.
 */
package com.sellarel.mcloud.data.bean.java;

import android.text.TextUtils;

/**
 * 支付宝SDK返回的结果串 resultStatus={..};result={..};memo={..} 的解析。
 */
public class AliPayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested first, because "resultStatus={..}" also starts with
			// "result" and would otherwise set result to null.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text up to the last closing brace, so "result={ok}" gives "ok"; with no brace
		// after the prefix the value is null.
		int end = content.lastIndexOf("}");
		return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
