package com.sellarel.service.event;

/**
 * Posted when the account's list of services changed (a service followed or removed).
 */
public class ServiceListChangedEvent {
}
