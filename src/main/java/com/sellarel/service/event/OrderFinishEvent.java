package com.sellarel.service.event;

/**
 * Posted when a phone consultation order has been placed; carries no data.
 */
public class OrderFinishEvent {
}
