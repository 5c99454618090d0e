/*
 * Turns stored rule text into cached classification items and matches measurement readings against
 * them. Rule rows are read and written through an ORMLite DAO. loadIntoCache parses the row for
 * one measure type, or the built-in DEFAULT_RULE text when no row exists, into a static map of
 * RuleItem lists keyed by type. matchItem and getImageUrl only read that map, so a type must be
 * loaded first or both return null. Matching copies the cached items, fills in the reading's
 * values, and returns the first item whose conditions hold.
 */
package com.sellarel.cloud.measure;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.cloud.base.store.BaseCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.data.bean.java.RuleItem;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleCache extends BaseCache<Rule> {

	/**
	 * Static, so every RuleCache instance shares one map; this class only adds or replaces entries
	 * and never removes any.
	 */
	private static Map<String, List<RuleItem>> itemsByType = new HashMap<String, List<RuleItem>>();// 按测量类型缓存的规则项

	/**
	 * Looks up the measure type as a key in DEFAULT_RULE and stores that value as the rule text;
	 * an unknown type throws JSONException inside, which is caught, leaving the rule text as the
	 * empty string.
	 */
	private Rule createDefaultRule(String measureType) {
		Rule rule = new Rule();
		rule.setMeasureType(measureType);

		String result = "";
		try {
			JSONObject json = new JSONObject(DEFAULT_RULE);
			result = json.getString(measureType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rule.setMeasureRule(result);
		return rule;
	}

	@Override
	public List<Rule> read() {
		List<Rule> infos = null;
		try {
			Dao<Rule, Integer> anagramDao;
			anagramDao = (Dao<Rule, Integer>) CloudDatabaseHelper.getInstance().getDao(Rule.class);
			QueryBuilder<Rule, Integer> querrBuilder = anagramDao.queryBuilder();
			PreparedQuery<Rule> queryPreparedStmt = querrBuilder.prepare();
			infos = anagramDao.query(queryPreparedStmt);
		} catch (SQLException e) {
			if (AppConfig.DEBUG) {
				Logger.info("<<<NewRuleCache>>>", e.toString());
			}
		}
		return infos;
	}

	/**
	 * 批量删除数据
	 */
	public void deleteAll() {
		// Deletes row by row through the inherited delete, using whatever read returned; a null or
		// empty result from read deletes nothing.
		List<Rule> originData = read();
		if (!CollectionUtils.isEmpty(originData)) {
			for (Rule rule : originData) {
				delete(rule);
			}
		}
	}

	/**
	 * 根据类型从数据库里查询缓存
	 * 
	 * @param measureType
	 */
	public Rule findRule(String measureType) {
		Rule info = null;
		try {
			Dao<Rule, String> dao;
			dao = (Dao<Rule, String>) CloudDatabaseHelper.getInstance().getDao(Rule.class);
			QueryBuilder<Rule, String> querrBuilder = dao.queryBuilder();
			// Filters on the measure_type column; if several rows share a type, the first one the
			// query returns is used, and null means no row or a database error.
			querrBuilder.where().eq("measure_type", measureType);
			PreparedQuery<Rule> preparedQuery = querrBuilder.prepare();
			List<Rule> listParams = dao.query(preparedQuery);
			if (listParams != null && listParams.size() > 0) {
				info = listParams.get(0);
			}
		} catch (SQLException e) {
			if (AppConfig.DEBUG) {
				Logger.info("<<<NewRuleCache>>>", e.toString());
			}
		}
		return info;
	}

	/**
	 * 将数据库里该类型的规则解析后加载到内存缓存里，没有则使用默认规则，这里会将原来同类型的规则直接覆盖掉
	 * 
	 * @param measureType
	 */
	public void loadIntoCache(String measureType) {
		// putAll only replaces keys present in the freshly parsed map, so entries for other types,
		// and any keys an earlier parse produced that this one does not, stay in the cache.
		Rule rule = findRule(measureType);
		if (rule != null) {
			itemsByType.putAll(rule.parse());
		} else {
			itemsByType.putAll(createDefaultRule(measureType).parse());
		}
	}

	/**
	 * 解析含有多个规则的字符。{"bp":[...], "oxy":[...], ...}
	 * 
	 * @param result
	 */
	public List<Rule> parseRules(String result) {
		// Each top-level key becomes one Rule whose measure type is the key and whose rule text is
		// that key's value as a string. For example, {"bp":[...],"oxy":[...]} yields two rules, bp
		// and oxy. The parameter is reused to hold each value.
		List<Rule> rules = new ArrayList<Rule>();
		try {
			JSONObject json = new JSONObject(result);
			Iterator<String> iterator = json.keys();
			Rule rule;
			String key;
			while (iterator.hasNext()) {
				rule = new Rule();
				key = iterator.next();
				result = json.getString(key);
				rule.setMeasureType(key);
				rule.setMeasureRule(result);
				rule.invalidate();// 设置可更新状态
				rules.add(rule);
			}
		} catch (JSONException e) {
			// json格式错误
			e.printStackTrace();
		}

		// Runs even after a JSON error, so rules built before the error are still flushed, and a
		// string with no usable keys flushes an empty list.
		flush(rules);
		return rules;
	}

	/**
	 * 根据type和state获取其资源地址
	 * 
	 * @param measureType
	 * @param state
	 * @return 若无state对应的项则返回null
	 */
	public String getImageUrl(String measureType, Integer state) {
		// Scans the cached items in order and returns on the first one whose state equals the
		// argument, so a duplicate state resolves to the earlier item. In the default weight rule,
		// state 2 returns the bmi item, not the later item with the same state. Items with a null
		// state are skipped.
		List<RuleItem> items = itemsByType.get(measureType);
		if (items != null) {
			for (RuleItem item : items) {
				if (item.getState() != null && item.getState().compareTo(state) == 0) {
					// imageUrlX is preferred; imageUrl is used only when imageUrlX is null or
					// empty.
					String url = item.getImageUrlX();
					if (TextUtils.isEmpty(url))
						return item.getImageUrl();
					else
						return url;
				}
			}
		}
		return null;
	}

	/**
	 * Classifies one measurement against the cached items for its tag and returns null when that
	 * tag was never loaded or nothing matches.
	 */
	public RuleItem matchItem(BaseMeasureData baseResult) {
		Map<String, String> stateMap = baseResult.getStateMap();
		// toMap is handed the measurement's own state map before matching, so the keys it writes
		// are the ones the condition keys are looked up by.
		baseResult.toMap(stateMap);
		List<RuleItem> itemsCached = itemsByType.get(baseResult.getTag());
		if (itemsCached == null) {
			return null;
		}
		// 对象复制
		List<RuleItem> itemsPrototype = new ArrayList<RuleItem>();
		// Each item is cloned and re-parsed per call, so filling conditions with this reading's
		// values never changes the items held in the shared cache.
		for (RuleItem ruleItem : itemsCached) {
			itemsPrototype.add(ruleItem.cloneSelf());
		}
		for (RuleItem item : itemsPrototype) {
			if (item != null) {
				item.parse();
			}
		}

		// Only weight readings get their condition strings filled from the state map; every other
		// tag matches on the conditions as parse() built them.
		switch (baseResult.getTag()) {
		case "weight":
		    applyToItems(itemsPrototype, stateMap);
			break;
		default:
			break;
		}

		return findMatchingItem(stateMap, itemsPrototype);
	}

	/**
	 * 用stateMap的值填充condition字符串
	 * 
	 * @param items
	 */
	private void applyToItems(List<RuleItem> items, Map<String, String> stateMap) {
		// With no items or an empty state map this is a no-op, and the clones keep the conditions
		// from the plain parse().
		if (CollectionUtils.isEmpty(items) || CollectionUtils.isEmpty(stateMap)) {
			return;
		}

		for (RuleItem item : items) {
			item.parse(stateMap);
		}
	}

	/**
	 * @param stateMap
	 *            结果集
	 * @param items
	 *            准条集
	 */
	RuleItem findMatchingItem(Map<String, String> stateMap, List<RuleItem> items) {
		// Each item's condition is a list of alternatives, any of which may match, and each
		// alternative is a list of [key, pattern] pairs that must all match. Items are tried in
		// list order and the first match wins, so rule order decides overlaps. With bp value1=100
		// and value2=70, the state 1 and state 2 first alternatives fail on value1<=89. The second
		// state 2 alternative passes both ">=90,<=119" and "<=79", so state 2 is returned.
		if (stateMap.size() == 0 || items == null || items.size() == 0) {
			return null;
		}
		int itemCount = items.size();
		for (int i = 0; i < itemCount; i++) {
			ArrayList<ArrayList<String[]>> condList = items.get(i).condition;
			// Items whose condition was never built are skipped, not treated as matching.
			if (condList == null) {
				continue;
			}

			boolean matchAny = false;// 有一项匹配中
			int condListSize = condList.size();
			for (int k = 0; k < condListSize; k++) {
				ArrayList<String[]> condItem = condList.get(k);
				boolean matchAll = true;// 所有项都要匹配中
				// An alternative with no pairs leaves matchAll true, so it matches any non-empty
				// state map.
				int condItemSize = condItem.size();
				for (int j = 0; j < condItemSize; j++) {
					String[] keyValues = condItem.get(j);
					String key = keyValues[0];
					String condition = keyValues[1];

					// 取到本身的值与数据准则集的值作比较
					String value = stateMap.get(key);
					boolean matched = false;
					// A comma joins two bounds that must both hold, and only the first two parts
					// are checked. For ">=60,<=79" with value 70, both halves hold; with 85 the
					// second fails.
					if (condition.contains(",")) {
						String[] splits = condition.split(",");
						Boolean acc1 = matchCondition(
								splits[0], value);
						Boolean acc2 = matchCondition(
								splits[1], value);
						matched = acc1 && acc2;
					} else {
						matched = matchCondition(condition, value);
					}
					if (!matched) {
						matchAll = false;
						break;
					}
				}
				if (matchAll) {
					// 一条满足所有项匹配的情况就表示与该Item相符
					matchAny = true;
					break;
				}
			}
			if (matchAny) {
				return items.get(i);
			}
		}
		return null;
	}

	// 匹配单个条件表达式
	private boolean matchCondition(String matchPat, String value) {

		// A null pattern or a null or empty value never matches.
		if (matchPat == null) {
			return false;
		}
		if (value == null) {
			return false;
		}
		if (value.length() < 1) {
			return false;
		}

		try {
			// Prefixes are tested longest first. "<>" and "<=" come before "<", and ">=" before
			// ">", because otherwise "<=79" would be read as "<" with the number "=79", which
			// fails to parse.
			if (matchPat.startsWith("~/")) {// 正则表达式判断。注意不是~,而是~/
				String regex = matchPat.substring(2);
				// String.matches requires the whole value to match the regex, not just part of it.
				return value.matches(regex);
			} else if (matchPat.startsWith("<>")) {// 不相等
				String peer = matchPat.substring(2);
				// Inequality here compares text ignoring case, not numbers, so "1.0" and "1" count
				// as different.
				return !(value.equalsIgnoreCase(peer));
			} else if (matchPat.startsWith(">=")) {
				Double source = Double.parseDouble(value);
				Double peer = Double.parseDouble(matchPat.substring(2));
				// Numeric branches parse both sides as doubles; with value "160", ">160" is false
				// and "<=160" is true.
				return (source >= peer);
			} else if (matchPat.startsWith("<=")) {
				Double source = Double.parseDouble(value);
				Double peer = Double.parseDouble(matchPat.substring(2));
				return (source <= peer);
			} else if (matchPat.startsWith(">")) {
				Double source = Double.parseDouble(value);
				Double peer = Double.parseDouble(matchPat.substring(1));
				return (source > peer);
			} else if (matchPat.startsWith("<")) {
				Double source = Double.parseDouble(value);
				Double peer = Double.parseDouble(matchPat.substring(1));
				return (source < peer);
			} else if (matchPat.startsWith("=")) {
				Double source = Double.parseDouble(value);
				Double peer = Double.parseDouble(matchPat.substring(1));
				// Compares parsed doubles, so "=1" matches a value of "1.0".
				return (source.compareTo(peer) == 0);
			} else {// 直接比较
				// No operator prefix means exact, case-sensitive text equality, so "Y" matches "Y"
				// but not "y".
				return value.equals(matchPat);
			}
		} catch (Exception e) {
			// Any exception counts as no match, including a non-numeric value, a bad number in the
			// pattern or an invalid regex.
			return false;
		}

	}

	/**
	 * Fallback rules, used only when the database has no row for a type. Each type key maps to an
	 * array of items, and each item holds conds (alternatives of key to pattern), state, result,
	 * description and image URLs. Because the first match wins, broad patterns rely on earlier,
	 * narrower items. An oxy reading of 93 fails ">=95" and then matches ">=90", giving state 2.
	 * Types with an empty array have no items to match.
	 */
	private static String DEFAULT_RULE = 
			"{"
			+ "\"bp\":["
			+ "{\"conds\":[{\"value1\":\"<=89\",\"value2\":\"<=59\"}],\"state\":1,\"result\":\"低血压\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_1.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_1x.png?time=1415696901\"},"
			+ "{\"conds\":[{\"value1\":\"<=89\",\"value2\":\">=60,<=79\"},{\"value1\":\">=90,<=119\",\"value2\":\"<=79\"}],\"state\":2,\"result\":\"正常血压\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_2.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_2x.png?time=1440569522\"},"
			+ "{\"conds\":[{\"value1\":\">=120,<=129\",\"value2\":\"<=84\"},{\"value1\":\"<=129\",\"value2\":\">=80,<=84\"}],\"state\":3,\"result\":\"血压正常偏高\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_3.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_3x.png?time=1440569522\"},"
			+ "{\"conds\":[{\"value1\":\">=130,<=139\",\"value2\":\"<=89\"},{\"value1\":\"<=129\",\"value2\":\">=85,<=89\"}],\"state\":4,\"result\":\"血压正常偏高\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_4.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_4x.png?time=1440569522\"},"
			+ "{\"conds\":[{\"value1\":\">=140,<=159\",\"value2\":\"<=99\"},{\"value1\":\"<=139\",\"value2\":\">=90,<=99\"}],\"state\":5,\"result\":\"轻度高血压\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_5.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_5x.png?time=1415696901\"},"
			+ "{\"conds\":[{\"value1\":\"<=159\",\"value2\":\"<=109\"},{\"value1\":\"<=179\",\"value2\":\"<=109\"}],\"state\":6,\"result\":\"中度高血压\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_6.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_6x.png?time=1415696901\"},"
			+ "{\"conds\":[{\"value1\":\">=180\"},{\"value2\":\">=110\"}],\"state\":7,\"result\":\"重度高血压\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_bp_7.png?time=1451275894\",\"imageUrlX\":\"http://static.example/img/chat/gm_bp_7x.png?time=1415696901\"}"
			+ "],"
			+ "\"oxy\":["
			+ "{\"conds\":[{\"value1\":\">=95\"}],\"state\":1,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_oxy_1.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_oxy_1x.png?time=1439365046\"},"
			+ "{\"conds\":[{\"value1\":\">=90\"}],\"state\":2,\"result\":\"氧失饱和\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_oxy_2.png?time=1450752105\",\"imageUrlX\":\"http://static.example/img/chat/gm_oxy_2x.png?time=1439365046\"},"
			+ "{\"conds\":[{\"value1\":\"<90\"}],\"state\":3,\"result\":\"低氧血症\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_oxy_3.png?time=1450752105\",\"imageUrlX\":\"http://static.example/img/chat/gm_oxy_3x.png?time=1439365046\"}"
			+ "],"
			+ "\"et\":["
			+ "{\"conds\":[{\"value1\":\"<=35.9\"}],\"state\":1,\"result\":\"偏低\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_et_1.png?time=1415696901\",\"imageUrlX\":\"http://static.example/img/chat/gm_et_1x.png?time=1415696901\"},"
			+ "{\"conds\":[{\"value1\":\"<=37.2\"}],\"state\":2,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_et_2.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_et_2x.png?time=1439365046\"},"
			+ "{\"conds\":[{\"value1\":\"<=39\"}],\"state\":3,\"result\":\"发热\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_et_3.png?time=1415696901\",\"imageUrlX\":\"http://static.example/img/chat/gm_et_3x.png?time=1415696901\"},"
			+ "{\"conds\":[{\"value1\":\">39\"}],\"state\":4,\"result\":\"高热\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_et_4.png?time=1415696901\",\"imageUrlX\":\"http://static.example/img/chat/gm_et_4x.png?time=1415696901\"}"
			+ "],"
			+ "\"bs\":["
			+ "{\"conds\":[{\"value1\":\"<2.8\",\"sick_diabetes\":\"Y\"}],\"state\":1,\"result\":\"极低\",\"description\":\"立即停止活动，拨打120，停用降糖药，进食含糖高的食物如：巧克力、糖果、葡萄糖液等。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_1.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_1x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<=2.8\",\"sick_diabetes\":\"N\"}],\"state\":2,\"result\":\"低血糖\",\"description\":\"立即进食含糖高的食物如：巧克力、糖果、葡萄糖液等，半小时后复测血糖。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_2.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_2x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<=3.9\",\"sick_diabetes\":\"Y\"}],\"state\":2,\"result\":\"低血糖\",\"description\":\"立即进食含糖高的食物如：巧克力、糖果、葡萄糖液等，半小时后复测血糖。存在降糖药过量的可能，如多次发生，请咨询医生是否调整用药。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_2.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_2x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<3.9\",\"sick_diabetes\":\"N\"},{\"value1\":\"<4.4\",\"sick_diabetes\":\"Y\"}],\"state\":3,\"result\":\"偏低\",\"description\":\"适当补充含糖食物，半小时后复测。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_3.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_3x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<=7.0\",\"value_period\":0,\"sick_diabetes\":\"Y\"},{\"value1\":\"<=7.0\",\"value_period\":1,\"sick_diabetes\":\"Y\"},{\"value1\":\"<=10.0\",\"value_period\":2,\"sick_diabetes\":\"Y\"}],\"state\":4,\"result\":\"正常\",\"description\":\"血糖控制良好，请注意保持。具体目标以医生建议为准。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_4.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_4x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<=6.1\",\"value_period\":0,\"sick_diabetes\":\"N\"},{\"value1\":\"<=6.1\",\"value_period\":1,\"sick_diabetes\":\"N\"},{\"value1\":\"<=7.7\",\"value_period\":2,\"sick_diabetes\":\"N\"}],\"state\":4,\"result\":\"正常\",\"description\":\"血糖正常。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_4.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_4x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<16.7\",\"sick_diabetes\":\"N\"}],\"state\":5,\"result\":\"偏高\",\"description\":\"疑似偏高，当饮食过量、人体急性感染、创伤、疼痛等应激状态下可能出现暂时性的血糖升高，请注意复测。如多次测量后仍偏高，可能存在糖调节受损或已发生糖尿病，应引起重视，咨询专业医生。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_5.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_5x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<16.7\",\"sick_diabetes\":\"Y\"}],\"state\":5,\"result\":\"偏高\",\"description\":\"疑似偏高，当饮食过量、人体急性感染、创伤、疼痛等应激状态下可能出现暂时性的血糖增高，请注意复测。如多次测量后仍偏高，可能需要调整用药，应引起重视，咨询专业医生。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_5.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_5x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\"<33.3\"}],\"state\":6,\"result\":\"过高\",\"description\":\"如有多尿、多饮、乏力、恶心、呕吐、呼吸深快、呼气中有烂苹果味等症状，则可能存在糖尿病酮症酸中毒的风险，请立即去医院就诊。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_6.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_6x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"value1\":\">=33.3\"}],\"state\":7,\"result\":\"极高\",\"description\":\"可能存在高血糖高渗综合征的风险，请立即去医院就诊治疗。\",\"imageUrl\":\"http://static.example/img/chat/gm_bs_7.png?time=1439365046\",\"imageUrlX\":\"http://static.example/img/chat/gm_bs_7x.png?time=1448607757\"}"
			+ "],"
			+ "\"fh\":["
			+ "{\"conds\":[{\"value1_avg\":\"<=109\",\"beyond10\":\"N\"}],\"state\":1,\"result\":\"心动过缓\",\"description\":\"胎心率偏低，建议您测量持续时间至少10分钟，如胎心率持续<110bpm,说明胎儿心动过缓，您的宝宝可能存在缺氧风险，请立即咨询您的医生。\",\"imageUrl\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\",\"imageUrlX\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\"},"
			+ "{\"conds\":[{\"value1_avg\":\"<=109\",\"beyond10\":\"Y\"}],\"state\":1,\"result\":\"心动过缓\",\"description\":\"胎儿心动过缓，如果您的宝宝心率一直<110bpm，则可能存在缺氧风险，请及时咨询您的医生。\",\"imageUrl\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\",\"imageUrlX\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\"},"
			+ "{\"conds\":[{\"value1_avg\":\"<=160\"}],\"state\":2,\"result\":\"正常\",\"description\":\"胎心率正常，您的宝宝很健康，请安心等待您的宝宝降生吧！\",\"imageUrl\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\",\"imageUrlX\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\"},"
			+ "{\"conds\":[{\"value1_avg\":\">160\",\"beyond10\":\"N\"}],\"state\":3,\"result\":\"心动过速\",\"description\":\"胎心率过高，建议您测量持续时间至少10分钟，如胎心率持续>160bpm,说明胎儿心动过速，您的宝宝可能存在缺氧风险，请立即咨询您的医生。\",\"imageUrl\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\",\"imageUrlX\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\"},"
			+ "{\"conds\":[{\"value1_avg\":\">160\",\"beyond10\":\"Y\"}],\"state\":3,\"result\":\"心动过速\",\"description\":\"胎儿心动过速，如果您的宝宝心率一直>160bpm，可能存在缺氧风险，请及时咨询您的医生。\",\"imageUrl\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\",\"imageUrlX\":\"http://static.example/img/chat/gm_fh.png?time=1428401180\"}"
			+ "],"

			+ "\"ecg\":[],"

			+ "\"tall\":["
			+ "{\"conds\":[[]],\"state\":1,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":null,\"imageUrlX\":null}" + "],"

			+ "\"weight\":["
			+ "{\"conds\":[{\"user.ruleState\":1}],\"state\":0,\"result\":\"\",\"description\":\"\"},"
			+ "{\"conds\":[{\"bmi\":\">0,<18.5\"}],\"state\":1,\"result\":\"偏轻\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_1.png?time=1447237086\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_1x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"bmi\":\"<=23.9\"}],\"state\":2,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_2.png?time=1447237086\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_2x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"bmi\":\"<=27.9\"}],\"state\":3,\"result\":\"偏重\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_3.png?time=1447237086\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_3x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"bmi\":\">=28\"}],\"state\":5,\"result\":\"过重\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_5.png?time=1448001174\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_5x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"user.ruleState\":9999}],\"state\":101,\"result\":\"增长过缓\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_101.png?time=1448531404\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_101x.png?time=1448531404\"},"
			+ "{\"conds\":[{\"user.ruleState\":9999}],\"state\":2,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_2.png?time=1447237086\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_2x.png?time=1448607757\"},"
			+ "{\"conds\":[{\"user.ruleState\":9999}],\"state\":102,\"result\":\"增长过快\",\"description\":\"\",\"imageUrl\":\"http://static.example/img/chat/gm_weight_102.png?time=1448531404\",\"imageUrlX\":\"http://static.example/img/chat/gm_weight_102x.png?time=1448531404\"}"
			+ "],"

			+ "\"wl\":["
			+ "{\"conds\":[[]],\"state\":1,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":null,\"imageUrlX\":null}" + "],"

			+ "\"bt\":["
			+ "{\"conds\":[[]],\"state\":2,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":null,\"imageUrlX\":null}" + "],"

			+ "\"bbt\":["
			+ "{\"conds\":[[]],\"state\":2,\"result\":\"正常\",\"description\":\"\",\"imageUrl\":null,\"imageUrlX\":null}" + "],"

			+ "\"up\":[],"

			+ "\"ua\":[],"
			
			+ "\"check\":[]"

			+ "}";
}
