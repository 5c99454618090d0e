package com.sellarel.service.model2;

/**
 * Posted on the EventBus to have the main screen open the message center.
 */
public class OpenMessageCenterEvent {
}
