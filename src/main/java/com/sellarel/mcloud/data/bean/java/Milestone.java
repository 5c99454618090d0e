/*
 * Represents one milestone task that can be stored through ORMLite's DatabaseField columns, sent
 * between Android components as a Parcelable, and built from server JSON. createMilestones walks
 * the "root" array and passes each element to createMilestone. createMilestone makes a fresh
 * instance and fills it through parse. The Parcel constructor and writeToParcel must read and
 * write the same seven fields in the same order.
 */
package com.sellarel.mcloud.data.bean.java;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Milestone extends BaseIdDatabaseContent implements Parcelable {
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other shifts every later value. Nothing from the superclass is carried in the parcel.
	 */
	public Milestone(Parcel in) {
		super();
		taskId = in.readInt();
		taskName = in.readString();
		type = in.readString();
		subType = in.readString();
		tip = in.readString();
		url = in.readString();
		isFinished = in.readInt() == 1 ? true : false;
	}

	public Milestone() {
		super();
	}

	/**
	 * Android uses this Parcelable factory to rebuild Milestone instances and arrays from a
	 * Parcel.
	 */
	public static final Creator<Milestone> CREATOR = new Creator<Milestone>() {
		public Milestone createFromParcel(Parcel in) {
			return new Milestone(in);
		}

		public Milestone[] newArray(int size) {
			return new Milestone[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(taskId);
		dest.writeString(taskName);
		dest.writeString(type);
		dest.writeString(subType);
		dest.writeString(tip);
		dest.writeString(url);
		// Stored as 1 or 0, and the Parcel constructor treats only 1 as true.
		dest.writeInt(isFinished ? 1 : 0);
	}

	/**
	 * The type field is a plain String, so parse accepts any value and does not check it against
	 * these names.
	 */
	public enum Type {
		record, // 打卡
		preCheck, // 预检
		ask, // 提问
		visit, // 回访
		medicine, // 医嘱
		education, // 了解更多
		vaccine, // 疫苗
		ms, // 长入
		webview, // 网页
		open,// 申请开通
		point,//积分
	}

	@DatabaseField
	private int taskId;

	@DatabaseField
	private String taskName;

	@DatabaseField
	private String type;

	@DatabaseField
	private String subType;

	@DatabaseField
	private String tip;

	@DatabaseField
	private String url;

	@DatabaseField
	private boolean isFinished;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * Each key is copied only when it is present and not JSON null, so absent keys keep the
	 * milestone's current values. When milestone is null, the fields are written to a new local
	 * instance that is not returned.
	 */
	public static void parse(Milestone milestone, JSONObject object) {
		if (object == null) {
			return;
		}

		if (milestone == null) {
			milestone = new Milestone();
		}

		try {
			if (object.has("taskid") && !object.isNull("taskid")) {
				milestone.setTaskId(object.getInt("taskid"));
			}

			if (object.has("taskname") && !object.isNull("taskname")) {
				milestone.setTaskName(object.getString("taskname"));
			}

			if (object.has("tip") && !object.isNull("tip")) {
				milestone.setTip(object.getString("tip"));
			}

			if (object.has("type") && !object.isNull("type")) {
				milestone.setType(object.getString("type"));
			}

			if (object.has("subtype") && !object.isNull("subtype")) {
				milestone.setSubType(object.getString("subtype"));
			}

			if (object.has("url") && !object.isNull("url")) {
				milestone.setUrl(object.getString("url"));
			}

			// The value is lowercased and compared with "y", so "Y" and "y" give true, while "yes"
			// or "n" give false.
			if (object.has("isfinished") && !object.isNull("isfinished")) {
				milestone.setFinished(TextUtils.equals("y", object.getString("isfinished").toLowerCase(
						Locale.CHINA)));
			}
		} catch (Exception e) {
			// Keys are read in the order taskid, taskname, tip, type, subtype, url, isfinished. A
			// failure stops the rest: if taskid is "abc", getInt throws and no other field is set.
			e.printStackTrace();
		}

	}

	public static Milestone createMilestone(JSONObject object) {
		Milestone milestone = new Milestone();
		parse(milestone, object);

		return milestone;
	}

	/**
	 * Returns null when the object is null or has no "root" key. Otherwise it returns a list that
	 * can be partial: if the second of three elements is not an object, the list holds only the
	 * first milestone.
	 */
	public static List<Milestone> createMilestones(JSONObject object) {
		if (object == null || !object.has("root")) {
			return null;
		}

		List<Milestone> list = new ArrayList<Milestone>();
		try {
			JSONArray array = object.getJSONArray("root");
			int len = array.length();

			for (int i = 0; i < len; i++) {
				Milestone milestone = createMilestone(array.getJSONObject(i));
				list.add(milestone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

}
