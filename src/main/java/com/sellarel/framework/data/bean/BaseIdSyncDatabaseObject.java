/*
 * Extends the id-keyed record with three nullable columns used for server sync: last-modified
 * time, a state flag and an action flag. The constants give the column names and the flag values.
 * Nothing here sets the flags, so they stay null until callers set them.
 */
package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 将该类设置为一个和服务器同步的对象。<br>
 * 
 */
public class BaseIdSyncDatabaseObject extends BaseIdDatabaseObject {
    private static final long serialVersionUID = -3764344525784479859L;

    /**
     * 字段，代表最后修改时间，维护本地最新更改，以及与服务器端最新修改实现更新同步。
     */
    public static final String NAME_FIELD_UPTIME = "uptime";

    /**
     * 字段，设置行为标记位。<br>
     * <b>定义：</b><br>
     * 1000，正常模式。<br>
     */
    public static final String NAME_FIELD_ACTION_FLAG = "actionFlag";
    
    
    /**
     * 字段，设置状态标记位。<br>
     * <b>定义：</b><br>
     * 0，代表标准状态。<br>
     * 1，代表未同步。<br>
     * 2，代表已同步。<br>
     */
    public static final String NAME_FIELD_STATE_FLAG = "stateFlag";

    protected static final int STATE_BASE = 0;

    /**
     * 状态码，未同步
     */
    public static final int STATE_NOT_SYNCHRONIZED = 1;

    /**
     * 状态码，已同步
     */
    public static final int STATE_SYNCHRONIZED = STATE_NOT_SYNCHRONIZED << 1;
    
    /**
     * 行为标记位的正常值。
     */
    public static final int ACTION_NORMAL = 1000;

    /**
     * 最后修改时间。
     */
    @DatabaseField(columnName = NAME_FIELD_UPTIME)
    protected Long uptime;

    /**
     * 状态标识
     */
    @DatabaseField(columnName = NAME_FIELD_STATE_FLAG)
    private Integer stateFlag;

    /**
     * 本地行为标记
     */
    @DatabaseField(columnName = NAME_FIELD_ACTION_FLAG)
    private Integer actionFlag;

	public BaseIdSyncDatabaseObject() {
	}

	public Integer getActionFlag() {
		return actionFlag;
	}

	public Integer getStateFlag() {
		return stateFlag;
	}

	public Long getUptime() {
		return uptime;
	}

	public void setActionFlag(Integer actionFlag) {
		this.actionFlag = actionFlag;
	}

	public void setStateFlag(Integer stateFlag) {
		this.stateFlag = stateFlag;
	}

	/**
	 * Takes a primitive long, so this setter cannot clear uptime back to null.
	 */
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

}
