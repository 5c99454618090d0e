/*
 * A stored record of one day's pregnancy or menstrual-cycle data, filled from a server JSON object
 * by createPrgnantData, which calls parse to copy known keys into fields and then calls
 * invalidate. Almost every field is kept as text, and the int getters convert it on each read. If
 * the text is missing or not an integer, they fall back to 0, or -1 for subday. Two coded fields
 * are turned into enums on read: the state string into State and the prepState int into PreState.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import java.io.Serializable;

import org.json.JSONObject;

public class PregnantData extends BaseIdDatabaseContent implements Serializable {

	private static final long serialVersionUID = -4771487056192461923L;

	public static final String TAG = "PregnantDataInfo";

	@DatabaseField
	private String week;
	@DatabaseField
	private String day;
	@DatabaseField
	private String babyWeight;
	@DatabaseField
	private String babyTall;
	@DatabaseField
	private String babyDesc;
	@DatabaseField
	private String preborn;
	@DatabaseField
	private String momDesc;
	@DatabaseField
	private String url;
	@DatabaseField
	private String image;
	@DatabaseField
	private String birthday;
	@DatabaseField
	private String year;
	@DatabaseField
	private String month;
	// 当前时间距离怀孕时间的时间差为
	@DatabaseField
	private String subday;
	@DatabaseField
	private String date;
	@DatabaseField
	private int prepState;
	@DatabaseField
	private String fromMenses;
	@DatabaseField
	private String fromOp;
	@DatabaseField
	private String bbt;
	@DatabaseField
	private String description;

	public void setDay(String day) {
		this.day = day;
	}

	public PreState getPrepState() {
		// Codes map as 1 Safety, 2 OvulationDuration, 3 OvulationDate, 4 Menstruation and 5
		// PredictMenstruation, the same values as the STATE_ int constants below. Any other value,
		// including the default 0, gives Unknown.
		return (prepState == 4 ? PreState.Menstruation : prepState == 3 ? PreState.OvulationDate : prepState == 2 ? PreState.OvulationDuration
				: prepState == 1 ? PreState.Safety : prepState == 5 ? PreState.PredictMenstruation : PreState.Unknown);
	}

	public void setPrepState(int prep_state) {
		this.prepState = prep_state;
	}

	public String getFromMenses() {
		return fromMenses;
	}

	public void setFromMenses(String from_menses) {
		this.fromMenses = from_menses;
	}

	public String getFromOp() {
		return fromOp;
	}

	public void setFromOp(String from_op) {
		this.fromOp = from_op;
	}

	public String getBbt() {
		return bbt;
	}

	public void setBbt(String bbt) {
		this.bbt = bbt;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only the baby, mother-text, url, image and birthday fields are printed. State, date,
		// month, year and the cycle fields are left out.
		sb.append("[week:").append(week).append("][day:").append(day).append("][preborn:").append(preborn).append("][babyWeight:").append(babyWeight)
				.append("][babyTall:").append(babyTall).append("][babyDesc:").append(babyDesc).append("][momDesc:").append(momDesc).append("][url:").append(url)
				.append("][image:").append(image).append("][birthday:").append(birthday).append("]");
		return sb.toString();
	}

	/**
	 * Text codes stored in the state field and compared in getState, which matches them exactly,
	 * so " 1" or "01" match nothing.
	 */
	public static final String STATE_PREPARE_PREGNANT = "0";
	public static final String STATE_PREGNANT = "1";
	public static final String STATE_TEACH_BABY = "2";

	@DatabaseField
	private String state;

	public State getState() {
		// A null or unrecognised code falls back to PREGNANCY, so "3" reads as pregnant. "0" gives
		// PRE_PREGNANT and "2" gives CHILD_REARING.
		return state == null ? State.PREGNANCY : state.equals(STATE_PREPARE_PREGNANT) ? State.PRE_PREGNANT : state.equals(STATE_PREGNANT) ? State.PREGNANCY
				: state.equals(STATE_TEACH_BABY) ? State.CHILD_REARING : State.PREGNANCY;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getMonth() {
		int monthNum = 0;
		// A null month makes Integer.valueOf throw NumberFormatException, which is swallowed. For
		// example "7" returns 7, while null or "7a" returns 0.
		try {
			monthNum = Integer.valueOf(month);
		} catch (Exception e) {
		}
		return monthNum;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getSubday() {
		return subday;
	}

	public int getIntSubDay() {
		// -1 rather than 0 is the fallback, so a missing or non-numeric subday can be told apart
		// from a difference of zero days.
		int daySub = -1;

		try {
			daySub = Integer.valueOf(subday);
		} catch (Exception e) {
		}
		return daySub;
	}

	public void setSubday(String subday) {
		this.subday = subday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Unlike the other setters, this one returns the instance so calls can be chained.
	 */
	public PregnantData setYear(String year) {
		this.year = year;
		return this;
	}

	/**
	 * Returns 0 when year is missing or not numeric.
	 */
	public int getYear() {
		int y = 0;

		try {
			y = Integer.valueOf(year);
		} catch (Exception e) {
		}
		return y;
	}

	public String getWeek() {
		return week;
	}

	public int getIntWeek() {
		int w = 0;

		try {
			w = Integer.valueOf(week);
		} catch (Exception e) {
		}
		return w;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public int getDay() {
		int d = 0;

		try {
			d = Integer.valueOf(day);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * Stores the number as decimal text, so getDay returns the same value; for example, 12 is
	 * stored as "12".
	 */
	public void setDay(int withdraw_day) {
		day = String.valueOf(withdraw_day);
	}

	public String getPreborn() {
		return preborn;
	}

	public int getIntPreBorn() {
		int preBorn = 0;
		// Empty or null text skips parsing and gives 0. Non-numeric text prints a stack trace and
		// also gives 0.
		if (!TextUtils.isEmpty(preborn)) {
			try {
				preBorn = Integer.valueOf(preborn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return preBorn;
	}

	public void setPreborn(String preborn) {
		this.preborn = preborn;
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

	public String getMomDesc() {
		return momDesc;
	}

	public void setMomDesc(String momDesc) {
		this.momDesc = momDesc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	private static void parse(PregnantData d, JSONObject json) {

		try {
			// getString throws if "state" is absent. The catch below then leaves every other field
			// unset and skips invalidate. The keys are read in order, so an exception at any later
			// key keeps the fields already assigned and drops the rest.
			d.state = json.getString("state");

			if (json.has("year") && !json.isNull("year"))
				d.year = json.getString("year");

			if (json.has("month"))
				d.month = json.getString("month");

			if (json.has("year") && !json.isNull("year"))
				d.year = json.getString("year");

			if (json.has("subday"))
				d.subday = json.getString("subday");

			if (json.has("week"))
				d.week = json.getString("week");

			if (json.has("day"))
				d.day = json.getString("day");

			// The JSON key from_pre fills the preborn field.
			if (json.has("from_pre"))
				d.preborn = json.getString("from_pre");

			if (json.has("baby_weight")) {
				d.babyWeight = json.getString("baby_weight");
			}
			if (json.has("baby_tall")) {
				d.babyTall = json.getString("baby_tall");
			}
			if (json.has("baby_desc"))
				d.babyDesc = json.getString("baby_desc");

			if (json.has("birthday"))
				d.birthday = json.getString("birthday");

			if (json.has("mom_desc"))
				d.momDesc = json.getString("mom_desc");

			// url and image are assigned only when the value is non-null, so a JSON null keeps the
			// field's current value.
			if (json.has("url") && !json.isNull("url"))
				d.url = json.getString("url");

			if (json.has("image") && !json.isNull("image"))
				d.image = json.getString("image");
			if (json.has("date"))
				d.date = json.getString("date");
			// The key read is "pprep_state". getInt throws on a value it cannot convert, which
			// aborts from_menses, from_op, bbt, description and the invalidate call.
			if (json.has("pprep_state")) {
				d.prepState = json.getInt("pprep_state");
			}
			if (json.has("from_menses")) {
				d.fromMenses = json.getString("from_menses");
			}
			if (json.has("from_op")) {
				d.fromOp = json.getString("from_op");
			}
			if (json.has("bbt")) {
				d.bbt = json.getString("bbt");
			}
			if (json.has("description")) {
				d.description = json.getString("description");
			}

			// Reached only after every key has been read without an exception.
			d.invalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum State {
		PRE_PREGNANT, PREGNANCY, CHILD_REARING
	}

	/**
	 * Int codes for prepState, matching the mapping in getPrepState.
	 */
	public static final int STATE_UNKNOWN = 0;
	/** 安全期 **/
	public static final int STATE_SAFETY = 1;
	/** 排卵期跨度 **/
	public static final int STATE_OVULATION_PERIOD = 2;
	/** 排卵日 **/
	public static final int STATE_OVULATION_DATE = 3;
	/** 经期 **/
	public static final int STATE_MENSTRUATION = 4;
	/** 预测经期 **/
	public static final int STATE_PREDICT_MENSTRUATION = 5;

	public enum PreState {

		/**
		 * Each constant's label is returned by toString, so printing a PreState shows the Chinese
		 * text rather than the constant name.
		 */
		Unknown("未知"), Safety("安全期"), OvulationDuration("排卵期"), OvulationDate("排卵日"), Menstruation("经期"), PredictMenstruation("预测经期");

		private String name;

		private PreState(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Always returns a new instance, even when parsing fails. In that case its fields may be
	 * partly filled or all left at their defaults.
	 */
	public static PregnantData createPrgnantData(JSONObject data) {
		PregnantData pd = new PregnantData();
		parse(pd, data);
		return pd;
	}
}
