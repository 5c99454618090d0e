/*
 * Declares one operation, pause, taking no arguments and returning nothing.
 */
package com.sellarel.media.listener;

public interface ServiceConnect {

	/**
	 * 冻结播放器。
	 */
	void pause();

}
