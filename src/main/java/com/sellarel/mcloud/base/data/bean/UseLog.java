/*
 * ORMLite-mapped use-log entry stored in the UseLog table: a time, a TEXT data payload, a numeric
 * type code from the constants below and an agent id. The entity field has no annotation, so it is
 * not persisted and lives only on the in-memory instance, for callers to attach any object.
 */
package com.sellarel.mcloud.base.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UseLog")
public class UseLog extends BasePagingContent {

	private static final long	serialVersionUID						= -4438383949459788412L;

	/**
	 * Type codes stored in the type column; 99 is held back as a reserved value past the listed
	 * kinds.
	 */
	public static final int		TYPE_RECORD_BP							= 1;
	// 血氧
	public static final int		TYPE_RECORD_OXY							= 2;
	// 额温
	public static final int		TYPE_RECORD_ET							= 3;
	// 血糖
	public static final int		TYPE_RECORD_BS							= 4;
	// 胎心
	public static final int		TYPE_RECORD_FH							= 5;
	// 心电
	public static final int		TYPE_RECORD_ECG							= 6;
	// 血氧直读
	public static final int		TYPE_RECORD_OXYL						= 7;
	// 胎动
	public static final int		TYPE_RECORD_FM							= 8;
	// 体重
	public static final int		TYPE_RECORD_WEIGHT						= 9;
	// 基础体温
	public static final int		TYPE_RECORD_BBT							= 10;
	// 检查项
	public static final int		TYPE_RECORD_CHECK_LIST					= 11;
	// 尾部保留
	public static final int		TYPE_RECORD_MAX							= 99;

	public static final String	NAME_FIELD_TIME							= "time";
	public static final String	NAME_FIELD_DATA							= "data";
	public static final String	NAME_FIELD_TYPE							= "type";
	public static final String	NAME_FIELD_AGENT						= "agent";

	/**
	 * The column defaults to 0, so rows inserted without a time read back as 0 rather than null.
	 */
	@DatabaseField(columnName = NAME_FIELD_TIME, defaultValue = "0")
	private Long				time;

	@DatabaseField(columnName = NAME_FIELD_DATA, columnDefinition = "TEXT")
	private String				data;

	/** 见 类型说明 */
	@DatabaseField(columnName = NAME_FIELD_TYPE)
	private Integer				type;

	@DatabaseField(columnName = NAME_FIELD_AGENT)
	private Long				agentId;

	private Object				entity;

	/**
	 * Unboxes the wrapper, so it throws NullPointerException if time is null, for example on an
	 * instance built in code and never loaded.
	 */
	public long getTime() {
		return time;
	}

	public String getData() {
		return data;
	}

	/**
	 * Like getTime, this throws NullPointerException when type is null, and type has no column
	 * default to fall back on.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Same unboxing rule: a null agentId throws NullPointerException.
	 */
	public long getAgentId() {
		return agentId;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}

	public Object getEntity() {
		return entity;
	}
}
