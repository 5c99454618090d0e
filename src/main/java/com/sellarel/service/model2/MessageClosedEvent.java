package com.sellarel.service.model2;

/**
 * Posted when the message on screen has ended (its countdown ran out).
 */
public class MessageClosedEvent {
}
