/*
 * Maps one row of the "Clock" table through ORMLite. ServiceClock reads the time, the repetition
 * mask and the switch from it to schedule and fire alarms, and isSameRecord matches rows by their
 * generated id.
 */
package com.sellarel.cloud.clock.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;

import java.io.Serializable;

/**
 * 本地闹钟：所属账号、提醒时间（HH:mm）、按星期重复的位掩码（位0周日…位6周六，0为仅一次）、标签与开关。
 */
@DatabaseTable(tableName = "Clock")
public class Clock extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 4188256338573106527L;

	/**
	 * The database assigns this on insert, so it stays null until the clock is first saved.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private Integer clockID;

	@DatabaseField(columnName = "accountID")
	private int accountID;

	@DatabaseField(columnName = "clockTime")
	private String clockTime;

	/**
	 * This can be null. ServiceClock treats null, or a mask with none of the low seven bits set,
	 * as a one-off alarm.
	 */
	@DatabaseField(columnName = "repetition")
	private Integer repetition;

	@DatabaseField(columnName = "label")
	private String label;

	@DatabaseField(columnName = "switchState")
	private boolean switchState;

	/** 去掉冒号的时间数值，如 16:30 为 1630，用于排序。 */
	@DatabaseField(columnName = "timemillis")
	private int timemillis;

	public Integer getClockID() {
		return clockID;
	}

	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}

	public String getClockTime() {
		return clockTime;
	}

	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}

	public Integer getRepetition() {
		return repetition;
	}

	public void setRepetition(Integer repetition) {
		this.repetition = repetition;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSwitchState() {
		return switchState;
	}

	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
	}

	public void setTimemillis(int timemillis) {
		this.timemillis = timemillis;
	}

	@Override
	public boolean isSameRecord(Object another) {
		// Two unsaved clocks never match, even when every other field is equal, because both ids
		// are null.
		return another instanceof Clock && clockID != null && clockID.equals(((Clock) another).clockID);
	}

	@Override
	public String toString() {
		return "Clock[" + clockID + " " + clockTime + " rep=" + repetition + " on=" + switchState + " " + label + "]";
	}
}
