/*
 * Pairs an integer week with an integer duration, filled by Gson through the serialized names or
 * from org.json by fromJson, which creates an empty item and fills it.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItem implements Serializable {

	@SerializedName("week")
	public int week;
	
	@SerializedName("duration")
	public int duration;
	
	
	
	/**
	 * Missing or null keys leave 0; a JSONException is printed and skips any later key.
	 */
	public static void fillFromJson(ScheduleItem item, JSONObject json) {
		try {
			if (json.has("week") && !json.isNull("week")) {
				item.week = json.getInt("week");
			}
			if (json.has("duration") && !json.isNull("duration")) {
				item.duration = json.getInt("duration");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ScheduleItem fromJson(JSONObject json) {
		ScheduleItem item = new ScheduleItem();
		fillFromJson(item, json);
		return item;
	}
}
