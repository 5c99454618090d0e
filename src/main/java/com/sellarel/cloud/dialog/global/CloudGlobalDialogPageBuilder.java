/*
 * Fluent builder: each setter passes its value to the CloudGlobalDialogPage given at construction
 * and returns the builder, so calls can be chained. It never creates a page of its own.
 */
package com.sellarel.cloud.dialog.global;

import android.view.View;

/**
 * 真实的Page构造类。
 */
public class CloudGlobalDialogPageBuilder {
	
	private CloudGlobalDialogPage page;
	
	public CloudGlobalDialogPageBuilder(CloudGlobalDialogPage page){
		this.page = page;
	}
	
	public CloudGlobalDialogPageBuilder setContent(String content){
		page.setContent(content);
		return this;
	}
	
	public CloudGlobalDialogPageBuilder setTitle(String title){
		page.setTitle(title);
		return this;
	}
	
	public CloudGlobalDialogPageBuilder setOnPositiveButton(View.OnClickListener listener){
		page.setOnPositiveButton(listener);
		return this;
	}
}
