/*
 * Holds one record of pregnancy-period data as strings, stored through ORMLite DatabaseField
 * columns. fromJson fills it from a JSON object whose keys are underscore-separated forms of the
 * field names, such as from_pre for fromPre. Getters and setters give access to most fields.
 */
package com.sellarel.cloud.pregnancy.bean;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;

import java.io.Serializable;

import org.json.JSONObject;

public class PregnantData extends BaseIdDatabaseContent implements Serializable {

	/**
	 * 孕期数据
	 */

	@DatabaseField
	private String week;

	@DatabaseField
	private String day;

	@DatabaseField
	private String fromPre;

	@DatabaseField
	private String babyWeight;

	@DatabaseField
	private String babyTall;

	@DatabaseField
	private String babyDesc;

	@DatabaseField
	private String momDesc;

	@DatabaseField
	private String url;

	@DatabaseField
	private String image;

	@DatabaseField
	private String date;

	@DatabaseField
	private String birthday;

	/**
	 * Reads the keys in a fixed order. JSONObject.getString throws when a key is absent, so every
	 * field after the first missing key stays null. The invalidate call runs only when all eleven
	 * keys are present.
	 */
	public static PregnantData fromJson(JSONObject json) {
		PregnantData data = new PregnantData();
		try {
			data.week = json.getString("week");
			data.day = json.getString("day");
			data.fromPre = json.getString("from_pre");
			data.babyWeight = json.getString("baby_weight");
			data.babyTall = json.getString("baby_tall");
			data.babyDesc = json.getString("baby_desc");
			data.momDesc = json.getString("mom_desc");
			data.url = json.getString("url");
			data.image = json.getString("image");
			data.date = json.getString("date");
			data.birthday = json.getString("birthday");
			data.invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * birthday has a getter but no setter, so fromJson is the only shown code that assigns it.
	 * date has neither.
	 */
	public final String getBirthday() {
		return birthday;
	}

	public final void setWeek(String week) {
		this.week = week;
	}

	public final String getWeek() {
		return this.week;
	}

	public final void setDay(String day) {
		this.day = day;
	}

	public final String getDay() {
		return day;
	}

	public final void setFromPre(String fromPre) {
		this.fromPre = fromPre;
	}

	public final String getFromPre() {
		return fromPre;
	}

	public final void setBabyWeight(String babyWeight) {
		this.babyWeight = babyWeight;
	}

	public final String getBabyWeight() {
		return this.babyWeight;
	}

	public final void setBabyTall(String babyTall) {
		this.babyTall = babyTall;
	}

	public final String getBabyTall() {
		return babyTall;
	}

	public final void setBabyDesc(String babyDesc) {
		this.babyDesc = babyDesc;
	}

	public final String getBabyDesc() {
		return babyDesc;
	}

	public final void setMomDesc(String momDesc) {
		this.momDesc = momDesc;
	}

	public final String getMomDesc() {
		return momDesc;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setImage(String image) {
		this.image = image;
	}

	public final String getImage() {
		return image;
	}

	@Override
	public String toString() {
		// fromPre is printed under the label "preborn", and date is not included.
		return "[week:" + week + "]" + "[day:" + day + "]" + "[preborn:" + fromPre + "]" + "[babyWeight:" + babyWeight + "]" + "[babyTall:" + babyTall + "]" + "[babyDesc:" + babyDesc + "]" + "[momDesc:" + momDesc + "]" + "[url:" + url + "]" + "[image:" + image + "]" + "[birthday:" + birthday + "]";
	}
}
