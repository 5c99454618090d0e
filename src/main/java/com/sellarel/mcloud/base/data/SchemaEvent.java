/*
 * Two schema events, which UseLogTriggers.onSchemaEvent routes into its create or upgrade table
 * list.
 */
package com.sellarel.mcloud.base.data;

/**
 * 事件类型。
 */
public enum SchemaEvent {
    ON_CREATE,
    ON_UPGRADE
}
