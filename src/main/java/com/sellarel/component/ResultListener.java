package com.sellarel.component;

/**
 * Receives the item a search result list hands back.
 */
public interface ResultListener {

	void onResult(Object item);
}
