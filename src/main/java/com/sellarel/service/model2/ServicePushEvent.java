package com.sellarel.service.model2;

/**
 * Posted on the EventBus after a service push has arrived and the main screen has marked the
 * service tab.
 */
public class ServicePushEvent {
}
