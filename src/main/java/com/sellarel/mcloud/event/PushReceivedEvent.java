package com.sellarel.mcloud.event;

/**
 * Posted on the EventBus for every push message that arrives, before the message itself is handled.
 */
public class PushReceivedEvent {
}
