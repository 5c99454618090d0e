/*
 * Holds one head-girth measurement with the "hs" tag. It can be passed between Android components
 * as a Parcelable, and it can be filled in from a JSON reply. The no-argument constructor sets the
 * tag. HeadGirthCreator rebuilds copies through the package-private Parcel constructor.
 * parseEntity writes record and ext fields into an instance the caller already has, then returns
 * that same instance.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONObject;

public class HeadGirth extends BaseMeasureData implements Parcelable {

    /**
     * 这里表示的是某个体征的Tag值
     */
    public static final String TAG = "hs";

    /**
     * Parcel implement
     */
    public static final Parcelable.Creator<HeadGirth> CREATOR = new HeadGirthCreator();

    /**
     * 头围测量值
     */
    private Float headGirth;

    /**
     * 设置该体征类型的Tag
     */
    public HeadGirth() {
        super();
        setTag(TAG);
    }

    @Override
    public String getMeasureName() {
        return TAG;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change on one side
     * must be made on the other, or every later value shifts.
     */
    HeadGirth(Parcel in) {
        setHeadGirth(in.readFloat());
        setBelongAccount((Account) in.readParcelable(Account.class.getClassLoader()));
        setReadme(in.readString());
        setMeasureUID(in.readString());

        setStageImage(in.readString());
        setBabyName(in.readString());
        // Only the byte 1 reads back as male, matching the 1/0 written in writeToParcel.
        setIsMale(in.readByte() == 1);
        setAgeDesc(in.readString());
    }

    @Override
    public boolean isHealthState() {
        // Returns false for this type whatever the measured value is.
        return false;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getHeadGirth());
        dest.writeParcelable(getBelongAccount(), flags);
        dest.writeString(getReadme());
        dest.writeString(getMeasureUID());

        dest.writeString(getStageImage());
        dest.writeString(getBabyName());
        dest.writeByte((byte) (isMale() ? 1 : 0));
        dest.writeString(getAgeDesc());
    }

    public Float getHeadGirth() {
        return headGirth;
    }

    public HeadGirth setHeadGirth(Float headGirth) {
        this.headGirth = headGirth;
        return this;
    }

    /**
     * 通过Json解析对应该体征实体所需要的数据
     *
     * @param headGirth
     * @param jsonObject
     * @return
     */
    public static HeadGirth parseEntity(HeadGirth headGirth, JSONObject jsonObject) {
        JSONObject ext, data;
        try {
            // Only the first element of "up" is read, and if the array is missing or empty,
            // control jumps to the catch with no field changed.
            data = jsonObject
                    .getJSONArray("up")
                    .getJSONObject(0);
            if (data.has("recordid") && !data.isNull("recordid"))
                headGirth
                        .setRecordID(Integer.valueOf(data.getString("recordid")));
            if (data.has("measureuid") && !data.isNull("measureuid"))
                headGirth.setMeasureUID(data.getString("measureuid"));
            // The has and isNull pair skips keys that are missing or hold JSON null, so earlier
            // values stay.
            if (data.has("ext") && !data.isNull("ext")) {
                ext = data.getJSONObject("ext");
                if (ext.has("image") && !ext.isNull("image")) {
                    headGirth.setStageImage(ext.getString("image"));
                }
                if (ext.has("state") && !ext.isNull("state")) {
                    headGirth.setStateFlag(ext.getInt("state"));
                }
                if (ext.has("age") && !ext.isNull("age")) {
                    headGirth.setAgeDesc(ext.getString("age"));
                }

            }
        } catch (Exception e) {
            // Every failure, including a null jsonObject, is only printed, and the caller still
            // gets back the same, possibly partly filled, instance.
            e.printStackTrace();
        }
        return headGirth;
    }
}
