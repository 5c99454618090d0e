package com.sellarel.service.model2;

/**
 * Posted after a message was read or answered, so that message lists reload.
 */
public class ServiceListRefreshEvent {
}
