/*
 * Serves as a data-binding model for one service summary: setters that feed bound views call
 * notifyPropertyChanged so the UI refreshes, and @Bindable getters supply the values. fillFromJson
 * copies present keys into a new or given instance, and listFromJson builds a list from the "root"
 * array. Some getters reshape stored text, turning escaped line breaks into real ones or composing
 * a colored charge label.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sellarel.service.BR;

public class ServiceSummary extends BaseObservable implements Serializable{

	/**
	 * Any summary whose type equals one of these is switched to disabled by setType.
	 */
	public static final String[] TYPES = { "vip", "face_consult"};
	
	public ServiceSummary setContent(String content) {
		this.content = content;
		notifyPropertyChanged(BR.content);
		return this;
	}

	public ServiceSummary setName(String name) {
		this.name = name;
		notifyPropertyChanged(BR.name);
		return this;
	}

	public ServiceSummary setCharge(String charge) {
		this.charge = charge;
		notifyPropertyChanged(BR.charge);
		return this;
	}

	public ServiceSummary setTip(String tip) {
		this.tip = tip;
		notifyPropertyChanged(BR.tip);
		return this;
	}
	
	/**
	 * Only ever disables: a type not in TYPES leaves enabled as it was, so an item disabled
	 * earlier stays disabled.
	 */
	public void setType(String type) {
		this.type = type;
		for (int i = 0; i < TYPES.length; i++) {
			if (TextUtils.equals(type, TYPES[i])) {
				setEnabled(false);
				break;
			}
		}
	}
	
	/**
	 * Unlike the setters above, this and the next two setters fire no change notification.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public void setBasic(String basic) {
		this.basic = basic;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	
	public ServiceSummary setEnabled(boolean ok) {
		enabled = ok;
		notifyPropertyChanged(BR.disable);
		return this;
	}

	private String type;
	private String basic; //基本数据
	private String unit; //计量单位
	private String doctor; //提供医生
    private String content;
    private String name;
    @Bindable
	public boolean isEnabled() {
		return enabled;
	}

	private boolean enabled = true;
	
	/**
	 * Returns "" for null and turns each two-character backslash-n sequence sent as text into a
	 * real line break, so such text shows on separate lines.
	 */
	@Bindable
	public String getContent() {
		if (content == null) {
			return "";
		}
		return content.replace("\\n", "\n");
	}

	@Bindable
	public String getName() {
		return name;
	}

	@Bindable
	public boolean isVip() {
		return vip;
	}

	private boolean vip;

	/**
	 * Shows charge when it has text and otherwise falls back to basic, bolded in a fixed font
	 * color and followed by 元; with charge empty and basic "30" the label reads 30元.
	 */
	public Spanned getChargeHtml() {
		return Html.fromHtml(
				"<b><font color='#e66f42'>" + (TextUtils.isEmpty(charge) ? basic : charge)
						+ "</font></b>元");
	}

	/**
	 * Only the exact string "Y" sets vip; anything else, including "y", clears it.
	 */
	public void setVip(String vip) {
		this.vip = TextUtils.equals("Y", vip);
		notifyPropertyChanged(BR.vip);
	}

	
    private String charge;
    
    @Bindable
	public String getCharge() {
		return charge;
	}
    
    
	@Bindable
	public String getTip() {
		if (tip == null) {
			return "";
		}
		return tip.replace("\\n", "\n");
	}

	private String tip;
	private String endTime;
	
	@Bindable
    public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
		notifyPropertyChanged(BR.endTime);
	}

	/**
	 * A null item yields a new instance. Any exception, including a wrong value type, is printed
	 * and stops the remaining keys, and the partly filled item is still returned.
	 */
	public static ServiceSummary fillFromJson(JSONObject json, ServiceSummary item) {
		if (item == null) {
			item = new ServiceSummary();
		}
		try {
			if (json.has("type") && !json.isNull("type")) {
				item.setType(json.getString("type"));
			}
			if (json.has("basic") && !json.isNull("basic")) {
				item.setBasic(json.getString("basic"));
			}
			if (json.has("unit") && !json.isNull("unit")) {
				item.setUnit(json.getString("unit"));
			}
			if (json.has("doctor") && !json.isNull("doctor")) {
				item.setDoctor(json.getString("doctor"));
			}
			if (json.has("isvip") && !json.isNull("isvip")) {
				item.setVip(json.getString("isvip"));
			}
			if (json.has("charge") && !json.isNull("charge")) {
				item.setCharge(json.getString("charge"));
			}
			if (json.has("tip") && !json.isNull("tip")) {
				item.setTip(json.getString("tip"));
			}
			if (json.has("endtime") && !json.isNull("endtime")) {
				item.setEndTime(json.getString("endtime"));
			}
			if (json.has("name") && !json.isNull("name")) {
				item.setName(json.getString("name"));
			}
			if (json.has("content") && !json.isNull("content")) {
				item.setContent(json.getString("content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	private static ServiceSummary fromJson(JSONObject json) {
		return fillFromJson(json, null);
	}

	/**
	 * A missing or null "root" gives an empty list; if an element fails midway, the items parsed
	 * before it are kept and returned.
	 */
	public static List<ServiceSummary> listFromJson(JSONObject json) {
		List<ServiceSummary> items = new ArrayList<>();
		try {
			if (json.has("root") && !json.isNull("root")) {
				JSONArray array = json.getJSONArray("root");
				for (int i = 0; i < array.length(); i++) {
					items.add(fromJson(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
