/*
 * Holds one height measurement with the "tall" tag. It can be sent between Android components as a
 * Parcelable and filled in from a server JSON reply. The default constructor stamps the tag.
 * HeightEntityCreator rebuilds instances through the package-private Parcel constructor, which
 * mirrors writeToParcel. parseEntity changes a given instance in place and returns it.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONObject;

public class HeightEntity extends BaseMeasureData implements Parcelable {

    /**
     * 这里表示的是某个体征的Tag值
     */
    public static final String TAG = "tall";

    /**
     * Parcel implement
     */
    public static final Parcelable.Creator<HeightEntity> CREATOR = new HeightEntityCreator();
 

    /**
     * 身高测量值
     */
    private Float height;

    public HeightEntity() {
        super();
        setTag(TAG);
    }

    @Override
    public String getMeasureName() {
        return TAG;
    }

    /**
     * Read order must match writeToParcel exactly; if one side is reordered alone, every later
     * value is read into the wrong field.
     */
    HeightEntity(Parcel in) {
        setHeight(in.readFloat());
        setBelongAccount((Account) in.readParcelable(Account.class.getClassLoader()));
        setReadme(in.readString());
        setMeasureUID(in.readString());

        setStageImage(in.readString());
        setBabyName(in.readString());
        // The sex is stored as a byte, where 1 reads back as male and any other value as not male.
        setIsMale(in.readByte() == 1);
        setAgeDesc(in.readString());
    }

    @Override
    public boolean isHealthState() {
        // Returns false for height whatever the stored value is.
        return false;
    }


    @Override
    public int describeContents() {
        // Nothing here needs special handling such as file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getHeight());
        dest.writeParcelable(getBelongAccount(), flags);
        dest.writeString(getReadme());
        dest.writeString(getMeasureUID());

        dest.writeString(getStageImage());
        dest.writeString(getBabyName());
        dest.writeByte((byte) (isMale() ? 1 : 0));
        dest.writeString(getAgeDesc());
    }

    public Float getHeight() {
        return height;
    }

    public HeightEntity setHeight(Float height) {
        this.height = height;
        return this;
    }

    /**
     * 通过Json解析对应该体征实体所需要的数据
     *
     * @param heightEntity
     * @param jsonObject
     * @return
     */
    public static HeightEntity parseEntity(HeightEntity heightEntity, JSONObject jsonObject) {
        JSONObject ext, data;
        try {
            // Only element 0 of the "up" array is used, and a missing or empty array throws, which
            // sends control straight to the catch.
            data = jsonObject
                    .getJSONArray("up")
                    .getJSONObject(0);
            if (data.has("recordid") && !data.isNull("recordid"))
                heightEntity
                        .setRecordID(Integer.valueOf(data.getString("recordid")));
            if (data.has("measureuid") && !data.isNull("measureuid"))
                heightEntity.setMeasureUID(data.getString("measureuid"));
            // Both checks are needed, because a key that is present but holds JSON null must also
            // be skipped.
            if (data.has("ext") && !data.isNull("ext")) {
                ext = data.getJSONObject("ext");
                if (ext.has("image") && !ext.isNull("image")) {
                    heightEntity.setStageImage(ext.getString("image"));
                }
                if (ext.has("state") && !ext.isNull("state")) {
                    heightEntity.setStateFlag(ext.getInt("state"));
                }
                if (ext.has("age") && !ext.isNull("age")) {
                    heightEntity.setAgeDesc(ext.getString("age"));
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the passed-in instance is returned anyway with whatever
            // fields were set before the failure.
            e.printStackTrace();
        }
        return heightEntity;
    }

  }
