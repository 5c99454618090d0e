package com.sellarel.component;

/**
 * Told which tag of a TagView was tapped; returning true marks the tap handled.
 */
public interface OnTagClickListener {

	boolean onTagClick(TagEntry tag, int position);
}
