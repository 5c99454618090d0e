package com.sellarel.service.model2;

/**
 * Asks the service tab to reload the account's services.
 */
public class RefreshServicesEvent {
}
