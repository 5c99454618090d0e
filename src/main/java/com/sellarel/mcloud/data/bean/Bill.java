/*
 * A read-only bill entry parsed from the "root" array of a server reply, with its amount formatted
 * as signed text for display.
 */
package com.sellarel.mcloud.data.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 账单记录（充值或消费），来自服务器消费记录的"root"数组。
 */
public class Bill {

	private String type;
	private double price;
	private String description;
	private String date;

	public String getType() {
		return type;
	}

	/**
	 * 金额，收入带"+"，支出带"-"，两位小数。
	 */
	public String getPriceDesc() {
		// The sign is always shown: 12.5 gives "+12.50" and -3 gives "-3.00". The decimal
		// separator follows the default locale.
		return String.format(Locale.getDefault(), "%+.2f", price);
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	/**
	 * 解析返回中"root"数组的账单；没有时为空列表。
	 */
	public static List<Bill> createBill(JSONObject json) {
		List<Bill> bills = new ArrayList<Bill>();
		JSONArray root = json == null ? null : json.optJSONArray("root");
		if (root != null) {
			for (int i = 0; i < root.length(); i++) {
				JSONObject item = root.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (item == null) {
					continue;
				}
				Bill bill = new Bill();
				// Without a fallback, optString gives "" for a missing key.
				bill.type = item.optString("type");
				// A missing or non-numeric price becomes 0 and is shown as "+0.00".
				bill.price = item.optDouble("price", 0);
				bill.description = item.optString("description");
				bill.date = item.optString("date");
				bills.add(bill);
			}
		}
		return bills;
	}
}
