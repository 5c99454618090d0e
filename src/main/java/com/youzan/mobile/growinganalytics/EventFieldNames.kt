/*
 * Key names for report payloads, each built as prefix plus a fixed name, so changing prefix
 * renames all six keys at once.
 */
package com.youzan.mobile.growinganalytics

/**
 * 当前上报的约定符号名字
 */
internal object EventFieldNames {
    val schemaVersion = 2
    val prefix = ""
    val dataKey = prefix + "data"
    val createdAtKey = prefix + "created_at"
    val dataLengthKey = prefix + "data_length"
    val isAutoKey = prefix + "is_auto"
    val isDebugKey = prefix + "is_debug"
    val typeKey = prefix + "type"
}
