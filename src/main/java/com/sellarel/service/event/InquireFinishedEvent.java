package com.sellarel.service.event;

/**
 * Posted when a launched consultation has been submitted; carries no data.
 */
public class InquireFinishedEvent {
}
