/*
 * Builds a Config from the app's manifest meta-data and caches it in state held by Config.
 * getConfig loads it on the first call and returns the cached copy after that, while loadConfig
 * reads the manifest fresh each time.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle

class ConfigLoader private constructor() {

     fun getAppKey(): String {
        return Config.appKeyConst
    }

    fun getChannel(): String {
        return Config.channelConst
    }

    private val rawConfig: Any
        get() = Config.getRawConfigConst()

    private var cachedConfig: Config?
        get() = Config.getCachedConfigConst()
        set(cachedConfigConst) = Config.setCachedConfigConst(cachedConfigConst)

    fun loadConfig(ctx: Context): Config {
        val appContext = ctx.applicationContext
        val packageName = appContext.packageName
        try {
            // GET_META_DATA is needed for metaData to be filled. A manifest with no meta-data gets
            // an empty Bundle, so a Config is still built.
            val ai: ApplicationInfo? = appContext.packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            var configBundle: Bundle? = ai?.metaData
            if (null == configBundle) {
                configBundle = Bundle()
            }

            return Config(configBundle as Bundle, appContext)
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException(
                "Can't configure AnalyticsSDK with package name $packageName",
                e
            )
        }

    }

    fun getConfig(ctx: Context): Config {
        // Locking on Config's shared raw object means concurrent first calls through this method
        // load the config only once.
        synchronized(rawConfig) {
            if (cachedConfig == null) {
                cachedConfig = loadConfig(ctx)
            }

            return cachedConfig!!
        }
    }
}
