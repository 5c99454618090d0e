/*
 * Names four filtering modes for module data.
 */
package com.sellarel.cloud.base.controller.module.page;

public enum DataFilterType {

    FILTER_TYPE_SINK_ALL,
    FILTER_TYPE_SINK_VISIBLE,
    FILTER_NOT_EMPTY,
    FILTER_NONE_INTERNAL

}
