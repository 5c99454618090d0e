/*
 * Text watcher for a CleanableEditText. onTextChanged caps the text at maxLength, counting either
 * raw characters or CharCounter.getByteLength, and keeps the cursor in range. afterTextChanged
 * shows the clear icon only when there is text, then removes one character while the line count is
 * above maxLineCount. Every callback is also passed on to the field's textChangeCallback, when one
 * is set.
 */
package com.sellarel.component;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.sellarel.component.util.CharCounter;

class CleanableTextWatcher implements TextWatcher {
	final CleanableEditText mEditText;

	CleanableTextWatcher(CleanableEditText editText) {
		mEditText = editText;
	}
	
	/**
	 * Trims the text back to the length limit when it grows past it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = mEditText.getText().toString();
		StringBuilder value = null;
		if (mEditText.countRawLength) {
			value = new StringBuilder(String.valueOf(text.length()));
		} else {
			int charCount = CharCounter.getByteLength(text);
			value = new StringBuilder(String.valueOf(charCount));
		}

		// Example with countRawLength true and maxLength 5: the text "abcdefg" has length 7, which
		// is over 5, so it is cut to "abcde". If this watcher is registered on the field, the
		// setText below calls it again; that nested pass finds 5 ≤ 5 and does not truncate, so the
		// recursion stops.
		if (Integer.parseInt(value.toString()) > mEditText.maxLength) {
			// The cursor position is read before setText, because setText replaces the content and
			// would otherwise lose where the caret was.
			int selectionEnd = Selection.getSelectionEnd(mEditText
					.getEditableText());
			if (mEditText.countRawLength) {
				text = text.substring(0, mEditText.maxLength);
			} else
				text = CharCounter.truncateByBytes(text, mEditText.maxLength);
			mEditText.setText(text);

			// A caret that sat past the cut, such as 7 in the example, is clamped to the new
			// length 5. Setting the old offset there would point beyond the text.
			if (selectionEnd > mEditText.getEditableText().length()) {
				selectionEnd = mEditText.getEditableText().length();
				Selection.setSelection(mEditText.getEditableText(),
						selectionEnd);
			} else {
				Selection.setSelection(mEditText.getEditableText(),
						selectionEnd);
			}
		}

		if (mEditText.textChangeCallback != null) {
			mEditText.textChangeCallback.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (mEditText.textChangeCallback != null) {
			mEditText.textChangeCallback.onBeforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear icon depends only on whether the text is empty. Unlike the focus listener,
		// this line does not check whether the field has focus.
		boolean isVisible = mEditText.getText().toString().length() < 1 ? false
				: true;
		mEditText.setClearIconVisible(isVisible);
		if (mEditText.textChangeCallback != null) {
			mEditText.textChangeCallback.onEditableChanged(s);
		}

		// A maxLineCount of 0 turns the line limit off.
		if (mEditText.maxLineCount != 0) {

			int lineCount = mEditText.getLineCount();

			if (lineCount > mEditText.maxLineCount) {

				String text = s.toString();

				int cursor = mEditText.getSelectionStart();

				// With a collapsed caret where 1 ≤ cursor < length, the character just before the
				// caret is removed. Example: "ab\nc" with the cursor at 3 drops index 2 and gives
				// "abc". In every other case the last character is removed. The cursor then moves
				// to the end.
				if (cursor == mEditText.getSelectionEnd() && cursor < text.length() && cursor >= 1) {
					text = text.substring(0, cursor - 1) + text.substring(cursor);
				} else {
					text = text.substring(0, s.length() - 1);
				}
				mEditText.setText(text);
				mEditText.setSelection(mEditText.getText().length());
			}
		}
	}
}
