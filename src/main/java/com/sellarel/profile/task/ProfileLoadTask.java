/*
 * Sends one editProfile request made of a token, questionnaire type, category, note and public
 * flag. When items are given, all their key/value pairs are packed into one JSON object string and
 * sent as the profile. Otherwise the profile is left null.
 */
package com.sellarel.profile.task;

import com.sellarel.cloud.base.cloudtask.ApiTask;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.profile.api.ProfileApi;
import com.sellarel.profile.base.FormItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得（items为null）或保存一类档案问卷；两者都经editProfile，回答中带有该类问卷的"root"数组。
 */
public class ProfileLoadTask extends ApiTask {

	private final String accessToken;
	private final String type;
	private final String note;
	private final String isPublic;
	private final Integer category;
	private String profileJson;

	public ProfileLoadTask(String accessToken, String type, List<FormItem> items, String note, boolean isPublic,
			Integer category, String userId) {
		super(0);
		this.accessToken = accessToken;
		this.type = type;
		this.note = note;
		// The server receives the public flag as "Y" or "N".
		this.isPublic = isPublic ? "Y" : "N";
		this.category = category;
		// An empty list is handled like null: no profile JSON is built, so the call only loads.
		if (items != null && items.size() > 0) {
			JSONObject json = new JSONObject();
			try {
				for (FormItem item : items) {
					// Items with the same key overwrite each other and the last one wins. A
					// JSONException ends the loop, and the keys put before it are still sent.
					json.put(item.getKey(), item.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			profileJson = json.toString();
		}
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(ProfileApi.class).editProfile(accessToken, type, profileJson, category, isPublic,
				note);
	}
}
