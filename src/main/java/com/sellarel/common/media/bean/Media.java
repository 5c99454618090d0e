/*
 * Parcelable holder of a raw resource id, defaulting to -1, and a raw path. Both are written into
 * a Parcel as one Bundle under the keys raw_id and raw_path.
 */
package com.sellarel.common.media.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {

    private int rawId = -1;
    private String rawPath;

    public final int getRawId() {
        return rawId;
    }

    public final void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public final void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public final String getRawPath() {
        return rawPath;
    }

    /**
     * Android looks up this field to rebuild instances, so it must read back the single Bundle
     * that writeToParcel writes.
     */
    public static final Creator<Media> CREATOR = new MediaCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packing both fields into a Bundle lets the reader fetch them by key rather than by write
        // order.
        Bundle data = new Bundle();
        data.putInt("raw_id", rawId);
        data.putString("raw_path", rawPath);
        dest.writeBundle(data);
    }
}
