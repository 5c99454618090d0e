/*
 * Shares one PlaybackListener process-wide through a static field; assigning it replaces the
 * earlier one.
 */
package com.sellarel.media.broad;

/**
 * 广播监听保持类
 * 
 */
public class ListenerHolder {

	public static PlaybackListener listener = null;

}
