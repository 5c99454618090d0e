/*
 * Focus listener for a CleanableEditText: it copies the focus state into the field's focused flag,
 * then shows the clear icon only while the field is focused and holds at least one character, and
 * hides it whenever focus is lost.
 */
package com.sellarel.component;

import android.view.View;

class CleanableFocusListener implements View.OnFocusChangeListener {
	final CleanableEditText mEditText;

	CleanableFocusListener(CleanableEditText editText) {
		mEditText = editText;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		mEditText.focused = hasFocus;
		if (mEditText.focused) { // 获得焦点，刷新x图标
			mEditText.setClearIconVisible(mEditText.getText().toString().length() < 1 ? false
					: true);
		} else { // 失去焦点，隐藏x图标
			mEditText.setClearIconVisible(false);
		}
	}
}
