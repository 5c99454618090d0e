/*
 * Runs analytics work on its own HandlerThread started at construction, with a WorkerHandler bound
 * to that thread's looper. Callers post through sendMessage, and recordTiming keeps a running
 * average of the time between its calls.
 */
package com.youzan.mobile.growinganalytics

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

class AnalyticsWorker(internal val messages: AnalyticsMessages) {

    // Used across thread boundaries
    private val lock: Any = Any()

    internal var handler: Handler? = null

    internal var systemInformation: SystemInformation? = null

    private var lastTime: Long = -1L
    private var messageCount: Long = 0
    private var averageInterval: Long = 0

    init {
        val thread = HandlerThread(
            "com.youzan.mobile.AnalyticsWorker",
            1
        )
        thread.start()
        handler = WorkerHandler(this, thread.looper)
    }

    fun getLock(): Any {
        return lock
    }

    fun sendMessage(f: () -> Message) {
        // The message factory runs inside the lock, so no Message is built when the handler is
        // null.
        synchronized(lock) {
            if (handler != null) {
                val ch = handler
                ch?.sendMessage(f())
            }
        }
    }

    // Updates the running average of the interval between calls
    internal fun recordTiming() {
        val now = System.currentTimeMillis()
        val nextCount = messageCount + 1L

        if (lastTime > 0L) {
            // Averages over the intervals seen so far using integer division: with gaps of 100 ms
            // and then 300 ms, the average becomes 100 and then (300 + 100 * 1) / 2 = 200. The
            // first call only records lastTime.
            averageInterval = (now - lastTime + averageInterval * (messageCount - 1L)) / messageCount
        }

        lastTime = now
        messageCount = nextCount
    }

}
