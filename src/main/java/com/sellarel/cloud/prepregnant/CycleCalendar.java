/*
 * Holds the cycle data for one month as arrays of day-of-month numbers for each category (red,
 * orange, green, pink, love, ovulation, recorded), plus per-day profile flags and text notes.
 * fromJson fills an instance key by key and skips keys that are missing or null. dayType then
 * classifies a Calendar's day of month against the red, orange and pink arrays. The recorded days
 * are split lazily into those that also appear in the red days and those that do not. That split
 * is cached, and setRedDays and setRecordedDays clear the cache so the next getter recomputes it.
 */
package com.sellarel.cloud.prepregnant;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CycleCalendar {

    private int[] redDays;
    private int[] orangeDays;
    private int[] greenDays;
    private int[] loveDays;
    private int[] pinkDays;
    private int[] ovulationDays;
    private int[] recordedDays;
    /**
     * Derived caches built by splitRecordedDays from recordedDays and redDays; null means they
     * must be recomputed.
     */
    private Integer[] menstruationRecordedDays;
    private Integer[] nonRecordedDays;
    private String bbt;// 基础体温：
    private String leucorrhea;// 白带
    private String uncomfortableness;// 不适
    private String ovulationTestStrip;// 排卵试纸
    private String hcg;// HCG
    private String remark;// 备注
    /**
     * Becomes true in fromJson only when the JSON "state" value is 1; any other number sets it
     * false.
     */
    private boolean stateFlag = false;// 经期状态：1-经期中；0-非经期
    private boolean menstruating = false;
    private boolean makeLove = false;//做爱
    private boolean pregnant = false;//怀孕



    public String getBbt() {
        return bbt;
    }

    public void setBbt(String bbt) {
        this.bbt = bbt;
    }

    public String getLeucorrhea() {
        return leucorrhea;
    }

    public void setLeucorrhea(String leucorrhea) {
        this.leucorrhea = leucorrhea;
    }

    public String getUncomfortableness() {
        return uncomfortableness;
    }

    public void setUncomfortableness(String uncomfortableness) {
        this.uncomfortableness = uncomfortableness;
    }

    public String getOvulationTestStrip() {
        return ovulationTestStrip;
    }

    public void setOvulationTestStrip(String ovulationTestStrip) {
        this.ovulationTestStrip = ovulationTestStrip;
    }

    public String getHcg() {
        return hcg;
    }

    public void setHcg(String hcg) {
        this.hcg = hcg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStateFlag(boolean stateFlag) {
        this.stateFlag = stateFlag;
    }

    public boolean isStateFlag() {
        return stateFlag;
    }


    public void setMenstruating(boolean menstruating) {
        this.menstruating = menstruating;
    }

    public boolean isMenstruating() {
        return menstruating;
    }

    public int[] getRedDays() {
        return redDays;
    }

    /**
     * The cached split depends on the red days, so both caches are dropped here; without this the
     * getters would keep returning the partition built from the old red days.
     */
    public CycleCalendar setRedDays(int[] redDays) {
        this.redDays = redDays;
        menstruationRecordedDays = null;
        nonRecordedDays = null;
        return this;
    }

    public int[] getOvulationDays() {
        return ovulationDays;
    }

    public CycleCalendar setOvulationDays(int[] ovulationDays) {
        this.ovulationDays = ovulationDays;
        return this;
    }

    public int[] getGreenDays() {
        return greenDays;
    }

    public CycleCalendar setGreenDays(int[] greenDays) {
        this.greenDays = greenDays;
        return this;
    }

    public int[] getPinkDays() {
        return pinkDays;
    }

    public CycleCalendar setPinkDays(int[] pinkDays) {
        this.pinkDays = pinkDays;
        return this;
    }

    public int[] getLoveDays() {
        return loveDays;
    }

    public CycleCalendar setLoveDays(int[] loveDays) {
        this.loveDays = loveDays;
        return this;
    }

    /**
     * Computes lazily; one call to splitRecordedDays fills both caches, so calling this getter
     * also makes getNonRecordedDays return without recomputing.
     */
    public Integer[] getMenstruationRecordedDays() {
        if (menstruationRecordedDays == null) {
            splitRecordedDays();
        }
        return menstruationRecordedDays;
    }

    public Integer[] getNonRecordedDays() {
        if (nonRecordedDays == null) {
            splitRecordedDays();
        }
        return nonRecordedDays;
    }

    /**
     * Keeps the order and any duplicates of recordedDays. For example, recorded {3, 4, 10} and red
     * {3, 4, 5} give menstruation {3, 4} and non-recorded {10}. A null recordedDays yields two
     * empty arrays rather than null, and a null redDays sends every recorded day to the
     * non-recorded side.
     */
    private void splitRecordedDays() {
        List<Integer> timeRedList = new ArrayList<Integer>();
        List<Integer> timeGreenList = new ArrayList<Integer>();

        for (int i = 0; i < (recordedDays == null ? 0 : recordedDays.length); i++) {
            if (contains(redDays, recordedDays[i])) {
                timeRedList.add(recordedDays[i]);
            } else {
                timeGreenList.add(recordedDays[i]);
            }
        }
        menstruationRecordedDays = new Integer[timeRedList.size()];
        nonRecordedDays = new Integer[timeGreenList.size()];
        timeRedList.toArray(menstruationRecordedDays);
        timeGreenList.toArray(nonRecordedDays);
    }

    /**
     * Linear scan that returns false for a null source. Integer.valueOf(s) == dest compares by
     * value, because dest is a primitive int and the boxed value is unboxed for the comparison.
     */
    private boolean contains(int[] source, int dest) {
        boolean containsFlag = false;
        if (source != null) {
            for (int s : source) {
                if (Integer.valueOf(s) == dest) {
                    containsFlag = true;
                    break;
                }
            }
        }
        return containsFlag;
    }

    /**
     * Changing the recorded days invalidates the cached split in the same way setRedDays does.
     */
    public CycleCalendar setRecordedDays(int[] recordedDays) {
        this.recordedDays = recordedDays;
        menstruationRecordedDays = null;
        nonRecordedDays = null;
        return this;
    }

    public int[] getOrangeDays() {
        return orangeDays;
    }

    public CycleCalendar setOrangeDays(int[] orangeDays) {
        this.orangeDays = orangeDays;
        return this;
    }

    public void setMakeLove(boolean makeLove) {
        this.makeLove = makeLove;
    }

    public void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
    }

    public boolean isMakeLove() {
        return makeLove;
    }

    public boolean isPregnant() {
        return pregnant;
    }

    /**
     * Fills the given instance, or a new one if c is null, and always returns it. A missing or
     * JSON-null key leaves that field as it was, so passing an existing instance merges new data
     * into it. Any exception, such as a non-numeric array element, is printed and ends parsing at
     * that point, keeping the fields already set.
     */
    public static CycleCalendar fromJson(JSONObject json, CycleCalendar c) {
        if (c == null) {
            c = new CycleCalendar();
        }
        try {
            if (json.has("red") && !json.isNull("red")) {
                c.setRedDays(parseIntArray(json.getJSONArray("red")));
            }
            if (json.has("orange") && !json.isNull("orange")) {
                c.setOrangeDays(parseIntArray(json.getJSONArray("orange")));
            }
            if (json.has("green") && !json.isNull("green")) {
                c.setGreenDays(parseIntArray(json.getJSONArray("green")));
            }
            if (json.has("pink") && !json.isNull("pink")) {
                c.setPinkDays(parseIntArray(json.getJSONArray("pink")));
            }
            if (json.has("love") && !json.isNull("love")) {
                c.setLoveDays(parseIntArray(json.getJSONArray("love")));
            }
            if (json.has("ovulation") && !json.isNull("ovulation")) {
                c.setOvulationDays(parseIntArray(json.getJSONArray("ovulation")));
            }
            if (json.has("state") && !json.isNull("state")) {
                // Only the number 1 maps to true; 0 or any other value gives false.
                c.setStateFlag(json.getInt("state") == 1);
            }
            if (json.has("recorded") && !json.isNull("recorded")) {
                c.setRecordedDays(parseIntArray(json.getJSONArray("recorded")));
            }

            // "profiles" is read only when it is a JSON object; a value of any other type is
            // ignored without error.
            if(json.has("profiles") && !json.isNull("profiles")) {
                Object array = json.get("profiles");
                if ((array instanceof JSONObject)) {
                    JSONObject profiles = (JSONObject) array;
                    if (profiles.has("ppreg_makelove") && !profiles.isNull("ppreg_makelove")) {
                        // The flag is true only for the exact string "Y", since TextUtils.equals
                        // is case-sensitive; "y" or "N" both give false.
                        c.setMakeLove(TextUtils.equals("Y", profiles.getString("ppreg_makelove")));
                    }
                    if (profiles.has("ppreg_pregnant") && !profiles.isNull("ppreg_pregnant")) {
                        c.setPregnant(TextUtils.equals("Y", profiles.getString("ppreg_pregnant")));
                    }

                    if (profiles.has("ppreg_menstruate") && !profiles.isNull("ppreg_menstruate")) {
                        c.setMenstruating(TextUtils.equals("Y",
                                profiles.getString("ppreg_menstruate")));
                    }
                    // Free-text measurements and notes are stored exactly as the JSON strings hold
                    // them.
                    if (profiles.has("ppreg_bbt") && !profiles.isNull("ppreg_bbt")) {
                        c.setBbt(profiles.getString("ppreg_bbt"));
                    }
                    if (profiles.has("ppreg_leucorrhea") && !profiles.isNull("ppreg_leucorrhea")) {
                        c.setLeucorrhea(profiles.getString("ppreg_leucorrhea"));
                    }
                    if (profiles.has("ppreg_uncomfortableness")
                            && !profiles.isNull("ppreg_uncomfortableness")) {
                        c.setUncomfortableness(profiles.getString("ppreg_uncomfortableness"));
                    }
                    if (profiles.has("ppreg_plsz") && !profiles.isNull("ppreg_plsz")) {
                        c.setOvulationTestStrip(profiles.getString("ppreg_plsz"));
                    }
                    if (profiles.has("ppreg_hcg") && !profiles.isNull("ppreg_hcg")) {
                        c.setHcg(profiles.getString("ppreg_hcg"));
                    }
                    if (profiles.has("ppreg_remark") && !profiles.isNull("ppreg_remark")) {
                        c.setRemark(profiles.getString("ppreg_remark"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Same as the two-argument form, always building a new instance.
     */
    public static CycleCalendar fromJson(JSONObject json) {
        return fromJson(json, null);
    }

    /**
     * Only the day of month is read, so the Calendar's month and year play no part. Red beats
     * orange, which beats pink, and any other day is Safe; the green, love and ovulation arrays
     * are not consulted. For example, day 14 listed in both orange and pink returns Ovulation.
     */
    public DayType dayType(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DayType type = DayType.Safe;
        if (contains(getRedDays(), day)) {
            type = DayType.Menstruation;
        } else if (contains(getOrangeDays(), day)) {
            type = DayType.Ovulation;
        } else if (contains(getPinkDays(), day)) {
            type = DayType.PredictMenstruation;
        }

        return type;
    }

    @Override
    public String toString() {
        // Goes through the getters, so printing an instance also triggers the lazy recorded-day
        // split.
        return "menstruation:" + Arrays.toString(getRedDays()) + "\nlove:" + Arrays.toString(getLoveDays())
                + "\npredict:" + Arrays.toString(getPinkDays()) + "\nmenstruation recorded:"
                + Arrays.toString(getMenstruationRecordedDays()) + "\nnon recorded:"
                + Arrays.toString(getNonRecordedDays());
    }

    /**
     * A null array gives null and an empty array gives a zero-length int array. getInt throws
     * JSONException for an element it can't read as an int, which propagates to the catch in
     * fromJson.
     */
    private static int[] parseIntArray(JSONArray jsonArray) throws JSONException {
        int[] data = null;
        if (jsonArray == null) {
            return null;
        }
        data = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            data[i] = jsonArray.getInt(i);
        }
        return data;
    }
}
