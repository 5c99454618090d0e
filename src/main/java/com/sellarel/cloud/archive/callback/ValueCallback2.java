/*
 * Listener that receives a subject, a content and a date as three strings together.
 */
package com.sellarel.cloud.archive.callback;

public interface ValueCallback2 {
	
	void onValues(String subject,String content,String date);

}
