/*
 * Receives the text produced once a clock has been saved.
 */
package com.sellarel.cloud.clock.controller;

public interface TextCallback {

	public void onText(String text);
}
