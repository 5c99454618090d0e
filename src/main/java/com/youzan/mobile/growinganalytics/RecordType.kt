package com.youzan.mobile.growinganalytics

/**用于区分不同的事件类型, EVENT = 普通事件, CRASH=崩溃事件**/
internal enum class RecordType(val code: Int) {
    EVENT(1),
    CRASH(2)
}
