package com.sellarel.cloud.dialog.global;

import android.view.View;

/**
 * 真实的Page构造类。
 */
public class CloudGlobalDialogPage$Builder {
	
	private CloudGlobalDialogPage page;
	
	/**
	 * Wraps an existing page; each setter forwards straight to it and returns this for chaining.
	 */
	public CloudGlobalDialogPage$Builder(CloudGlobalDialogPage page){
		this.page = page;
	}
	
	public CloudGlobalDialogPage$Builder setContent(String content){
		page.setContent(content);
		return this;
	}
	
	public CloudGlobalDialogPage$Builder setTitle(String title){
		page.setTitle(title);
		return this;
	}
	
	public CloudGlobalDialogPage$Builder setOnPositiveButton(View.OnClickListener listener){
		page.setOnPositiveButton(listener);
		return this;
	}
}
