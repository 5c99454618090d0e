package com.sellarel.cloud.base.archive;

/**
 * Which page CheckListContainerActivity shows.
 */
public enum CheckListIntentType {
	History, Add, Detail
}
