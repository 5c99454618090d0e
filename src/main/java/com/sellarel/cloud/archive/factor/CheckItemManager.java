/*
 * Keeps one shared catalogue of check and inspection items, plus a map from type code to drawable.
 * Each item is a type code with a drawable, and the map also holds the "BINGLI" default. The
 * constructor fills the map and two lists, and the getters refill a list or the map after clear()
 * has emptied them. The show methods read the saved type codes and the manage scheme from
 * AccountPreferences and match the codes against the catalogue. When nothing is saved, or the
 * scheme is not among the saved codes, they write a fixed default code list back to the
 * preferences and rebuild from it.
 */
package com.sellarel.cloud.archive.factor;

import android.text.TextUtils;

import com.sellarel.cloud.archive.factor.item.CheckItem;
import com.sellarel.cloud.base.account.AccountPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.sellarel.pregnancy.R;

public class CheckItemManager {

	// 检验项目
	private List<CheckItem> inspectItems = new ArrayList<CheckItem>();
	// 检查项目
	private List<CheckItem> checkItems = new ArrayList<CheckItem>();

	/**
	 * Public and mutable; its type is the key getResIdMap checks to decide whether the map must be
	 * rebuilt.
	 */
	public CheckItem defaultItem = new CheckItem("BINGLI", R.drawable.icon_bilidan);
	/**
	 * A type is only put when absent, so the first drawable registered for a type stays.
	 */
	public Map<String, Integer> resIdMap = new HashMap<String, Integer>();

	private static CheckItemManager instance;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static CheckItemManager getInstance() {
		if (instance == null) {
			instance = new CheckItemManager();
		}
		return instance;
	}

	/**
	 * Registers the default icon before the two catalogues, so "BINGLI" is in the map from
	 * construction on.
	 */
	private CheckItemManager() {
		resIdMap.clear();
		inspectItems.clear();
		checkItems.clear();
		putDefaultResIds();
		initCheckItems();
		initInspectItems();
	}

	public Map<String, Integer> getResIdMap() {
		// After clear() the default entry or a list is missing, so the next call rebuilds the map and both lists.
		if (!resIdMap.containsKey(defaultItem.getType()) || checkItems.isEmpty() || inspectItems.isEmpty()) {
			putDefaultResIds();
			initCheckItems();
			initInspectItems();
		}
		return resIdMap;
	}

	public CheckItem getDefaultItem() {
		return defaultItem;
	}

	/**
	 * 返回所有的检验列表
	 * 
	 * @return
	 */
	public List<CheckItem> getInspectItems() {
		// Returns the list built by initCheckItems (RB, RT, BT through OGCT), refilling it first
		// if clear() emptied it.
		if (checkItems.isEmpty()) {
			initCheckItems();
		}
		return checkItems;
	}

	/**
	 * Keeps the saved code order: for each saved type, the first catalogue item with that type is
	 * added. Codes with no match, such as "--", are dropped.
	 */
	private List<CheckItem> loadSavedInspectItems() {
		List<CheckItem> mCheckItems = new ArrayList<CheckItem>();
		Collection<String> checkedTypes = AccountPreferences.findConfig().getCheckedInspects();
		for (String type : checkedTypes) {
			for (CheckItem mCheckItem : getInspectItems()) {
				if (TextUtils.equals(type, mCheckItem.getType())) {
					mCheckItems.add(mCheckItem);
					break;
				}
			}
		}
		return mCheckItems;
	}

	/**
	 * Same matching as loadSavedInspectItems, but against the ECG, NT, ODAD, BIS, PAPP-A list.
	 */
	private List<CheckItem> loadSavedCheckItems() {
		List<CheckItem> mCheckItems = new ArrayList<CheckItem>();
		Collection<String> checkedTypes = AccountPreferences.findConfig().getCheckedCheckTypes();
		for (String type : checkedTypes) {
			for (CheckItem mCheckItem : getCheckItems()) {
				if (TextUtils.equals(type, mCheckItem.getType())) {
					mCheckItems.add(mCheckItem);
					break;
				}
			}
		}
		return mCheckItems;
	}

