package com.sellarel.component.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the JavaScript bridge: a call to a named handler with data and an optional
 * callback id, or the response to an earlier call. It travels as a JSON object.
 */
public class Message {
	private static final String CALLBACK_ID = "callbackId";
	private static final String RESPONSE_ID = "responseId";
	private static final String RESPONSE_DATA = "responseData";
	private static final String DATA = "data";
	private static final String HANDLER_NAME = "handlerName";

	private String callbackId;
	private String responseId;
	private String responseData;
	private String data;
	private String handlerName;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(CALLBACK_ID, callbackId);
			json.put(DATA, data);
			json.put(HANDLER_NAME, handlerName);
			json.put(RESPONSE_DATA, responseData);
			json.put(RESPONSE_ID, responseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static Message fromJson(JSONObject json) {
		Message m = new Message();
		m.callbackId = json.has(CALLBACK_ID) ? json.optString(CALLBACK_ID) : null;
		m.responseId = json.has(RESPONSE_ID) ? json.optString(RESPONSE_ID) : null;
		m.responseData = json.has(RESPONSE_DATA) ? json.optString(RESPONSE_DATA) : null;
		m.data = json.has(DATA) ? json.optString(DATA) : null;
		m.handlerName = json.has(HANDLER_NAME) ? json.optString(HANDLER_NAME) : null;
		return m;
	}

	/** Reads one message; text that is not a JSON object gives an empty message. */
	public static Message toObject(String jsonStr) {
		try {
			return fromJson(new JSONObject(jsonStr));
		} catch (JSONException e) {
			return new Message();
		}
	}

	/** Reads a JSON array of messages; text that is not an array gives an empty list. */
	public static List<Message> toArrayList(String jsonStr) {
		List<Message> list = new ArrayList<Message>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
