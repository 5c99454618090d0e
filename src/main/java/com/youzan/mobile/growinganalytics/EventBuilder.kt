/*
 * Fluent builder for custom events. It wraps a CollapseListener preset to flag false and type
 * "custom", seeds it from the API's current label and page event, and send builds the event and
 * passes it to trackEvent.
 */
package com.youzan.mobile.growinganalytics

/**
 * 事件构造器
 * @param analyticsApi the API the event is sent through
 * @param eventId the event id
 */

@Suppress("Unused")
class EventBuilder(private val analyticsApi: AnalyticsAPI, eventId: String) {

    /**
     * The flag and type defaults here can be overridden later through setFlag and setType.
     */
    private val builder: CollapseListener = CollapseListener(eventId).setFlag(false).setType("custom")

    init {
        analyticsApi.currentLabel?.let {
            builder.setLabel(it)
        }

        val pageEvent = analyticsApi.currentPageEvent
        pageEvent?.let {
            // A null page event id becomes 0 and a null category becomes an empty string.
            builder.setEventId(it.eventId ?: 0L)
            builder.setEventType(it.eventType)
            builder.setCategory(it.category ?: "")
        }

    }

    fun setFlag(flag: Boolean): EventBuilder {
        builder.setFlag(flag)
        return this
    }

    fun setType(type: String): EventBuilder {
        builder.setType(type)
        return this
    }

    fun setDescription(desc: String): EventBuilder {
        builder.setDescription(desc)
        return this
    }

    fun setProperties(properties: Map<String, Any>?): EventBuilder {
        builder.setProperties(properties)
        return this
    }

    fun setCategory(type: String): EventBuilder {
        builder.setCategory(type)
        return this
    }

    fun send() {
        val event = builder.build()
        analyticsApi.trackEvent(event)
    }

}
