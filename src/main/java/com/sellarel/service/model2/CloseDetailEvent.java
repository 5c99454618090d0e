package com.sellarel.service.model2;

/**
 * Asks an open service detail screen to close.
 */
public class CloseDetailEvent {
}
