/*
 * Trigger timings, each written by name into the CREATE TRIGGER statement that UseLogTriggers
 * builds.
 */
package com.sellarel.mcloud.base.data;

/**
 * 触发时机。
 */
public enum TriggerTiming {
    AFTER,
    BEFORE,
;
}
