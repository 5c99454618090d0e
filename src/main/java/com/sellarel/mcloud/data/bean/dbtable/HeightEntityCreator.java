/*
 * Builds HeightEntity objects from a Parcel for Android, and typed arrays of the requested size
 * when unparcelling.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

final class HeightEntityCreator implements Parcelable.Creator<HeightEntity> {
	@Override
	public HeightEntity createFromParcel(Parcel source) {
		return new HeightEntity(source);
	}

	@Override
	public HeightEntity[] newArray(int size) {
		return new HeightEntity[size];
	}

}
