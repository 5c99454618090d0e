/*
 * Callback for text-field edits; CleanableTextWatcher passes it the before, during and
 * editable-changed events.
 */
package com.sellarel.component;

import android.text.Editable;

public interface TextChangeCallback {

	void onCleared();

	void onEditableChanged(Editable s);

	void onTextChanged(CharSequence s, int start, int before, int count);
	
	void onBeforeTextChanged(CharSequence s, int start, int count, int after);
}
