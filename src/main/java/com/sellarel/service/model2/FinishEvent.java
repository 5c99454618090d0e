package com.sellarel.service.model2;

/**
 * Asks the open service screens that listen for it to close.
 */
public class FinishEvent {
}
