/*
 * Stores one measurement type's rule list as raw JSON text in an ORMLite row. parse turns that
 * text into RuleItem objects keyed by measureType. isSameRecord treats two rules as the same
 * record when their measure types match.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.java.RuleItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一类测量的状态规则（由RuleCache保存与读取）：measureRule为该类型的规则项JSON数组，
 * 每项有条件组conds、状态state、结果文字与状态图片。
 */
public class Rule extends BaseIdDatabaseObject<Integer> {

	@DatabaseField(columnName = "measure_type")
	private String measureType;

	@DatabaseField(columnName = "measure_rule")
	private String measureRule;

	public String getMeasureType() {
		return measureType;
	}

	public void setMeasureType(String measureType) {
		this.measureType = measureType;
	}

	public String getMeasureRule() {
		return measureRule;
	}

	public void setMeasureRule(String measureRule) {
		this.measureRule = measureRule;
	}

	/**
	 * 解析出该类型的规则项：{measureType: [规则项...]}；规则文字不是JSON数组时规则项为空。
	 */
	public Map<String, List<RuleItem>> parse() {
		List<RuleItem> items = new ArrayList<RuleItem>();
		if (measureRule != null && measureRule.length() > 0) {
			try {
				// Each element must be a JSON object; getJSONObject throws otherwise, and that
				// lands in the catch below.
				JSONArray array = new JSONArray(measureRule);
				for (int i = 0; i < array.length(); i++) {
					items.add(new RuleItem(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				// Any parse failure discards the items already added, so the result is all or
				// nothing. If the third element is bad, the list ends empty rather than holding
				// two items.
				items.clear();
			}
		}
		Map<String, List<RuleItem>> map = new HashMap<String, List<RuleItem>>();
		// The map holds exactly one entry, keyed by measureType even when that is null.
		map.put(measureType, items);
		return map;
	}

	@Override
	public boolean isSameRecord(Object another) {
		// A null measureType never matches, not even another rule whose type is also null.
		return another instanceof Rule && measureType != null && measureType.equals(((Rule) another).measureType);
	}
}
