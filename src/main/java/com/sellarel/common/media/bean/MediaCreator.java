package com.sellarel.common.media.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a Media back from the Bundle that Media.writeToParcel writes ("raw_id", "raw_path").
 */
public class MediaCreator implements Parcelable.Creator<Media> {

	@Override
	public Media createFromParcel(Parcel source) {
		Media media = new Media();
		Bundle data = source.readBundle(Media.class.getClassLoader());
		if (data != null) {
			media.setRawId(data.getInt("raw_id", -1));
			media.setRawPath(data.getString("raw_path"));
		}
		return media;
	}

	@Override
	public Media[] newArray(int size) {
		return new Media[size];
	}
}
