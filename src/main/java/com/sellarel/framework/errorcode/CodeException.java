/*
 * Unchecked exception holding a status code; its localized message is that code's string from
 * table 17 of CodeRegistry.
 */
package com.sellarel.framework.errorcode;

import android.content.Context;

public class CodeException extends RuntimeException {

	private Context context;
	private int code;

	public CodeException() {
	};

	public CodeException(Context context, int code) {
		this.context = context;
		this.code = code;
	}

	@Override
	public String getLocalizedMessage() {
		// Any code missing from table 17, for example 10070, yields the -3 text. After the
		// no-argument constructor, context is null, so this call throws NullPointerException.
		return context.getString(CodeRegistry.getInstance()
				.lookupCode(17, code));
	}
}
