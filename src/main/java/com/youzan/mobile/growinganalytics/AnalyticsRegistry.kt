/*
 * Gives out one AnalyticsClient per application context, storing it in the map AnalyticsClient
 * owns and locking on that map so that the check and the insert happen as one step.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context

object AnalyticsRegistry {

    private fun getInstanceMap(): MutableMap<Context, AnalyticsClient> {
        return AnalyticsClient.getInstanceMap()
    }

    fun getAnalytics(ctx: Context): AnalyticsClient {
        synchronized(getInstanceMap()) {
            // Keying on the application context lets an Activity and a Service of one app share a
            // client.
            val appContext = ctx.applicationContext
            return if (!AnalyticsClient.getInstanceMap().containsKey(appContext)) {
                val newInstance = AnalyticsClient(appContext)
                AnalyticsClient.getInstanceMap().put(appContext, newInstance)
                newInstance
            } else {
                AnalyticsClient.getInstanceMap()[appContext]!!
            }
        }
    }
}
