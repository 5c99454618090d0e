package com.sellarel.service.model2;

/**
 * Posted after a service order was placed, so that service screens reload.
 */
public class ServiceRefreshEvent {
}
