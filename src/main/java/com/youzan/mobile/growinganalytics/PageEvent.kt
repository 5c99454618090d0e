/*
 * Page event ids, each paired with the display event type.
 */
package com.youzan.mobile.growinganalytics

internal enum class PageEvent(val eventId: String, val eventType: String) {
    EnterPage("enterpage", "display"),
    LeavePage("leavepage", "display"),
    Session("session", "display");
}