	/**
	 * Overwrites the saved inspect selection with this fixed list, then reads it back through
	 * loadSavedInspectItems. "--" matches no item, so the result is the other 13 codes as items,
	 * in this order.
	 */
	private List<CheckItem> loadDefaultInspectItems() {
		List<String> checkedTypes = new ArrayList<String>();
		checkedTypes.add("--");
		checkedTypes.add("RB");
		checkedTypes.add("RT");
		checkedTypes.add("BT");
		checkedTypes.add("BB");
		checkedTypes.add("HBS");
		checkedTypes.add("LF");
		checkedTypes.add("RF");
		checkedTypes.add("BCF");
		checkedTypes.add("HIVAB");
		checkedTypes.add("TPPAAB");
		checkedTypes.add("GHB");
		checkedTypes.add("TF");
		checkedTypes.add("OGCT");
		AccountPreferences.findConfig().setCheckedInspects(checkedTypes);
		return loadSavedInspectItems();
	}

	/**
	 * 返回所有的检查列表
	 * 
	 * @return
	 */
	public List<CheckItem> getCheckItems() {
		// Returns the list built by initInspectItems (ECG, NT, ODAD, BIS, PAPP-A), refilling it
		// first if clear() emptied it.
		if (inspectItems.isEmpty()) {
			initInspectItems();
		}
		return inspectItems;
	}

	/**
	 * Same pattern as loadDefaultInspectItems: of the six codes, all but "--" match, giving five
	 * items.
	 */
	private List<CheckItem> loadDefaultCheckItems() {
		List<String> checkedTypes = new ArrayList<String>();
		checkedTypes.add("--");
		checkedTypes.add("ECG");
		checkedTypes.add("NT");
		checkedTypes.add("ODAD");
		checkedTypes.add("BIS");
		checkedTypes.add("PAPP-A");
		AccountPreferences.findConfig().setCheckedCheckTypes(checkedTypes);
		return loadSavedCheckItems();
	}

	/**
	 * Empties all three collections so the next getter call rebuilds them; defaultItem is kept.
	 */
	public void clear() {
		inspectItems.clear();
		checkItems.clear();
		resIdMap.clear();
	}

	/**
	 * 获取常用的检验项
	 */
	public List<CheckItem> getShowInspectItems() {
		List<CheckItem> mCheckItems = new ArrayList<CheckItem>();
		AccountPreferences mAccountPreferences = AccountPreferences.findConfig();
		// The scheme code is compared with the saved codes below to decide whether the saved
		// selection is kept.
		String checkedType = mAccountPreferences.getManageScheme();
		List<String> checkedTypes = mAccountPreferences.getCheckedInspects();
		// With no scheme or no saved codes, the saved selection is replaced by the fixed default
		// list.
		if (TextUtils.isEmpty(checkedType) || checkedTypes == null || checkedTypes.isEmpty()) {
			mCheckItems = loadInspectItems(checkedType);
		} else {
			boolean isContainScheme = false; // 当前管理方案的检验项是否在默认项中
			// Collects matching items in saved order while noting whether the scheme code appears
			// among the saved codes; that match alone adds no item.
			for (String type : checkedTypes) { // 加载默认的检验项
				if (TextUtils.equals(checkedType, type)) {
					isContainScheme = true;
				}
				for (CheckItem mCheckItem : getInspectItems()) {
					if (TextUtils.equals(type, mCheckItem.getType())) {
						mCheckItems.add(mCheckItem);
						break;
					}
				}
			}
			// Example: with scheme "NT" and saved ["RB","LF"] no saved code equals the scheme, so
			// the collected RB and LF items are discarded and the defaults are saved and returned.
			if (!isContainScheme) { // 不包含，清除已加载的内容
				mCheckItems.clear();
				mCheckItems = loadInspectItems(checkedType); // 并重新加载默认的检验项
			}

		}
		return mCheckItems;

	}

