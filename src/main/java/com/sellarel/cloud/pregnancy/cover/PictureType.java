/*
 * Selects which crop path deliverResult takes; value is the int it compares.
 */
package com.sellarel.cloud.pregnancy.cover;

public enum PictureType {
	BIG_PICTURE_URI(1), SMALL_PICTURE(2);
	public int value;

	PictureType(int index) {
		this.value = index;
	}
}
