/*
 * Callbacks CompletedReceiver invokes for the player's completion, preparation and error
 * broadcasts.
 */
package com.sellarel.media.broad;

public interface PlaybackListener {

	void onCompleted();

	void onPrepared();

	void error();
}
