/*
 * Uploads profile edits to the profile API. The constructors gather an access token, a type, a
 * category, a public flag and a note; the list constructors turn QAHealth records into one JSON
 * object keyed by each record's profile key. doRequest logs the JSON and type, then sends all six
 * fields in a single editProfile call, and any field a constructor leaves unset goes out as null.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.profile.api.ProfileApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditQAHealthTask extends ApiTask {

	private String isPublic;
	private String type;
	private Integer category;
	private String accessToken;
	private String profileJson;
	private String note;

	public EditQAHealthTask(String accessToken, String type, List<QAHealth> records, Integer category,
			Boolean isPublic, String note) {
		super(0);
		this.accessToken = accessToken;
		this.type = type;
		this.category = category;
		// A null isPublic is sent as "N", the same as false.
		if (isPublic != null) {
			this.isPublic = isPublic ? "Y" : "N";
		} else {
			this.isPublic = "N";
		}
		this.note = note;
		// 转化记录列表为Json数据
		if (records != null && records.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				for (QAHealth health : records) {
					jsonObject.put(health.getProfileidKey(), health.getProfileidValue());
				}
				profileJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public EditQAHealthTask(String accessToken, String type, List<QAHealth> records, Integer category, Boolean isPublic) {
		super(0);
		this.accessToken = accessToken;
		this.type = type;
		this.category = category;
		// A null isPublic is sent as "N", the same as false; note stays null for this constructor.
		if (isPublic != null) {
			this.isPublic = isPublic ? "Y" : "N";
		} else {
			this.isPublic = "N";
		}
		// 转化记录列表为Json数据
		if (records != null && records.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				for (QAHealth health : records) {
					jsonObject.put(health.getProfileidKey(), health.getProfileidValue());
				}
				profileJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Takes ready-made JSON; type, isPublic and note remain null.
	 */
	public EditQAHealthTask(String accessToken, String profileJson, Integer category) {
		super(0);
		this.accessToken = accessToken;
		this.category = category;
		this.profileJson = profileJson;
	}

	/**
	 * Takes ready-made JSON with a type and a flag; category and note remain null.
	 */
	public EditQAHealthTask(String accessToken, String type, String profileJson, Boolean isPublic) {
		super(0);
		this.accessToken = accessToken;
		this.type = type;
		this.profileJson = profileJson;
		this.isPublic = isPublic ? "Y" : "N";
	}

	@Override
	protected StatusInfo doRequest(Void... p) {
		Logger.trace("EditQAHealthTask", "uploadData:" + profileJson + ",type:" + type);
		return RequestFactory.create(ProfileApi.class).editProfile(accessToken, type, profileJson, category,
				isPublic, note);
	}
}
