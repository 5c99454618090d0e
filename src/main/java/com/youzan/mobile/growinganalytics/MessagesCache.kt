/*
 * Returns one AnalyticsMessages per context, creating it on first request and storing it in the
 * map shared through AnalyticsMessages.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context

/**
 * Manages one AnalyticsMessages instance per context
 */
class MessagesCache private constructor() {

    private val messagesMap: MutableMap<Context, AnalyticsMessages>
        get() = AnalyticsMessages.getCacheMessageMapConst()

    /**
     * The map is keyed by the exact Context passed in, not its application context.
     */
    @Synchronized
    fun getMessages(ctx: Context): AnalyticsMessages {
        val ret: AnalyticsMessages

        if (!messagesMap.containsKey(ctx)) {
            ret = AnalyticsMessages(ctx)
            messagesMap[ctx] = ret
        } else {
            ret = messagesMap[ctx]!!
        }

        return ret
    }
}
