/*
 * Three modes of the tag-editing grid; parse maps a null or unknown name to INIT.
 */
package com.sellarel.cloud.contact;

public enum ModifyState {

	ADD,DEL,INIT;

	protected static ModifyState parse(String name) {
		if (ModifyState.ADD.name().equals(name)) {
			return ADD;
		} else if (ModifyState.DEL.name().equals(name)) {
			return DEL;
		} else {
			return INIT;
		}
	}
}
