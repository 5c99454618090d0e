/*
 * Receives the result code of a Youzan login attempt, where 0 means success.
 */
package com.sellarel.cloud.base.youzan;

public interface LoginCallback {

	void onResult(int code);
	
}
