/*
 * Collects the detail of one service: text fields, a coupon count, a bought flag, price options
 * and schedule entries, kept Serializable so it can be passed between components. The static
 * fromJson either fills a given instance or creates one, copying each present non-null key through
 * the setters and building PriceOption and ScheduleItem lists from the "select" and "schedule"
 * arrays. Getters mostly return fields as stored, while isHasBuy and getContentHtml derive a flag
 * and formatted text from them.
 */
package com.sellarel.service.model;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail implements Serializable{

	private String explain; //说明
	private int couponNum; //优惠券数量
	private String tip;//小提示
	private String name;
	private String endTime;//截止日期
	/**
	 * Kept as the raw server text; only the exact value "Y" counts as bought in isHasBuy.
	 */
	private String hasBuy;//是否已经购买
	/**
	 * Both lists stay null until fromJson sees the matching array, so callers must allow for null
	 * as well as empty.
	 */
	private List<PriceOption> selectOptions;
	private List<ScheduleItem> schedules;
    private String content;
    private String price;
    private String shortDesc; //短描述
    private String charge; //费用
    private String basic;
    private String unit;
    private String doctor; //提供医生
    
    
	public List<PriceOption> getSelectOptions() {
		return selectOptions;
	}
	public void setSelectOptions(List<PriceOption> selectOptions) {
		this.selectOptions = selectOptions;
	}
	public List<ScheduleItem> getSchedules() {
		return schedules;
	}
	public void setSchedules(List<ScheduleItem> schedules) {
		this.schedules = schedules;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public int getCouponNum() {
		return couponNum;
	}
	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setHasBuy(String hasBuy) {
		this.hasBuy = hasBuy;
	}
	/**
	 * Case-sensitive match against "Y": null, "y" or "N" all give false.
	 */
	public boolean isHasBuy() {
		return TextUtils.equals("Y", hasBuy);
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Turns a null content into "" in the field itself, then swaps each newline for a <br/> tag
	 * because HTML rendering folds plain newlines into spaces; for example "line1\nline2" shows on
	 * two lines.
	 */
	public Spanned getContentHtml() {
        if (content == null) {
            content = "";
        }
        return Html.fromHtml(content.replace("\n", "<br/>"));
    }
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	
	public String getBasic() {
		return basic;
	}
	public void setBasic(String basic) {
		this.basic = basic;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	
	/**
	 * 填充来自Json的ServiceDetail
	 */
	public static ServiceDetail fromJson(ServiceDetail detail, JSONObject json) throws JSONException {
		// With an existing detail the call merges: keys absent from json leave earlier values
		// untouched.
		if (detail == null) {
			detail = new ServiceDetail();
		}
		
		if (json.has("charge") && !json.isNull("charge")) {
			detail.setCharge(json.getString("charge"));
		}
		if (json.has("basic") && !json.isNull("basic")) {
			detail.setBasic(json.getString("basic"));
		}
		if (json.has("unit") && !json.isNull("unit")) {
			detail.setUnit(json.getString("unit"));
		}
		if (json.has("doctor") && !json.isNull("doctor")) {
			detail.setDoctor(json.getString("doctor"));
		}
		if (json.has("short_desc") && !json.isNull("short_desc")) {
			detail.setShortDesc(json.getString("short_desc"));
		}
		if (json.has("price") && !json.isNull("price")) {
			detail.setPrice(json.getString("price"));
		}
		if (json.has("endtime") && !json.isNull("endtime")) {
			detail.setEndTime(json.getString("endtime"));
		}
		if (json.has("hasbuy") && !json.isNull("hasbuy")) {
			detail.setHasBuy(json.getString("hasbuy"));
		}
		if (json.has("select") && !json.isNull("select")) {
			// Each element must be a JSON object; a failure here propagates as JSONException,
			// leaving the fields already set above changed on the detail.
			JSONArray sarray = json.getJSONArray("select");
			List<PriceOption> soptions = new ArrayList<>();
			for (int i = 0; i < sarray.length(); i++) {
				soptions.add(PriceOption.fromJson(sarray.getJSONObject(i)));
			}
			// The list is replaced as a whole, not appended to; the same holds for schedules
			// below.
			detail.setSelectOptions(soptions);
		}
		if (json.has("name") && !json.isNull("name")) {
			detail.setName(json.getString("name"));
		}
		if (json.has("tip") && !json.isNull("tip")) {
			detail.setTip(json.getString("tip"));
		}
		if (json.has("content") && !json.isNull("content")) {
			detail.setContent(json.getString("content"));
		}
		if (json.has("coupon_num") && !json.isNull("coupon_num")) {
			detail.setCouponNum(json.getInt("coupon_num"));
		}
		if (json.has("schedule") && !json.isNull("schedule")) {
			JSONArray array = json.getJSONArray("schedule");
			List<ScheduleItem> options = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				options.add(ScheduleItem.fromJson(array.getJSONObject(i)));
			}
			detail.setSchedules(options);
		}
		if (json.has("explain") && !json.isNull("explain")) {
			detail.setExplain(json.getString("explain"));
		}
		
		return detail;
	}
}
