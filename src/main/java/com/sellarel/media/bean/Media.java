/*
 * Holds one playable item as either a raw resource id, where -1 means none, or a path, and passes
 * it between processes by packing both fields into a Bundle; MusicPlayer uses the path when it is
 * non-empty and falls back to the id otherwise.
 */
package com.sellarel.media.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media里可以包含资源，如果既包含资源还含有路径，则优先使用路径。
 * 
 */
public class Media implements Parcelable {

	/**
	 * 资源id
	 */
	private int rawId = -1;
	/**
	 * 数据源路径,支持网络资源，本地文件。
	 */
	private String rawPath;

	public Media() {

	}

	public int getRawId() {
		return rawId;
	}

	public void setRawId(int rawId) {
		this.rawId = rawId;
	}

	/**
	 * 设置路径，可以是网络URI，或者是本地合法路径。
	 * 同时设置rawid属性，则优先使用rawpath路径。
	 */
	public void setRawPath(String rawPath) {
		this.rawPath = rawPath;
	}

	public String getRawPath() {
		return this.rawPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		// The keys written here must match the ones createFromParcel reads; the id is always
		// written, so an unset item is restored as -1.
		bundle.putInt("raw_id", rawId);
		bundle.putString("raw_path", rawPath);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<Media> CREATOR = new Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel source) {
			Media media = new Media();
			Bundle bundle = source.readBundle(getClass().getClassLoader());
			media.setRawId(bundle.getInt("raw_id"));
			media.setRawPath(bundle.getString("raw_path"));
			return media;
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};

	@Override
	public String toString() {
		return "media [ " + "raw id:" + rawId + " ," + "rawPath" + ":"
				+ rawPath + "]";
	}

}
