package com.sellarel.service.model2;

/**
 * Posted when the placeholder row of the service list is tapped.
 */
public class PlaceholderServiceEvent {
}
