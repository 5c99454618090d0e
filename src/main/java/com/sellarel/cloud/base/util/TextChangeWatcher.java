/*
 * A TextWatcher that keeps in lastText the character sequence most recently passed to it before or
 * during a change; it does nothing after the change.
 */
package com.sellarel.cloud.base.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {
	private CharSequence lastText;

	private Context context;

	private EditText editText;

	public TextChangeWatcher(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lastText = s;
	}

}
