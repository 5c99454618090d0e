/*
 * Support routines for check records. loadCheckList runs ArchiveLoadTask behind a progress dialog
 * and passes the parsed "root" items or a status to the callback. createCheckListFactor and
 * createBingliFactor build new records with a time-based measure UID, the current account, the
 * formatted time and the location. They flag the records 1001 and flush them into the check-list
 * module cache. getResultOptions maps a check type and item name to a string array, and
 * matchResultOption picks the entry a result text contains.
 */
package com.sellarel.cloud.archive.controller;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.ArchiveLoadTask;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.sellarel.pregnancy.R;

/**
 * 检查列表Utils。
 * 
 * 
 * @see CheckListController
 * 
 */
public class CheckListUtils {



	/**
	 * 检查列表的数据加载。
	 * 
	 * @param context
	 *            上下文。
	 * @param keyDate
	 * @param updateDate
	 * @param callback
	 *            同步Callback。
	 */
	public static void loadCheckList(Context context, String keyDate, String updateDate, final TaskCallback callback) {

		ArchiveLoadTask task = new ArchiveLoadTask(new CustomDialogProgress(context, "列表请求中"), keyDate, updateDate);
		task.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int id, StatusInfo result) {
				super.onPostExecute(id, result);

				// Only code 0 is parsed; any other code reaches the callback with null data.
				switch (result.getCode()) {
				case 0:

					JsonResponse response = (JsonResponse) result;
					JSONObject json = response.getJson();

					try {
						JSONArray array = json.getJSONArray("root");
						List<CheckListFactor.CheckFactor> guideBeans = CheckListFactor.CheckFactor.convertJsonArray(array);

						if (callback != null) {
							callback.onTaskEvent(result.getCode(), guideBeans);
						}

					} catch (JSONException e) {
						// If "root" is missing or malformed, the callback receives an empty list.
						e.printStackTrace();
						if (callback != null) {
							callback.onTaskEvent(result.getCode(), new ArrayList<CheckListFactor.CheckFactor>());
						}
					}
					break;

				default:
					if (callback != null) {
						callback.onTaskEvent(result.getCode(), null);
					}
					break;
				}
			}
		});
		task.execute();

	}

	/**
	 * 为检查单对象创建检查因子
	 * <p>
	 * params依次为：检查项列表、检查单照片文件名、检查医院名、检查时间、区块名称
	 * 
	 */
	public static CheckListFactor createCheckListFactor(Object... params) {
		// params must be, in order, a List of CheckFactor, a file-name String, a hospital String,
		// a Date and a type String; other types throw ClassCastException.
		CheckListFactor factor = new CheckListFactor();

		factor.setTestCreateData(false);
		String checkId = UnitConverter.createMeasureUID(Long.valueOf(System.currentTimeMillis()));
		factor.setMeasureUID(checkId);
		factor.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		factor.setUploadFile((String)params[1]);
		factor.setValueOrigin((String)params[2]);
		// Stored as yyyyMMddHHmmss, the pattern CheckListController parses for page keys.
		factor.setValueDate(DateUtils.format(((Date)params[3]).getTime(), "yyyyMMddHHmmss"));
		factor.setValueType((String)params[4]);
		factor.setAbnormal(0);
		factor.setStateFlag(1);
		// State 1 with action 1001 is what CheckListController.createTask packs as records to add
		// on the next sync.
		factor.setActionFlag(1001);

		try {
			factor.setLocation(CloudLocationClient.getInstance()
					.getLocation());
		} catch (IllegalArgumentException e) {
			factor.setLocation(null);
		}

		List<CheckListFactor.CheckFactor> guideCheckList = (List<CheckListFactor.CheckFactor>) params[0];
		factor.invalidate();
		CheckListFactor.parseCheckList2Json(factor, guideCheckList);

		// 写入缓存
		CheckListModuleManager checkModuleManager = CheckListModuleManager
				.getInstance();
		// The record enters the module cache before it is returned, so callers receive an already
		// cached record.
		checkModuleManager.getModule().getCacheControllerImpl().getCache()
				.flush(factor);

		return factor;
	}

	/**
	 * 创建病历因子
	 * @param fileName
	 * @param date
	 * @return
	 */
	public static CheckListFactor createBingliFactor(String fileName, Date date) {
		// Like createCheckListFactor, but without a hospital or check items, and with the fixed
		// value type "BINGLI".
		CheckListFactor factor = new CheckListFactor();
		factor.setTestCreateData(false);

		String checkId = UnitConverter.createMeasureUID(Long.valueOf(System.currentTimeMillis()));
		factor.setMeasureUID(checkId);
		factor.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		factor.setUploadFile(fileName);
		factor.setValueDate(DateUtils.format(date.getTime(), "yyyyMMddHHmmss"));
		factor.setValueType("BINGLI");

		factor.setAbnormal(0);
		factor.setStateFlag(1);
		factor.setActionFlag(1001);

		try {
			factor.setLocation(CloudLocationClient.getInstance()
					.getLocation());
		} catch (IllegalArgumentException e) {
			factor.setLocation(null);
		}

		factor.invalidate();

		// 写入缓存
		CheckListModuleManager checkModuleManager = CheckListModuleManager
				.getInstance();
		checkModuleManager.getModule().getCacheControllerImpl().getCache()
				.flush(factor);

		return factor;
	}

	/**
	 * 获取检查类型对应的检查项资源。
	 * 
	 * @param checkType
	 *            类型。
	 * @param itemName
	 *            检查项名。
	 * @return 检查项对应的资源string--array。
	 */
	public static String[] getResultOptions(Context context, String checkType, String itemName) {
		String[] options = null;
		Resources resources = context.getResources();

		// The check type and the item name must be non-null, because a switch on a null String
		// throws.
		switch (checkType) {
		case "RT":
			switch (itemName) {
			case "BLD":
			case "LE":
			case "PRO":
			case "BIL":
			case "UBG":
			case "NIT":
			case "GLU":
			case "PH":
			case "TUR":
				// These nine urine items share one option array.
				options = resources.getStringArray(R.array.check_list_rt_rules_bld);
				break;
			case "COL":
				options = resources.getStringArray(R.array.check_list_rt_rules_col);
				break;
			case "KET":
				options = resources.getStringArray(R.array.check_list_rt_rules_ket);
				break;
			// Other RT items get no options, so null is returned.
			default:
				break;
			}
			break;

		case "HBS":
			switch (itemName) {
			case "HBSAG":
			case "HBSAB":
			case "HBCAB":
			case "HBEAG":
			case "HBEAB":
				// These five HBS items use the shared array; every other HBS item has no option
				// list.
				options = resources.getStringArray(R.array.select_item_negative_positive);
				break;
			default:
				break;
			}
			break;

		case "FR":
			switch (itemName) {
			case "OB":
				options = context.getResources().getStringArray(R.array.check_list_fr_rules_ob);
				break;

			case "COLOR":
				options = context.getResources().getStringArray(R.array.check_list_fr_rules_color);
				break;

			case "CHARACTER":
				options = context.getResources().getStringArray(R.array.check_list_fr_rules_character);
				break;

			case "PC":
			case "PUS":
			case "BLOOD":
			case "DDTF":
			case "WBC":
			case "MUCUS-":
			case "RBC1":
				options = context.getResources().getStringArray(R.array.check_list_fr_rules_blood);
				break;
			}
			// FR items not listed above fall through with options still null.
			break;

		case "BT":
			switch (itemName) {
			case "RH":
				options = context.getResources().getStringArray(R.array.select_item_negative_positive);
				break;

			case "ABO":
				options = context.getResources().getStringArray(R.array.check_list_bt_rules_abo);
				break;
			}
			break;

		case "ARC":
			switch (itemName) {
			case "EF":
				options = context.getResources().getStringArray(R.array.ef_item);
				break;
			case "RIV":
				options = context.getResources().getStringArray(R.array.select_item_negative_positive);
				break;
			case "DF":
				options = context.getResources().getStringArray(R.array.df_item);
				break;
			}
			break;
		// For these six types every item name gets the negative/positive list.
		case "GRAD1":
		case "GRAD2":
		case "CGSX":
		case "HIVAB":
		case "TPPAAB":
		case "BKV":
			options = context.getResources().getStringArray(R.array.select_item_negative_positive);
			break;
		}

		// Null when neither the type nor the item matched any case.
		return options;
	}
	
	/**
	 * 检测结果匹配出资源对应的索引。
	 * 
	 * @param values
	 *            数据源。
	 * @param resultType
	 *            结果的解析。
	 * @return
	 */
	public static String matchResultOption(String[] values, String resultType) {
		// With no options the result is returned unchanged, even if it is null.
		if (values == null || values.length == 0) {
			return resultType;

		} else {
			// The first option contained in the result wins, in array order. For example, options
			// {"positive","negative"} and the result "weak positive" give "positive".
			for (String str : values) {
				if (!TextUtils.isEmpty(resultType) && resultType.contains(str)) {
					resultType = str;
					return resultType;
				}
			}
			// If no option matches, or the result is empty, the method returns an empty string.
			resultType = "";
		}

		return resultType;
	}
}
