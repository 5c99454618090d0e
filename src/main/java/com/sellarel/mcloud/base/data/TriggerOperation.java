/*
 * Trigger operations whose names are written into trigger SQL and trigger names; UseLogTriggers
 * builds SQL only for INSERT and DELETE.
 */
package com.sellarel.mcloud.base.data;

/**
 * 触发器事件类型。
 */
public enum TriggerOperation {
    DELETE,
    INSERT,
    UPDATE,

;
}
