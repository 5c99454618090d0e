/*
 * Holds one measurement module's configuration and converts it to and from JSON. fromResponse
 * takes the "root" array of a server reply, fromJsonArray skips non-object entries, and fromJson
 * fills each field, reading status through ModuleVisibility and folding top-level boolean flags
 * into the extras map. toJson writes the same keys back, with extras as a nested object, so
 * top-level flags return only under extras. clone gives the copy its own extras map while sharing
 * the other field values.
 */
package com.sellarel.mcloud.base.data.controller.module;

import com.sellarel.framework.network.JsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个测量模块的配置：模块id、类名、分类与顺序、是否显示、设置串，以及附加的开关（extras，如default_install）。
 * <p>
 * 与服务器及本地文件交换的JSON字段：moduleid, classname, category, link, packagename, order, status, settings,
 * version, description, picture, initial, devicetag, serial, extras。
 */
public class ModuleSpecification implements Cloneable {

	private String moduleId;
	private String className;
	private int category;
	private String downloadLink;
	private String packageName;
	private int order;
	/**
	 * Starts as HIDDEN; setVisibility and fromJson keep it non-null.
	 */
	private ModuleVisibility visibility = ModuleVisibility.HIDDEN;
	private String settings;
	private String version;
	private String description;
	private String picture;
	private String initialValue;
	private String deviceTag;
	private int serial;
	/**
	 * Insertion-ordered flags held as text and read back through getBooleanSetting.
	 */
	private Map<String, String> extras = new LinkedHashMap<String, String>();

	/**
	 * 服务器返回的模块配置列表（"root"）；没有时为空列表。
	 */
	public static List<ModuleSpecification> fromResponse(JsonResponse response) {
		// A null response, or one without a JSON body, yields an empty list instead of failing.
		JSONObject json = response == null ? null : response.getJson();
		return fromJsonArray(json == null ? null : json.optJSONArray("root"));
	}

	public static List<ModuleSpecification> fromJsonArray(JSONArray array) {
		List<ModuleSpecification> list = new ArrayList<ModuleSpecification>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for non-object entries, which are skipped, so the list
				// can be shorter than the array.
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					list.add(fromJson(o));
				}
			}
		}
		return list;
	}

	public static ModuleSpecification fromJson(JSONObject o) {
		ModuleSpecification spec = new ModuleSpecification();
		// The null fallback keeps absent keys as null rather than turning them into an empty
		// string.
		spec.moduleId = o.optString("moduleid", null);
		spec.className = o.optString("classname", null);
		// Missing or non-numeric values become 0, as do order and serial below.
		spec.category = o.optInt("category");
		spec.downloadLink = o.optString("link", null);
		spec.packageName = o.optString("packagename", null);
		spec.order = o.optInt("order");
		// Status 1 maps to DISPLAY; any other or missing value becomes HIDDEN.
		spec.visibility = ModuleVisibility.valueOf(o.optInt("status"));
		spec.settings = o.optString("settings", null);
		spec.version = o.optString("version", null);
		spec.description = o.optString("description", null);
		spec.picture = o.optString("picture", null);
		spec.initialValue = o.optString("initial", null);
		spec.deviceTag = o.optString("devicetag", null);
		spec.serial = o.optInt("serial");
		JSONObject extras = o.optJSONObject("extras");
		if (extras != null) {
			Iterator<String> keys = extras.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each value is stored as its string form, so a JSON true is kept as "true".
				spec.extras.put(key, extras.optString(key));
			}
		}
		// Flags that may also appear at the top level are copied only when extras lacks them, so
		// the value inside "extras" wins. For example, a top-level default_install of true with no
		// extras entry stores "true".
		for (String flag : new String[] { "default_install", "default_show_in_homepage", "is_uninstallable" }) {
			if (o.has(flag) && !spec.extras.containsKey(flag)) {
				spec.extras.put(flag, String.valueOf(o.optBoolean(flag)));
			}
		}
		return spec;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("moduleid", moduleId);
		o.put("classname", className);
		o.put("category", category);
		o.put("link", downloadLink);
		o.put("packagename", packageName);
		o.put("order", order);
		// Visibility is written as its numeric status, the inverse of the ModuleVisibility.valueOf
		// mapping used in fromJson.
		o.put("status", visibility.getValue());
		o.put("settings", settings);
		o.put("version", version);
		o.put("description", description);
		o.put("picture", picture);
		o.put("initial", initialValue);
		o.put("devicetag", deviceTag);
		o.put("serial", serial);
		// org.json's put removes the key when the value is null, so unset string fields are left
		// out and read back as null.
		o.put("extras", new JSONObject(extras));
		return o;
	}

	@Override
	public Object clone() {
		try {
			// super.clone copies fields shallowly; replacing extras afterwards keeps putExtra on
			// the copy from changing the original.
			ModuleSpecification copy = (ModuleSpecification) super.clone();
			copy.extras = new LinkedHashMap<String, String>(extras);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ModuleVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(ModuleVisibility visibility) {
		// Null falls back to HIDDEN so toJson can always call getValue.
		this.visibility = visibility == null ? ModuleVisibility.HIDDEN : visibility;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public void setDeviceTag(String deviceTag) {
		this.deviceTag = deviceTag;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	/**
	 * 替换全部附加开关；null为清空。
	 */
	public void setExtra(Map<String, String> extras) {
		// The given map is copied, so later changes to the caller's map do not reach this spec.
		this.extras = extras == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(extras);
	}

	public void putExtra(String key, String value) {
		// Adds or overwrites one flag; overwriting keeps the key's original place in the order.
		extras.put(key, value);
	}

	/**
	 * 附加开关的布尔值（"true"为真），没有时为defaultValue。
	 */
	public boolean getBooleanSetting(String key, boolean defaultValue) {
		String value = extras.get(key);
		// Only "true" in any letter case reads as true, so a stored "1" gives false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

}
