package com.sellarel.mcloud.event;

/**
 * Posted on the EventBus when messages changed, so screens showing unread marks check again.
 */
public class MessageRefreshEvent {
}