	/**
	 * 获取常用的检查项
	 */
	public List<CheckItem> getShowCheckItems() {
		List<CheckItem> mCheckItems = new ArrayList<CheckItem>();
		AccountPreferences mAccountPreferences = AccountPreferences.findConfig();
		String checkedType = mAccountPreferences.getManageScheme();
		List<String> checkedTypes = mAccountPreferences.getCheckedCheckTypes();
		// Same decision as getShowInspectItems, using the saved check codes and the ECG-to-PAPP-A
		// list.
		if (TextUtils.isEmpty(checkedType) || checkedTypes == null || checkedTypes.isEmpty()) {
			mCheckItems = loadCheckItems(checkedType);
		} else {
			boolean isContainScheme = false; // 当前管理方案的检查项是否在默认项中
			for (String type : checkedTypes) { // 加载默认的检查项
				if (TextUtils.equals(checkedType, type)) {
					isContainScheme = true;
				}
				for (CheckItem mCheckItem : getCheckItems()) {
					if (TextUtils.equals(type, mCheckItem.getType())) {
						mCheckItems.add(mCheckItem);
						break;
					}
				}
			}
			// Example: with scheme "RB" and saved ["ECG","NT"], the ECG and NT items are dropped
			// and the five default check items returned.
			if (!isContainScheme) { // 不包含，清除已加载的内容
				mCheckItems.clear();
				mCheckItems = loadCheckItems(checkedType); // 并重新加载默认的检查项
			}

		}
		return mCheckItems;
	}

	/**
	 * 检查项
	 * 
	 * @param checkedType
	 * @return
	 */
	private List<CheckItem> loadCheckItems(String checkedType) {
		List<CheckItem> mCheckItems = new ArrayList<CheckItem>();
		mCheckItems = loadDefaultCheckItems();
		return mCheckItems;
	}

	/**
	 * 检验项
	 * 
	 * @param checkedType
	 * @return
	 */
	private List<CheckItem> loadInspectItems(String checkedType) {
		List<CheckItem> mCheckItems = new ArrayList<CheckItem>();
		mCheckItems = loadDefaultInspectItems();
		return mCheckItems;
	}

	/**
	 * Puts the default entry only when it is absent, so repeated calls from getResIdMap leave it
	 * unchanged.
	 */
	private void putDefaultResIds() {
		if (!resIdMap.containsKey(defaultItem.getType())) {
			resIdMap.put(defaultItem.getType(), defaultItem.getResId());
		}
	}

	private void initCheckItems() {
		// Clearing first keeps repeated calls from getters and getResIdMap from duplicating items.
		checkItems.clear();
		checkItems.add(new CheckItem("RB", R.drawable.jcd_ic_rb));
		checkItems.add(new CheckItem("RT", R.drawable.jcd_ic_rt));
		checkItems.add(new CheckItem("BT", R.drawable.jcd_ic_bt));
		checkItems.add(new CheckItem("BB", R.drawable.jcd_ic_bb));
		checkItems.add(new CheckItem("HBS", R.drawable.jcd_ic_hbs));
		checkItems.add(new CheckItem("LF", R.drawable.jcd_ic_gangongneng));
		checkItems.add(new CheckItem("RF", R.drawable.jcd_ic_shengongneng));
		checkItems.add(new CheckItem("BCF", R.drawable.jcd_ic_bcf));
		checkItems.add(new CheckItem("HIVAB", R.drawable.checklist_ic_hivab));
		checkItems.add(new CheckItem("TPPAAB", R.drawable.checklist_ic_tppaab));
		checkItems.add(new CheckItem("GHB", R.drawable.ft_ic_tanghuaxuehong));
		checkItems.add(new CheckItem("TF", R.drawable.checklist_ic_tf));
		checkItems.add(new CheckItem("OGCT", R.drawable.checklist_ic_ogct));

		// Registers each type's drawable only if the type is new to the map.
		for (CheckItem tempInfo : checkItems) {
			if (!resIdMap.containsKey(tempInfo.getType())) {
				resIdMap.put(tempInfo.getType(), tempInfo.getResId());
			}
		}
	}

	private void initInspectItems() {
		// Clearing first keeps repeated calls from duplicating items; the map entries below are
		// added only for new types.
		inspectItems.clear();
		inspectItems.add(new CheckItem("ECG", R.drawable.jdc_icon_ecg)); // 心电图
		inspectItems.add(new CheckItem("NT", R.drawable.checklist_ic_nt)); // NT检查
		inspectItems.add(new CheckItem("ODAD", R.drawable.checklist_ic_odad));
		inspectItems.add(new CheckItem("BIS", R.drawable.checklist_ic_bis));
		inspectItems.add(new CheckItem("PAPP-A", R.drawable.checklist_ic_papp_a)); // 妊娠相关血浆蛋白A检查

		for (CheckItem tempInfo : inspectItems) {
			if (!resIdMap.containsKey(tempInfo.getType())) {
				resIdMap.put(tempInfo.getType(), tempInfo.getResId());
			}
		}
	}

}
