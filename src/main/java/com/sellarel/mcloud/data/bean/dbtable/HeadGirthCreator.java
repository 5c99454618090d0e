/*
 * Lets Android rebuild HeadGirth objects from a Parcel and create typed arrays of them when
 * unparcelling.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

final class HeadGirthCreator implements Parcelable.Creator<HeadGirth> {
	@Override
	public HeadGirth createFromParcel(Parcel source) {
		return new HeadGirth(source);
	}

	@Override
	public HeadGirth[] newArray(int size) {
		return new HeadGirth[size];
	}

}
