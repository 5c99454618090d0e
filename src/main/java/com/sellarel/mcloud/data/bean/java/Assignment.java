package com.sellarel.mcloud.data.bean.java;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A task of the account's pregnancy plan (/api/taskList, /api/taskData): its type and sub type
 * (the measure key of a "record" task, see Milestone.Type), the tips, the page url, and how many
 * of the required records are done. Stored per account through ORMLite.
 */
public class Assignment extends BaseIdDatabaseContent<Integer> {

	private static final long serialVersionUID = 2584035120932810561L;

	@DatabaseField
	private int taskId;

	@DatabaseField
	private String name;

	@DatabaseField
	private String type;

	@DatabaseField
	private String subType;

	@DatabaseField
	private String tip;

	/** 分享提示 */
	@DatabaseField
	private String snstip;

	@DatabaseField
	private String url;

	@DatabaseField
	private boolean isFinished;

	/** 已完成的次数 */
	@DatabaseField
	private int progress;

	/** 需完成的次数 */
	@DatabaseField
	private int progressTotal;

	/** The task's place in the list (AssignmentDao reads in ascending degree). */
	@DatabaseField
	private int degree;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getSnstip() {
		return snstip;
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

	public int getProgress() {
		return progress;
	}

	public int getProgressTotal() {
		return progressTotal;
	}

	/** The task's icon: drawable home_task_ic_<subtype>, else home_task_ic_<type>; 0 for none. */
	public int getIconResourceId(Context context) {
		int id = TextUtils.isEmpty(subType) ? 0 : ResourceUtils.getDrawableId(context, "home_task_ic_" + subType);
		if (id == 0 && !TextUtils.isEmpty(type)) {
			id = ResourceUtils.getDrawableId(context, "home_task_ic_" + type);
		}
		return id;
	}

	/**
	 * Copies the keys present (and not null) in object into assignment; keys that are missing
	 * leave the current values.
	 */
	public static void parse(Assignment assignment, JSONObject object) {
		if (assignment == null || object == null) {
			return;
		}
		try {
			if (object.has("taskid") && !object.isNull("taskid")) {
				assignment.taskId = object.getInt("taskid");
			}
			if (object.has("name") && !object.isNull("name")) {
				assignment.name = object.getString("name");
			}
			if (object.has("type") && !object.isNull("type")) {
				assignment.type = object.getString("type");
			}
			if (object.has("subtype") && !object.isNull("subtype")) {
				assignment.subType = object.getString("subtype");
			}
			if (object.has("tip") && !object.isNull("tip")) {
				assignment.tip = object.getString("tip");
			}
			if (object.has("snstip") && !object.isNull("snstip")) {
				assignment.snstip = object.getString("snstip");
			}
			if (object.has("url") && !object.isNull("url")) {
				assignment.url = object.getString("url");
			}
			if (object.has("isfinished") && !object.isNull("isfinished")) {
				assignment.isFinished = TextUtils.equals("y", object.getString("isfinished").toLowerCase(Locale.CHINA));
			}
			if (object.has("progress") && !object.isNull("progress")) {
				assignment.progress = object.getInt("progress");
			}
			if (object.has("progresstotal") && !object.isNull("progresstotal")) {
				assignment.progressTotal = object.getInt("progresstotal");
			}
			if (object.has("degree") && !object.isNull("degree")) {
				assignment.degree = object.getInt("degree");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The tasks under "root" of a /api/taskList answer; an empty list when there are none. */
	public static List<Assignment> parse(JSONObject object) {
		List<Assignment> list = new ArrayList<Assignment>();
		JSONArray array = object == null ? null : object.optJSONArray("root");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Assignment assignment = new Assignment();
			parse(assignment, array.optJSONObject(i));
			list.add(assignment);
		}
		return list;
	}
}
