/*
 * Chooses which measure modules FilteredModuleAdapter keeps: all of them, the public ones, or the
 * ones that allow measuring.
 */
package com.sellarel.cloud.setting.adapter;

/**
 * 模块筛选
 */
public enum ModuleFilter {

    ALL,

    VIEW,

    MEASURE

}
