/*
 * Hands out one AnalyticsAPI per application context, with the instance map, the three update
 * flags, the preferences future and the config all held as shared state on AnalyticsAPI rather
 * than in this object. getInstance locks on that shared map, starts loading preferences once on
 * first use, and then reuses or creates the instance for the context. The flag setters, getters
 * and enable methods only forward to AnalyticsAPI.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.Future

class AnalyticsApiFactory private constructor() {
    private val instanceMap: MutableMap<Context, AnalyticsAPI>
        get() = AnalyticsAPI.getConstInstanceMap()

     fun setFlagOne(flag: Boolean) {
        AnalyticsAPI.setConstUpdateFlagOne(flag)
    }

     fun isFlagOne(): Boolean {
        return AnalyticsAPI.getConstUpdateFlagOne()
    }

     fun setFlagTwo(flag: Boolean) {
        AnalyticsAPI.setConstUpdateFlagTwo(flag)
    }

     fun isFlagTwo(): Boolean {
        return AnalyticsAPI.getConstUpdateFlagTwo()
    }

     fun setFlagThree(flag: Boolean) {
        AnalyticsAPI.setConstUpdateFlagThree(flag)
    }

     fun isFlagThree(): Boolean {
        return AnalyticsAPI.getConstUpdateFlagThree()
    }

    private var prefsFuture: Future<SharedPreferences>?
        get() = AnalyticsAPI.getPrefsFutureConst()
        set(futureConst) = AnalyticsAPI.setPrefsFutureConst(futureConst)

    private val config: AnalyticsPrefs
        get() = AnalyticsAPI.getConfigConst()

    /**
     * Use this to get an instance of the AnalyticsAPI class.
     * @param context The application context you are tracking
     *
     * @return the AnalyticsAPI instance for the application context, or null if context is null
     */
    fun getInstance(context: Context?): AnalyticsAPI? {
        // A null context returns null before any locking or preference loading happens.
        context ?: return null

        synchronized(instanceMap) {
            // Keying by the application context means different activities of one app share a
            // single instance.
            val appContext = context.applicationContext

            // The preferences future is created only once and shared by every instance, loaded
            // under the key from Config.getAppKey().
            if (prefsFuture == null) {
                prefsFuture = config.loadPreferences(appContext, Config.getAppKey())
            }

            var instance: AnalyticsAPI? = instanceMap[appContext]
            if (null == instance) {
                instance = AnalyticsAPI(appContext, prefsFuture!!)
            }

            instanceMap[appContext] = instance!!
            return instance
        }
    }

    /**
     * The enable methods are plain aliases for the matching set methods.
     */
    fun enableFlagTwo(flag: Boolean) {
        setFlagTwo(flag)
    }

    fun enableFlagThree(flag: Boolean) {
        setFlagThree(flag)
    }

    fun enableFlagOne(flag: Boolean) {
        setFlagOne(flag)
    }
}
