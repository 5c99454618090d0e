/*
 * Models one menstruation period, with a begin date string, a length and a cycle, parsed from a
 * JSON object. parseArray turns a JSON array into MenstruationPeriod objects in reverse order.
 * getDisplayBegin reformats a begin date written as yyyy-MM-dd into MM/dd once and caches the
 * result, falling back to the raw begin string when parsing fails.
 */
package com.sellarel.cloud.prepregnant;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenstruationPeriod {

    /**
     * Stored as floats from the JSON; the int getters truncate, so 5.7 is returned as 5.
     */
    private float length;
    private float circle;
    private String begin;
    private String displayDate;
    private SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat dayFormatter = new SimpleDateFormat("MM/dd", Locale.CHINA);

    /**
     * A failed parse leaves displayDate empty, so the next call tries again and meanwhile the raw
     * begin string is returned.
     */
    public String getDisplayBegin() {
        if (TextUtils.isEmpty(displayDate)) {
            try {
                displayDate = dayFormatter.format(dateParser.parse(begin));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(displayDate) ? begin : displayDate;
    }

    public MenstruationPeriod setBegin(String begin) {
        this.begin = begin;
        return this;
    }

    public int getLength() {
        return (int) length;
    }

    public MenstruationPeriod setLength(float length) {
        this.length = length;
        return this;
    }


    public int getCircle() {
        return (int) circle;
    }

    public MenstruationPeriod setCircle(float circle) {
        this.circle = circle;
        return this;
    }

    @Override
    public String toString() {
        return "begin:" + begin + ",period:" + circle + ",length:" + length;
    }

    /**
     * Keys that are missing or null keep their defaults: null begin and 0 for length and circle.
     * An exception is printed and the partly filled period is still returned.
     */
    private static MenstruationPeriod parse(JSONObject object, MenstruationPeriod period) {

        if (period == null) {
            period = new MenstruationPeriod();
        }

        try {

            if (object.has("begin")
                    && !object.isNull("begin")) {
                period.setBegin(object.getString("begin"));
            }

            if (object.has("length")
                    && !object.isNull("length")) {
                period.setLength((float) object.getDouble("length"));
            }

            if (object.has("circle")
                    && !object.isNull("circle")) {
                period.setCircle((float) object
                        .getDouble("circle"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return period;
    }

    /**
     * A null array returns null. For a JSON array [A, B, C] the result is [C, B, A]. getJSONObject
     * throws JSONException to the caller when an element isn't an object.
     */
    static MenstruationPeriod[] parseArray(JSONArray jsonArray) throws JSONException {
        MenstruationPeriod[] data = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            data = new MenstruationPeriod[length];
            // entries are stored in reverse order of the JSON array
            for (int i = 0; i < length; i++) {
                data[i] = parse(jsonArray.getJSONObject(length - i - 1), null);
            }
        }
        return data;
    }
}
