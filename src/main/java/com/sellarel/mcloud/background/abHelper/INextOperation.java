package com.sellarel.mcloud.background.abHelper;

import java.util.HashMap;

/**
 * Decides what follows a reply; returns the next request or null.
 */
public interface INextOperation {
	void configure(HashMap<?, ?> params);

	Request operate(Reply reply);
}
