/*
 * Holds one day's pregnancy-tracking note (cycle, basal temperature, pregnancy probability, fetal
 * size and week) as an ORMLite-persisted row, and builds it from a JSONObject. create makes a
 * fresh instance and passes it to parse, which copies each recognised JSON key into its field
 * through the setter. Setter rules, such as the 40-week cap in setWeek, therefore also apply to
 * parsed data. Keys that are absent or JSON null leave the field at its Java default of 0 or null.
 * getPregnancyProbability turns the stored probability level into a Chinese display label.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import java.io.Serializable;

import org.json.JSONObject;

public class DailyNote extends BaseIdDatabaseContent implements Serializable {

    /**
     * Codes for the state field. Neither setState nor parse checks values against them, so any int
     * is stored as given.
     */
    public static final int STATE_PRE = 0;
    public static final int STATE_PREGNANCY = 1;
    public static final int STATE_CHILD_BEAR = 2;

    @DatabaseField
    private int state;// 状态
    /**
     * Filled by parse from the JSON key "pprep_state".
     */
    @DatabaseField
    private int prepState;
    /**
     * Filled from the JSON key "from_menses" and kept as the raw string; it is not parsed into a
     * date.
     */
    @DatabaseField
    private String fromMenstruation;// 最近月经
    /**
     * Filled from the JSON key "from_op" as a raw string.
     */
    @DatabaseField
    private String fromOp;
    @DatabaseField
    private String bbt;// 基础体温
    /**
     * Levels 1 to 4 are turned into labels by getPregnancyProbability. Any other value, including
     * the default 0 left when the JSON lacks the key, reads as unknown.
     */
    @DatabaseField
    private int probability;// 怀孕概率等级
    /**
     * Filled from the JSON key "from_pre".
     */
    @DatabaseField
    private int fromPre;
    @DatabaseField
    private String babyWeight;//胎儿重量
    @DatabaseField
    private String babyTall;//胎儿身高
    @DatabaseField
    private String babyDesc;//胎儿描述
    /**
     * parse reads no key into this field, so a note built by create has a null gender until
     * setBabyGender is called.
     */
    @DatabaseField
    private String babyGender;//胎儿性别
    @DatabaseField
    private String tip;//提示
    @DatabaseField
    private int year;// 年
    @DatabaseField
    private int month;// 月
    /**
     * Filled from the JSON key "subday".
     */
    @DatabaseField
    private int subDay;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String url;
    /**
     * Filled from the JSON key "birthday" and kept as a string.
     */
    @DatabaseField
    private String birthDay;
    @DatabaseField
    private int day;// 日
    /**
     * Filled from the JSON key "total_month".
     */
    @DatabaseField
    private int totalMonth;
    /**
     * Filled from the JSON key "return_week". Unlike week, it has no cap.
     */
    @DatabaseField
    private int returnWeek;
    /**
     * setWeek caps this at 40. Values below that, including 0 and negatives, are stored unchanged.
     */
    @DatabaseField
    private int week;//总周
    @DatabaseField
    private String description;
    @DatabaseField
    private String image;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPrepState() {
        return prepState;
    }

    public void setPrepState(int prepState) {
        this.prepState = prepState;
    }

    public String getFromMenstruation() {
        return fromMenstruation;
    }

    public void setFromMenstruation(String fromMenstruation) {
        this.fromMenstruation = fromMenstruation;
    }

    public String getFromOp() {
        return fromOp;
    }

    public void setFromOp(String fromOp) {
        this.fromOp = fromOp;
    }

    public String getBbt() {
        return bbt;
    }

    public void setBbt(String bbt) {
        this.bbt = bbt;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    public int getWeek() {
        return week;
    }

    /**
     * 超过40周，显示40周
     *
     * @param week the week to set
     */
    public void setWeek(int week) {
        // For example, 43 is stored as 40, 40 as 40 and 12 as 12. There is no lower bound.
        this.week = (week > 40 ? 40 : week);
    }

    /**
     * @param year the year to set
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * @return the year
     */
    public int getYear() {
        return year;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getFromPre() {
        return fromPre;
    }

    public void setFromPre(int fromPre) {
        this.fromPre = fromPre;
    }

    public String getBabyWeight() {
        return babyWeight;
    }

    public void setBabyWeight(String babyWeight) {
        this.babyWeight = babyWeight;
    }

    public String getBabyTall() {
        return babyTall;
    }

    public void setBabyTall(String babyTall) {
        this.babyTall = babyTall;
    }

    public String getBabyDesc() {
        return babyDesc;
    }

    public void setBabyDesc(String babyDesc) {
        this.babyDesc = babyDesc;
    }

    public String getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(String babyGender) {
        this.babyGender = babyGender;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getSubDay() {
        return subDay;
    }

    public void setSubDay(int subDay) {
        this.subDay = subDay;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setReturnWeek(int returnWeek) {
        this.returnWeek = returnWeek;
    }

    public int getReturnWeek() {
        return returnWeek;
    }

    public int getTotalMonth() {
        return totalMonth;
    }

    public void setTotalMonth(int totalMonth) {
        this.totalMonth = totalMonth;
    }
    
    /**
     * Copies each recognised key from jsonObject into item through its setter. Every key is
     * guarded on its own, so the JSON may carry any subset of keys, and unknown keys are ignored.
     * Only the instance handed in by create gets the result.
     */
    private static void parse(DailyNote item, JSONObject jsonObject) {
        if (item == null) {
            item = new DailyNote();
        }
        try {
            // has() together with !isNull() skips both missing keys and explicit JSON nulls.
            // Without the guard, getInt on a null value would throw, jump to the catch and skip
            // every key after it.
            if (jsonObject.has("state") && !jsonObject.isNull("state")) {
                item.setState(jsonObject.getInt("state"));
            }
            if (jsonObject.has("month") && !jsonObject.isNull("month")) {
                item.setMonth(jsonObject.getInt("month"));
            }
            if (jsonObject.has("probability") && !jsonObject.isNull("probability")) {
                item.setProbability(jsonObject.getInt("probability"));
            }
            if (jsonObject.has("total_month") && !jsonObject.isNull("total_month")) {
                item.setTotalMonth(jsonObject.getInt("total_month"));
            }
            if (jsonObject.has("subday") && !jsonObject.isNull("subday")) {
                item.setSubDay(jsonObject.getInt("subday"));
            }
            if (jsonObject.has("week") && !jsonObject.isNull("week")) {
                // This goes through setWeek, so a JSON week of 45 is stored as 40.
                item.setWeek(jsonObject.getInt("week"));
            }
            if (jsonObject.has("return_week") && !jsonObject.isNull("return_week")) {
                item.setReturnWeek(jsonObject.getInt("return_week"));
            }
            if (jsonObject.has("day") && !jsonObject.isNull("day")) {
                item.setDay(jsonObject.getInt("day"));
            }
            if (jsonObject.has("year") && !jsonObject.isNull("year")) {
                item.setYear(jsonObject.getInt("year"));
            }
            if (jsonObject.has("from_pre") && !jsonObject.isNull("from_pre")) {
                item.setFromPre(jsonObject.getInt("from_pre"));
            }
            if (jsonObject.has("baby_weight") && !jsonObject.isNull("baby_weight")) {
                item.setBabyWeight(jsonObject.getString("baby_weight"));
            }
            if (jsonObject.has("baby_tall") && !jsonObject.isNull("baby_tall")) {
                item.setBabyTall(jsonObject.getString("baby_tall"));
            }
            if (jsonObject.has("baby_desc") && !jsonObject.isNull("baby_desc")) {
                item.setBabyDesc(jsonObject.getString("baby_desc"));
            }
            if (jsonObject.has("birthday") && !jsonObject.isNull("birthday")) {
                item.setBirthDay(jsonObject.getString("birthday"));
            }
            if (jsonObject.has("url") && !jsonObject.isNull("url")) {
                item.setUrl(jsonObject.getString("url"));
            }
            if (jsonObject.has("image") && !jsonObject.isNull("image")) {
                item.setImage(jsonObject.getString("image"));
            }
            // The JSON key is spelled "pprep_state", and it feeds prepState.
            if (jsonObject.has("pprep_state") && !jsonObject.isNull("pprep_state")) {
                item.setPrepState(jsonObject.getInt("pprep_state"));
            }
            if (jsonObject.has("from_menses") && !jsonObject.isNull("from_menses")) {
                item.setFromMenstruation(jsonObject.getString("from_menses"));
            }
            if (jsonObject.has("from_op") && !jsonObject.isNull("from_op")) {
                item.setFromOp(jsonObject.getString("from_op"));
            }
            if (jsonObject.has("bbt") && !jsonObject.isNull("bbt")) {
                item.setBbt(jsonObject.getString("bbt"));
            }
            // description is read here and again below from the same key. The second read stores
            // the same string, so the result does not change.
            if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                item.setDescription(jsonObject.getString("description"));
            }
            if (jsonObject.has("avatar") && !jsonObject.isNull("avatar")) {
                item.setAvatar(jsonObject.getString("avatar"));
            }
            if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                item.setDescription(jsonObject.getString("description"));
            }
            if (jsonObject.has("tip") && !jsonObject.isNull("tip")) {
                item.setTip(jsonObject.getString("tip"));
            }
            // invalidate is inherited from the base class. It runs only when every read above
            // succeeded, because an exception jumps past it.
            item.invalidate();

        } catch (Exception e) {
            // Any failure, such as a non-numeric "month", ends parsing here. Fields set before the
            // failing key keep their values, later keys are not read and invalidate is skipped.
            // The exception is only printed, so create still returns the partly filled note.
            e.printStackTrace();
        }
    }


    /**
     * Always passes a newly made instance to parse and returns it. It never returns null, even
     * when parsing fails partway.
     */
    public static DailyNote create(JSONObject object) {
        DailyNote item = new DailyNote();
        parse(item, object);
        return item;
    }


    /**
     * Maps the probability level to a label: 1 is low, 2 high, 3 very high, 4 very low, and
     * anything else unknown. The order of the levels does not follow the order of the labels.
     */
    public String getPregnancyProbability() {
        // Examples: probability 4 returns "极低", and probability 0 (the default when the JSON had
        // no probability) falls through every test to "未知".
        return probability == 1 ? "低" : probability == 2 ? "高" : probability == 3 ? "极高" : probability == 4 ? "极低" : "未知";

    }
}
