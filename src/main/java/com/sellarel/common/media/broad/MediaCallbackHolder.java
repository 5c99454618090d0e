package com.sellarel.common.media.broad;

/**
 * The listeners CompletedReceiver tells about the player's broadcasts; each may be null.
 */
public class MediaCallbackHolder {

	public interface CompleteListener {
		void onComplete();
	}

	public interface ErrorListener {
		void onError();
	}

	public interface PreparedListener {
		void onPrepared();
	}

	public static CompleteListener completeListener;
	public static ErrorListener errorListener;
	public static PreparedListener preparedListener;
}
