package com.sellarel.mcloud.background.abHelper;

/**
 * Framing of one device: pack a request, unpack received bytes into replies, and the rules a
 * BTCommunicator applies while it waits for an answer.
 */
public interface IProtocal {
	byte[] pack(Request request);

	Reply[] unpack(int command, byte[] bytes);

	int getExpiration(int command);

	boolean isValid(int requestCommand, int replyCommand);

	boolean isIgnore(int requestCommand, int replyCommand);
}
