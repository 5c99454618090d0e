package com.sellarel.media.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How MusicPlayer moves on when a media finishes. Travels through the player binder as its
 * ordinal.
 */
public enum PlayMode implements Parcelable {

	/** The list once in order, then back to the first entry without playing. */
	ORDER_PLAY,
	/** One media, then back to the first entry without playing. */
	SINGLE_PLAY,
	/** One media, over and over. */
	SINGLE_LOOP_PLAY,
	/** The list in order, wrapping round. */
	ORDER_LOOP_PLAY,
	/** A random entry after each one. */
	RANDOM_PLAY;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}

	public static final Parcelable.Creator<PlayMode> CREATOR = new Parcelable.Creator<PlayMode>() {
		@Override
		public PlayMode createFromParcel(Parcel source) {
			return PlayMode.values()[source.readInt()];
		}

		@Override
		public PlayMode[] newArray(int size) {
			return new PlayMode[size];
		}
	};
}
