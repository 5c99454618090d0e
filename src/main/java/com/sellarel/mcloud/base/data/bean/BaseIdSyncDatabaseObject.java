/*
 * Adds three nullable ORMLite columns for sync bookkeeping to the id record it extends. These are
 * an update timestamp, an action flag and a sync state flag. The NAME_FIELD_* constants repeat the
 * column names so queries can refer to them. Nothing in this class sets or checks the flags;
 * callers choose the values, such as STATE_NOT_SYNCHRONIZED (1) or STATE_SYNCHRONIZED (2).
 */
package com.sellarel.mcloud.base.data.bean;

import com.j256.ormlite.field.DatabaseField;

public class BaseIdSyncDatabaseObject<K> extends BaseIdDatabaseObject<K> {

	private static final long serialVersionUID = -3764344525784479859L;

	/**
	 * @Fields STATE_* : 同步状态标识;
	 *         子类新增状态时,应该从STATE_BASE的值开始;
	 */
	protected static final int STATE_BASE = 0;

	/**
	 * 未同步
	 */
	public static final int STATE_NOT_SYNCHRONIZED = STATE_BASE + 0x01;

	/**
	 * 已同步
	 */
	public static final int STATE_SYNCHRONIZED = STATE_BASE + 0x02;

	/**
	 * @Fields NAME_FIELD_ACTION_FLAG : 字段名称，用于记录动作标识
	 */
	public static final String NAME_FIELD_ACTION_FLAG = "actionFlag";

	/**
	 * @Fields NAME_FIELD_STATE_FLAG : 字段名称，用于标识数据库同步的状态
	 */
	public static final String NAME_FIELD_STATE_FLAG = "stateFlag";

	/**
	 * @Fields NAME_FIELD_UPTIME : 数据库记录中，时间戳的字段
	 */
	public static final String NAME_FIELD_UPTIME = "uptime";

	/**
	 * @Fields ACTION_NORMAL : 动作标识基数
	 */
	public static final int ACTION_NORMAL = 1000;

	/**
	 * 更新时间戳
	 */
	@DatabaseField(columnName = NAME_FIELD_UPTIME)
	protected Long uptime;

	/**
	 * 动作标识
	 */
	@DatabaseField(columnName = NAME_FIELD_ACTION_FLAG)
	private Integer actionFlag;

	/**
	 * 用于判定本地数据库同步的状态
	 */
	@DatabaseField(columnName = NAME_FIELD_STATE_FLAG)
	private Integer stateFlag;

	/**
	 * Returns null until setUptime is called or a stored uptime value is loaded.
	 */
	public Long getUptime() {
		return uptime;
	}

	/**
	 * Takes a primitive long, so uptime cannot be cleared back to null through this setter.
	 */
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	/**
	 * Returns null when no state was ever set; it is not defaulted to STATE_NOT_SYNCHRONIZED.
	 */
	public Integer getStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(Integer stateFlag) {
		this.stateFlag = stateFlag;
	}

	/**
	 * Nothing here checks the value against ACTION_NORMAL or any range.
	 */
	public void setActionFlag(Integer actionFlag) {
		this.actionFlag = actionFlag;
	}

	public Integer getActionFlag() {
		return actionFlag;
	}

}
