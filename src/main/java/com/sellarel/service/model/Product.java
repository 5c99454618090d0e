/*
 * Describes one purchasable service entry as a data-binding observable and builds it from JSON.
 * parseList reads the "root" array and passes each element, with a new Product, to parse. parse
 * copies keys only when present and non-null and hands any "ext" object to ServiceDetail.fromJson.
 * getOrderType compares the type string with the public type constants to pick an order type.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.sellarel.mcloud.data.bean.java.Order.OrderType;
import com.sellarel.service.BR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends BaseObservable implements Serializable {

	/**
	 * Type strings compared against the type field; getOrderType maps only package, monthly,
	 * recipe, visit and tel to their own order types.
	 */
	public static String faceConsultType = "face_consult";
	public static String instantConsultType = "instant_consult";
	public static String normalConsultType = "normal_consult";
	public static String telConsultType = "tel_consult";
	public static String packageType = "package";
	public static String lockPackageType = "lock_package";
	public static String billType = "bill";
	public static String couponType = "coupon";
	public static String dataType = "data";
	public static String recipeType = "recipe";
	public static String monthlyType = "monthly";
	public static String visitType = "visit";

	private String type;
	private String name;
	private String tip;
	private String url;
	private String imageUrl;
	private String openType;
	private ServiceDetail ext;
	private String permit;

	/**
	 * parse does not set this; only setSequence changes it, and that sends no notification.
	 */
	private int sequence;

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getSequence() {
		return sequence;
	}

	@Bindable
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		notifyPropertyChanged(BR.type);
	}

	/**
	 * Any other type, including null, falls back to OrderType.Combo. For example, "coupon" gives
	 * Combo and "visit" gives Visit.
	 */
	public OrderType getOrderType() {
		return TextUtils.equals(type, packageType) ? OrderType.Combo
				: TextUtils.equals(type, monthlyType) ? OrderType.Monthly
						: TextUtils.equals(type, recipeType) ? OrderType.Recipe
								: TextUtils.equals(type, visitType) ? OrderType.Visit
										: TextUtils.equals(type, telConsultType)?OrderType.Tel
											:OrderType.Combo;
	}

	@Bindable
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		notifyPropertyChanged(BR.name);
	}
	

	@Bindable
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
		notifyPropertyChanged(BR.tip);
	}

	@Bindable
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		notifyPropertyChanged(BR.url);
	}

	@Bindable
	public String getImageUrl() {
		return imageUrl;
	}
	
	/**
	 * True only for the exact "Y". parse writes permit directly, without a setter or notification.
	 */
	public boolean isPermit() {
		return TextUtils.equals("Y", permit);
	}
	

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		notifyPropertyChanged(BR.imgUrl);
	}

	@Bindable
	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
		notifyPropertyChanged(BR.openType);
	}

	public ServiceDetail getExt() {
		return ext;
	}

	public void setExt(ServiceDetail ext) {
		this.ext = ext;
	}

	/**
	 * A missing "root" key or a failing element throws inside the try; the exception is discarded
	 * without logging and the products parsed before it are returned.
	 */
	public static List<Product> parseList(JSONObject jsonObject) {

		List<Product> serviceList = new ArrayList<Product>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("root");
			int arraySize = jsonArray.length();

			JSONObject item = null;
			for (int i = 0; i < arraySize; i++) {
				item = jsonArray.getJSONObject(i);
				Product service = Product.parse(new Product(), item);
				serviceList.add(service);
			}
		} catch (Exception e) {
		}
		return serviceList;
	}

	/**
	 * Unlike the other parsers here, this one lets JSONException reach the caller, so a failing
	 * key leaves the passed-in product partly filled.
	 */
	public static Product parse(Product serviceConsult, JSONObject jsonObject)
			throws JSONException {
		if (serviceConsult == null) {
			serviceConsult = new Product();
		}

		if (jsonObject.has("type") && !jsonObject.isNull("type")) {
			serviceConsult.setType(jsonObject.getString("type"));
		}

		if (jsonObject.has("name") && !jsonObject.isNull("name")) {
			serviceConsult.setName(jsonObject.getString("name"));
		}

		if (jsonObject.has("image_url") && !jsonObject.isNull("image_url")) {
			serviceConsult.setImageUrl(jsonObject.getString("image_url"));
		}

		if (jsonObject.has("open_type") && !jsonObject.isNull("open_type")) {
			serviceConsult.setOpenType(jsonObject.getString("open_type"));
		}

		if (jsonObject.has("tip") && !jsonObject.isNull("tip")) {
			serviceConsult.setTip(jsonObject.getString("tip"));
		}

		if (jsonObject.has("url") && !jsonObject.isNull("url")) {
			serviceConsult.setUrl(jsonObject.getString("url"));
		}
		
		if(jsonObject.has("permit")&& !jsonObject.isNull("permit")){
			serviceConsult.permit = jsonObject.getString("permit");
		}
		
		if(jsonObject.has("ext")&&!jsonObject.isNull("ext")){
			serviceConsult.setExt(ServiceDetail.fromJson(new ServiceDetail(), jsonObject.getJSONObject("ext")));
		}

		return serviceConsult;
	}

}
