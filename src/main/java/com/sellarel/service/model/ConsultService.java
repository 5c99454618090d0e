/*
 * Holds one consultation service as a data-binding observable and fills it from JSON. parseList
 * reads the "root" array and sends each element through parse with a fresh instance. parse can
 * also update an existing instance in place, copying only keys that are present and non-null, so
 * fields missing from the JSON keep their earlier values. Most setters call notifyPropertyChanged
 * with a BR id so bound views refresh. Several flags arrive as "Y" or "1" strings or 0/1 ints and
 * are read back through boolean accessors, and a service id of -1 marks a placeholder.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.service.BR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultService extends BaseObservable implements Serializable {

	private int serviceId;
	private String title;
	private String description;
	private String specialty;
	private String summary;
	private String content;
	private String date;
	private String attention;
	private String doctorDesc;
	private String avatar;
	/**
	 * Starts true, so a service whose JSON lacks "subscribed" counts as subscribed.
	 */
	private boolean subscribed = true;
	private int unread;
	private String menu;
	private String url;
	private String openType;
	private String type;

	private String priceUrl;
	private String messageExist;
	private String verifyFlag;

	private String hospital;

	private String department;

	/**
	 * Kept as text: setDigest stores the int from JSON as a string, and isDigest compares it with
	 * "1".
	 */
	@SerializedName("isdigest")
	private String digest;

	@SerializedName("flowernum")
	private int flowerNum;

	@SerializedName("commentnum")
	private int commentNum;

	/**
	 * Raw int from JSON; isJoinVerification treats only the value 1 as true.
	 */
	@SerializedName("join_verification")
	private int joinVerification;

	/**
	 * Defaults to "Y", so isApplying is true until JSON or a setter supplies another value.
	 */
	@SerializedName("applying")
	private String applying = "Y";

	/**
	 * Stays null until parse meets a non-null "free" array, then holds the list built by
	 * Tip.parseList.
	 */
	@SerializedName("free")
	private List<Tip> free;

	@Bindable
	public int getFlowerNum() {
		return flowerNum;
	}

	/**
	 * Bindings listen for BR.flowerCount to pick up this change.
	 */
	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
		notifyPropertyChanged(BR.flowerCount);
	}

	@Bindable
	public int getCommentNum() {
		return commentNum;
	}

	/**
	 * Bindings listen for BR.commentCount to pick up this change.
	 */
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
		notifyPropertyChanged(BR.commentCount);
	}

	public boolean isJoinVerification() {
		return joinVerification == 1;
	}

	public void setJoinVerification(int joinVerification) {
		this.joinVerification = joinVerification;
	}

	@Bindable
	public String getApplying() {
		return applying;
	}

	public void setApplying(String applying) {
		this.applying = applying;
		notifyPropertyChanged(BR.applying);
	}

	/**
	 * Case-insensitive, so "y" also counts; a null value gives false.
	 */
	public boolean isApplying() {
		return "Y".equalsIgnoreCase(getApplying());
	}

	public List<Tip> getFree() {
		return free;
	}

	public void setFree(List<Tip> free) {
		this.free = free;
	}

	/**
	 * True only for the exact text "1"; null or any other value gives false.
	 */
	@Bindable
	public boolean isDigest() {
		return TextUtils.equals(digest, "1");
	}

	public void setDigest(int digest) {
		this.digest = String.valueOf(digest);
	}

	/**
	 * Only parse changes this list, by clearing and refilling the same instance, so a list
	 * obtained earlier from getDoctors shows the new doctors.
	 */
	private List<DoctorInfo> doctors = new ArrayList<>();

	// A non-empty subscribeFlag overrides the stored subscribed state.
	public boolean resolveSubscribed() {
		// The override is written back into subscribed, so later isSubscribed calls see it, but no
		// property-change notification is sent.
		if (!TextUtils.isEmpty(subscribeFlag)) {
			subscribed = TextUtils.equals(subscribeFlag, "Y");
		}
		return subscribed;
	}

	private String subscribeFlag;

	@Bindable
	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
		notifyPropertyChanged(BR.department);
	}

	@Bindable
	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
		notifyPropertyChanged(BR.hospital);
	}

	/**
	 * Boxed, and parse never sets it; getTimestamp turns null into 0L.
	 */
	private Long timestamp;

	@Bindable
	public long getTimestamp() {
		return timestamp == null ? 0L : timestamp;
	}

	@Bindable
	public String getSummary() {
		return summary;
	}

	@Bindable
	public int getServiceId() {
		return serviceId;
	}

	/**
	 * Returns this so setters can be chained, e.g. newWithId-style building with
	 * setServiceId(5).setTitle(...).
	 */
	public ConsultService setServiceId(int serviceId) {
		this.serviceId = serviceId;
		notifyPropertyChanged(BR.serviceId);
		return this;
	}

	/**
	 * Unlike most setters here, this one sends no change notification, and getType is not
	 * bindable.
	 */
	public ConsultService setType(String type) {
		this.type = type;
		return this;
	}

	public String getType() {
		return type;
	}

	@Bindable
	public String getTitle() {
		return title;
	}

	public ConsultService setTitle(String title) {
		this.title = title;
		notifyPropertyChanged(BR.title);
		return this;
	}

	public ConsultService setPriceUrl(String priceUrl) {
		this.priceUrl = priceUrl;
		notifyPropertyChanged(BR.priceUrl);
		return this;
	}

	@Bindable
	public String getPriceUrl() {
		return priceUrl;
	}

	@Bindable
	public String getDescription() {
		return description;
	}

	public ConsultService setDescription(String description) {
		this.description = description;
		notifyPropertyChanged(BR.description);
		return this;
	}

	@Bindable
	public String getSpecialty() {
		return specialty;
	}

	public ConsultService setSpecialty(String specialty) {
		this.specialty = specialty;
		notifyPropertyChanged(BR.specialty);
		return this;
	}

	@Bindable
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		notifyPropertyChanged(BR.content);
	}

	@Bindable
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
		notifyPropertyChanged(BR.date);
	}

	public ConsultService setOpenType(String openType) {
		this.openType = openType;
		notifyPropertyChanged(BR.openType);
		return this;
	}

	@Bindable
	public String getOpenType() {
		return openType;
	}

	public ConsultService setUrl(String url) {
		this.url = url;
		notifyPropertyChanged(BR.url);
		return this;
	}

	@Bindable
	public String getUrl() {
		return url;
	}

	@Bindable
	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		notifyPropertyChanged(BR.attention);
		this.attention = attention;
	}

	public void setDoctorDesc(String doctorDesc) {
		this.doctorDesc = doctorDesc;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Bindable
	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
		notifyPropertyChanged(BR.subscribe);
	}

	@Bindable
	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
		notifyPropertyChanged(BR.unread);
	}

	/**
	 * Without a non-null "root" array the list is empty; a failure midway is printed and the
	 * services parsed before it are returned.
	 */
	public static List<ConsultService> parseList(JSONObject jsonObject) {
		List<ConsultService> list = new ArrayList<ConsultService>();
		try {
			if (jsonObject.has("root") && !jsonObject.isNull("root")) {
				JSONArray jsonArray = jsonObject.getJSONArray("root");
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(parseOne(jsonArray.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Passing null makes parse create a new instance for each element.
	 */
	private static ConsultService parseOne(JSONObject jsonObject) {
		return parse(jsonObject, null);
	}

	/**
	 * Pass null to get a new instance, or pass an existing one to merge into; the same object is
	 * returned either way. An exception such as a value of the wrong type is printed: the keys
	 * read before it stay set, and the keys after it are skipped.
	 */
	public static ConsultService parse(JSONObject jsonObject,
			ConsultService consultService) {
		if (consultService == null) {
			consultService = new ConsultService();
		}

		try {
			if (jsonObject.has("serviceid") && !jsonObject.isNull("serviceid")) {
				consultService.setServiceId(jsonObject.getInt("serviceid"));
			}
			if (jsonObject.has("title") && !jsonObject.isNull("title")) {
				consultService.setTitle(jsonObject.getString("title"));
			}
			if (jsonObject.has("description")
					&& !jsonObject.isNull("description")) {
				consultService.setDescription(jsonObject
						.getString("description"));
			}
			if (jsonObject.has("specialty") && !jsonObject.isNull("specialty")) {
				consultService.setSpecialty(jsonObject.getString("specialty"));
			}
			if (jsonObject.has("attention") && !jsonObject.isNull("attention")) {
				consultService.setAttention(jsonObject.getString("attention"));
			}
			if (jsonObject.has("price_url") && !jsonObject.isNull("price_url")) {
				consultService.setPriceUrl(jsonObject.getString("price_url"));
			}

			if (jsonObject.has("doctor_desc")
					&& !jsonObject.isNull("doctor_desc")) {
				consultService.setDoctorDesc(jsonObject
						.getString("doctor_desc"));
			}
			if (jsonObject.has("avatar") && !jsonObject.isNull("avatar")) {
				consultService.setAvatar(jsonObject.getString("avatar"));
			}
			if (jsonObject.has("subscribed")
					&& !jsonObject.isNull("subscribed")) {
				// Only the exact, case-sensitive string "Y" means subscribed; any other value,
				// including "y", sets it to false.
				consultService.setSubscribed(TextUtils.equals("Y",
						jsonObject.getString("subscribed")));
			}
			if (jsonObject.has("unread") && !jsonObject.isNull("unread")) {
				consultService.setUnread(jsonObject.getInt("unread"));
			}
			if (jsonObject.has("menu") && !jsonObject.isNull("menu")) {
				consultService.setMenu(jsonObject.getString("menu"));
			}
			if (jsonObject.has("url") && !jsonObject.isNull("url")) {
				consultService.setUrl(jsonObject.getString("url"));
			}
			if (jsonObject.has("type") && !jsonObject.isNull("type")) {
				consultService.setType(jsonObject.getString("type"));
			}
			if (jsonObject.has("opentype") && !jsonObject.isNull("opentype")) {
				consultService.setOpenType(jsonObject.getString("opentype"));
			}

			// When DoctorInfo returns a list, it replaces the doctors contents and doctorNum is
			// set to its size, so the two stay in step; a null result leaves both unchanged.
			if (jsonObject.has("doctor") && !jsonObject.isNull("doctor")) {
				List<DoctorInfo> doctors = DoctorInfo
						.listFromJson(jsonObject.getJSONArray("doctor"));
				if (doctors != null) {
					consultService.doctors.clear();
					consultService.doctors.addAll(doctors);
					consultService.notifyPropertyChanged(BR.doctorList);
					consultService.setDoctorNum(consultService.doctors.size());
				}
			}

			if (jsonObject.has("content") && !jsonObject.isNull("content")) {
				consultService.setContent(jsonObject.getString("content"));
			}

			if (jsonObject.has("date") && !jsonObject.isNull("date")) {
				consultService.setDate(jsonObject.getString("date"));
			}

			if (jsonObject.has("hospital") && !jsonObject.isNull("hospital")) {
				consultService.setHospital(jsonObject.getString("hospital"));
			}

			if (jsonObject.has("department")
					&& !jsonObject.isNull("department")) {
				consultService.setDepartment(jsonObject.getString("department"));
			}

			if (jsonObject.has("message_exist")
					&& !jsonObject.isNull("message_exist")) {
				consultService.setMessageExist(jsonObject
						.getString("message_exist"));
			}

			if (jsonObject.has("free") && !jsonObject.isNull("free")) {
				// Tip.parseList gets the whole object and the key and looks up the array itself.
				consultService.setFree(Tip.parseList("free",  jsonObject));
			}

			if (jsonObject.has("commentnum")
					&& !jsonObject.isNull("commentnum")) {
				consultService.setCommentNum(jsonObject.getInt("commentnum"));
			}

			if (jsonObject.has("flowernum") && !jsonObject.isNull("flowernum")) {
				consultService.setFlowerNum(jsonObject.getInt("flowernum"));
			}

			if (jsonObject.has("applying") && !jsonObject.isNull("applying")) {
				consultService.setApplying(jsonObject.getString("applying"));
			}

			if (jsonObject.has("join_verification")
					&& !jsonObject.isNull("join_verification")) {
				consultService.setJoinVerification(jsonObject
						.getInt("join_verification"));
			}

			if (jsonObject.has("isdigest") && !jsonObject.isNull("isdigest")) {
				// isdigest must be numeric in JSON; for example 1 is stored as "1", which isDigest
				// then reads as true.
				consultService.setDigest(jsonObject.getInt("isdigest"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return consultService;
	}

	@Bindable
	public int getDoctorNum() {
		return doctorNum;
	}

	public void setDoctorNum(int doctorNum) {
		this.doctorNum = doctorNum;
		notifyPropertyChanged(BR.doctorNum);
	}

	/**
	 * parse sets this from doctors.size(); otherwise it stays 0 unless setDoctorNum is called.
	 */
	private int doctorNum;

	@Bindable
	public List<DoctorInfo> getDoctors() {
		return doctors;
	}

	@Bindable
	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
		notifyPropertyChanged(BR.menu);
	}

	/**
	 * Builds an empty service whose id is PLACEHOLDER_SERVICEID, the value isPlaceholder checks
	 * for.
	 */
	public static ConsultService newPlaceholder() {
		ConsultService service = new ConsultService();
		service.setServiceId(ConsultService.PLACEHOLDER_SERVICEID);
		return service;
	}

	public static ConsultService newWithId(int serviceId) {
		ConsultService service = new ConsultService();
		service.setServiceId(serviceId);
		return service;
	}

	/**
	 * Case-insensitive match on "Y"; null gives false.
	 */
	public boolean isMessageExist() {
		return "Y".equalsIgnoreCase(getMessageExist());
	}

	@Bindable
	public String getMessageExist() {
		return messageExist;
	}

	public void setMessageExist(String messageExist) {
		this.messageExist = messageExist;
		notifyPropertyChanged(BR.msgExist);
	}

	/**
	 * True only for the exact, case-sensitive "Y"; null gives false.
	 */
	public boolean isVerified() {
		return TextUtils.equals("Y", verifyFlag);
	}

	public boolean isPlaceholder() {
		return getServiceId() == PLACEHOLDER_SERVICEID;
	}

	// Joins description and specialty with "。", dropping a trailing "." or "。" from the description.
	public String getHospitalAndDepartment() {
		String hosptial = getDescription();
		String department = getSpecialty();
		String result = "";

		// When one side is empty the other is returned unchanged with no separator; when both are
		// empty the result is "".
		if (StringUtils.isEmpty(hosptial)) {
			if (StringUtils.isEmpty(department)) {
				result = "";
			} else {
				result = department;
			}
		} else {
			if (StringUtils.isEmpty(department)) {
				result = hosptial;
			} else {
				// At most one trailing stop is removed. Example: "City Hospital." with
				// "Cardiology" gives "City Hospital。Cardiology", and "Ward" with "ICU" gives
				// "Ward。ICU".
				int lenhth = hosptial.length();
				char c = hosptial.charAt(lenhth - 1);
				if (c == '.' || c == '。') {
					hosptial = hosptial.substring(0, lenhth - 1);
				}
				result = hosptial + "。" + department;
			}
		}

		return result;
	}

	/**
	 * Any service whose id equals -1 counts as a placeholder for isPlaceholder, however it was
	 * built.
	 */
	public static final int PLACEHOLDER_SERVICEID = -1;

}
