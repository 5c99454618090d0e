/*
 * Builds a payment order request on top of AccessRequestAssembler. Its tradeid, sign_data,
 * paytype, type, price and data fields carry JsonField annotations. The enums turn pay types,
 * order types and gift types into the integer codes stored in payType and type. The data field
 * holds a JSON object as text and is the state that most setters and getters share. Each data
 * setter parses the current text, or starts empty, puts its keys and writes the text back, so
 * successive calls add to one object. getServiceId, getDataId and getContent parse the same text
 * to read keys back.
 */
package com.sellarel.mcloud.data.bean.java;

import com.sellarel.framework.network.JsonField;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Order extends AccessRequestAssembler {
	/**
	 * Integer codes that setPayType(PayType) stores in payType: Cloud is 0, WeChatPay is 1 and
	 * AliPay is 2.
	 */
	public enum PayType {
		Cloud(0), WeChatPay(1), AliPay(2);

		private int origin;

		private PayType(int type) {
			origin = type;
		}

		public int getOrigin() {
			return origin;
		}
	}
	public enum GiftType{
		/**
		 * Its only constant is Flower(1). setFlowerData takes an int, so callers pass getType().
		 */
		Flower(1),;
		private int type;
		private GiftType(int type){
			this.type = type;
		}
		public int getType(){
			return this.type;
		}
	}
	/**
	 * Integer codes stored in the type field by setType(OrderType). There is no code 4.
	 */
	public enum OrderType {
		TimeLimit(1), Combo(2), TopUp(3), Instant(5), FaceService(6), Recipe(
				7), Monthly(8), Visit(9), Tel(10),Flower(11);

		private int origin;

		private OrderType(int origin) {
			this.origin = origin;
		}

		public int getOrigin() {
			return origin;
		}
	}

	@JsonField(name = "tradeid")
	private String tradeId;

	@JsonField(name = "sign_data")
	private String signData;

	@JsonField(name = "paytype", ignoreEmpty = true)
	private int payType;

	@JsonField(ignoreEmpty = true)
	private int type;

	@JsonField(ignoreEmpty = true)
	private float price;

	/**
	 * JSON object text that grows through the data setters. Keys set by earlier calls stay unless
	 * a later call puts the same key.
	 */
	@JsonField
	private String data;

	/**
	 * imageUrl, desc and consultUrl have no JsonField annotation and are only set and read
	 * locally.
	 */
	private String imageUrl;

	private String desc;

	private String consultUrl;

	public Order setDesc(String desc) {
		this.desc = desc;
		return this;
	}

	/**
	 * 对价格保留两位小数，四舍五入处理
	 */
	public String getDisplayPrice() {
		// Uses the default locale's pattern, so grouping and the decimal separator follow that
		// locale. Trailing zeros are dropped: 3.0 gives "3" and 2.5 gives "2.5", not "2.50".
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		return decimalFormat.format(price);
	}

	public String getDesc() {
		return desc;
	}

	public String getTradeId() {
		return tradeId;
	}

	public Order setTradeId(String tradeId) {
		this.tradeId = tradeId;
		return this;
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * A null PayType leaves the current payType unchanged.
	 */
	public Order setPayType(PayType payType) {
		if (payType != null) {
			this.payType = payType.getOrigin();
		}
		return this;
	}

	public Order setPayType(int refPayType) {
		this.payType = refPayType;
		return this;
	}

	/**
	 * 设置与服务类型相对应的信息
	 * 
	 * @param orderType
	 * @return 返回订单对象
	 */
	public Order setType(int orderType) {
		this.type = orderType;
		return this;
	}

	/**
	 * A price of zero or less counts as invalid.
	 */
	public boolean isPriceValid() {
		return getPrice() > 0;
	}

	public int getType() {
		return type;
	}

	public Order setType(OrderType orderType) {
		if (orderType != null) {
			this.type = orderType.getOrigin();
		}
		return this;
	}

	public float getPrice() {
		return price;
	}

	public Order setPrice(float price) {
		this.price = price;
		return this;
	}

	public String getSignData() {
		return signData;
	}

	/**
	 * A null object leaves signData as it is, while the String overload stores whatever it is
	 * given, including null.
	 */
	public Order setSignData(JSONObject object) {
		if (object != null) {
			this.signData = object.toString();
		}
		return this;
	}

	public Order setSignData(String orderSignData) {
		this.signData = orderSignData;
		return this;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setConsultUrl(String consultUrl) {
		this.consultUrl = consultUrl;
	}

	public String getConsultUrl() {
		return consultUrl;
	}

	// 有可能是JSONObject
	public String getData() {
		return data;
	}

	public Order setData(String data) {
		this.data = data;
		return this;
	}

	@Override
	public String toString() {
		// Labels tradeId as out_trade_no, and the output has no trailing comma after data.
		StringBuilder builder = new StringBuilder();
		builder.append("out_trade_no:");
		builder.append(getTradeId());
		builder.append(",");

		builder.append("pay_type:");
		builder.append(getPayType());
		builder.append(",");

		builder.append("order_type:");
		builder.append(getType());
		builder.append(",");

		builder.append("price:");
		builder.append(getPrice());
		builder.append(",");

		builder.append("sign_data:");
		builder.append(getSignData());
		builder.append(",");

		builder.append("data:");
		builder.append(getData());

		return builder.toString();
	}

	/**
	 * If data is not valid JSON, the JSONException is caught and data keeps its old text. For
	 * example, data {"msgtype":2} with setDataId("7") becomes an object holding both msgtype 2 and
	 * dataid "7".
	 */
	public Order setDataId(String dataId) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("dataid", dataId);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	public Order setMessageType(int messageType) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("msgtype", messageType);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setSyncId(int syncId) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("syncid", syncId);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;

	}

	/**
	 * Shares the serviceid key with setMonthData, so whichever call comes last sets the value.
	 */
	public Order setServiceId(int serviceId) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("serviceid", serviceId);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;

	}

	/**
	 * org.json's put with a null value removes the key, so setContent(null) deletes any earlier
	 * content.
	 */
	public Order setContent(String content) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("content", content);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Writes the same content key as setContent, replacing it, and adds attachment next to it.
	 */
	public Order setOrderData(String content, String attachment) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("content", content);
			object.put("attachment", attachment);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Puts month and serviceid together. The serviceid it writes is what getServiceId later
	 * returns.
	 */
	public Order setMonthData(int month, int serviceId) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("month", month);
			object.put("serviceid", serviceId);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 服务包id
	 */
	public int getServiceId() {
		// Returns -1 when data is null, has no serviceid, or holds a value that cannot be read as
		// an int. A null data parses as an empty object, so getInt throws and the default is kept.
		int serviceid = -1;

		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			serviceid = object.getInt("serviceid");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return serviceid;
	}

	/**
	 * 即时服务数据id
	 */
	public String getDataId() {
		// Returns null when data is null or lacks dataid, since getString throws and the exception
		// is caught.
		String dataid = null;

		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			dataid = object.getString("dataid");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataid;
	}

	/**
	 * 即时服务内容
	 */
	public String getContent() {
		// Reads back the content key written by setContent or setOrderData, and returns null when
		// it is missing.
		String desc = null;

		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			desc = object.getString("content");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return desc;
	}
	/**
	 * Stores the close time as a long under closetime without changing its unit.
	 */
	public Order setCloseTime(long closeTime) {
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("closetime", closeTime);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	/**
	 * Puts messageid, gifttype and giftnum into data in one call. A GiftType code such as Flower's
	 * 1 goes into gifttype.
	 */
	public Order setFlowerData(int messageId,int giftType,int giftNum){
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("messageid", messageId);
			object.put("gifttype", giftType);
			object.put("giftnum", giftNum);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Stores the date under face_date as the string it is given, with no parsing or format check.
	 */
	public Order setFaceDate(String faceDate){
		try {
			JSONObject object = null;
			if (getData() == null) {
				object = new JSONObject();
			} else {
				object = new JSONObject(getData());
			}

			object.put("face_date", faceDate);

			setData(object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

}
