/*
 * Contract a sharing type implements; execute starts that share.
 */
package com.sellarel.cloud.share;

public interface ShareAction {

	/**
	 *  分享
	 */
	void execute();

	
}
