/*
 * Holds one price option of a service: a count, a duration text, a charge text and a coupon
 * number. Gson can fill it through the serialized names, and fromJson builds an empty instance and
 * hands it to fillFromJson for org.json input.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceOption implements Serializable{

	@SerializedName("count")
	public int count;
	
	@SerializedName("duration")
	public String duration;
	
	@SerializedName("charge")
	public String charge;
	
	@SerializedName("coupon_num")
	public int couponNum;//券数量
	
	

	/**
	 * Copies only keys that exist and are not null, so absent ones keep 0 or null; a bad value
	 * such as a non-numeric count throws, is printed, and skips the keys after it.
	 */
	public static void fillFromJson(PriceOption item, JSONObject json) {
		try {
			if (json.has("count") && !json.isNull("count")) {
				item.count = json.getInt("count");
			}
			if (json.has("duration") && !json.isNull("duration")) {
				item.duration = json.getString("duration");
			}
			if (json.has("charge") && !json.isNull("charge")) {
				item.charge = json.getString("charge");
			}
			if (json.has("coupon_num") && !json.isNull("coupon_num")) {
				item.couponNum = json.getInt("coupon_num");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static PriceOption fromJson(JSONObject json) {
		PriceOption item = new PriceOption();
		fillFromJson(item, json);
		return item;
	}
}
