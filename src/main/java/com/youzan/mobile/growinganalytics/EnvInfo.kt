/*
 * Holds one snapshot of app, device and network values and writes them into a JSONObject for
 * reporting. It compares by value, so two snapshots with the same nine fields are equal and hash
 * the same.
 */
package com.youzan.mobile.growinganalytics

import org.json.JSONObject

/**
 * 保存App的版本号，渠道，系统，网络类型，设备类型，屏幕高度和宽度等信息。
 */
internal class EnvInfo(
        private val appVersion: String,
        private val appChannel: String,
        private val os: String,
        private val osVersion: String,
        private val networkType: String,
        private val deviceType: String,
        private val screenWidth: Int,
        private val screenHeight: Int,
        private val ip: String) {

    /**
     * Builds a new JSONObject on each call, putting each field under its key from the companion
     * object, so repeated calls return separate objects.
     */
    fun toJson(): JSONObject {
        val envInfoJSON = JSONObject()
        envInfoJSON.put(PROP_APP_VERSION, appVersion)
        envInfoJSON.put(PROP_APP_CHANNEL, appChannel)
        envInfoJSON.put(PROP_OS, os)
        envInfoJSON.put(PROP_OS_VERSION, osVersion)
        envInfoJSON.put(PROP_NETWORK, networkType)
        envInfoJSON.put(PROP_DEVICE_TYPE, deviceType)
        envInfoJSON.put(PROP_SCREEN_WIDTH, screenWidth)
        envInfoJSON.put(PROP_SCREEN_HEIGHT, screenHeight)
        envInfoJSON.put(PROP_IP, ip)
        return envInfoJSON
    }

    /**
     * All nine fields must match: the two screen sizes are compared as ints and the rest as
     * strings, so instances that differ only in ip are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is EnvInfo) return false

        return appVersion == other.appVersion &&
                appChannel == other.appChannel &&
                os == other.os &&
                osVersion == other.osVersion &&
                networkType == other.networkType &&
                deviceType == other.deviceType &&
                screenWidth == other.screenWidth &&
                screenHeight == other.screenHeight &&
                ip == other.ip
    }

    /**
     * Folds the fields in the same order as equals, multiplying the running total by 31 before
     * each one is added. For example, with a width of 1080 the total becomes 31 times the previous
     * result plus 1080. Int overflow wraps around without error.
     */
    override fun hashCode(): Int {
        var result = appVersion.hashCode()
        result = 31 * result + appChannel.hashCode()
        result = 31 * result + os.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + networkType.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + screenWidth
        result = 31 * result + screenHeight
        result = 31 * result + ip.hashCode()
        return result
    }

    override fun toString(): String {
        return "Env(appVersion=$appVersion, appChannel=$appChannel" +
                "$os, osVersion=$osVersion, networkType=$networkType, deviceType=$deviceType, screenWidth=$screenWidth, " +
                "screenHeight=$screenHeight" + "$ip)"
    }

    /**
     * Key names that toJson uses, one for each field.
     */
    companion object {
        private val PROP_APP_VERSION = ""
        private val PROP_APP_CHANNEL = ""
        private val PROP_OS = ""
        private val PROP_OS_VERSION = ""
        private val PROP_NETWORK = "net"
        private val PROP_DEVICE_TYPE = ""
        private val PROP_SCREEN_WIDTH = ""
        private val PROP_SCREEN_HEIGHT = ""
        private val PROP_IP = ""
    }
}
