/*
 * Which arrow a ButtonClickListener serves: PREV steps back, NEXT steps forward.
 */
package com.sellarel.cloud.comp.widget;

public enum SwitchDirection {
	PREV, NEXT
}
