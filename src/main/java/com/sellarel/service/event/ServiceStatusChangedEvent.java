package com.sellarel.service.event;

/**
 * Posted when the account followed or unfollowed a service; open service screens close on it.
 */
public class ServiceStatusChangedEvent {
}
