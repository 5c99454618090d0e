package com.sellarel.service.model2;

/**
 * Posted when a message's countdown has run out.
 */
public class CountdownFinishedEvent {
}
