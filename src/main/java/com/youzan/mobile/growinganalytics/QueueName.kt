/*
 * Holds one fixed queue name string for code in this module to share.
 */
package com.youzan.mobile.growinganalytics

internal object QueueName {
    val queueName = "Queue"
}
