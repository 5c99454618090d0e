package com.sellarel.framework.network;

import org.json.JSONObject;

/**
 * A request's status together with the JSON object the server answered (null when the request
 * failed before an answer could be read).
 */
public class JsonResponse extends StatusInfo {

	private JSONObject json;

	public JsonResponse() {
	}

	public JSONObject getJson() {
		return json;
	}

	void setJson(JSONObject json) {
		this.json = json;
	}

	@Override
	public String toString() {
		return "JsonResponse{code=" + code + ", message=" + message + ", json=" + json + "}";
	}
}
