/*
 * Runs one sync of a single data type for one user against the server on a background thread.
 * runTask first sends a deletion request when a delete key is set, and only logs its outcome.
 * syncWithServer then sends the down and up serials, stores the returned down serial, merges the
 * "down", "up" and "deleted" arrays through the SyncDataStore into SparseArrays, and posts a
 * coupon event when one is present. onPostExecute hands the status to onResult on the UI thread.
 * On code 0 that writes the merged arrays back to the store; on failure it lets a paging store
 * load a local page according to syncMode.
 */
package com.sellarel.cloud.base.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.measure.fetalheart.event.ConsultCouponEvent;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.sync.SyncDataStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步任务：先提交待删除的数据，再下载JSONArray，上传下载是混合模式。<br/>
 * 
 * @param <T>
 *            子类定义的任务模型
 */
public class SyncTask<T extends BaseIdDatabaseObject> extends BaseListTask<T> {

	/**
	 * Passed as the page size to every merge call on the store.
	 */
	private int pageSize;

	// 业务模型集
	protected SparseArray<T> upItems;
	/**
	 * Filled in the background by syncWithServer and read on the UI thread by onResult; stays null
	 * when the response lacks that section.
	 */
	protected SparseArray<T> downItems;
	protected SparseArray<T> deletedItems;

	// 标志位
	protected boolean hasDownItems;
	/**
	 * Each flag is set only while its section is parsed, so it stays false when the response omits
	 * that key.
	 */
	protected boolean hasUpItems;
	protected boolean hasDeletedItems;

	@Override
	protected void onPostExecute(Object result) {
		// runTask always returns a StatusInfo, so the cast matches what doInBackground produced.
		onResult((StatusInfo) result);
	}

	/**
	 * constructor
	 */
	public SyncTask(Context context, String accessToken, SyncDataStore tasksStore, String dataType, String uploadTag,
			String deleteTag, Integer userId, Integer upSerial, Integer syncMode) {
		super();
		this.dataStore = tasksStore;
		this.accessToken = accessToken;
		this.dataType = dataType;
		this.sourceTag = uploadTag;
		this.deleteKey = deleteTag;
		this.userId = userId;

		// Snapshot of the store's serial at construction; syncWithServer compares it with the
		// store's value at run time.
		this.downSerial = tasksStore.getDownSerial();
		this.upSerial = upSerial;
		this.syncMode = syncMode;

		if (this.downSerial == 0) {
		}
	}

	protected SyncDataStore dataStore;
	protected String accessToken;
	protected String dataType;
	protected String sourceTag;
	protected String deleteKey;
	protected Integer userId;
	protected Long downSerial;
	protected Integer upSerial;

	protected Integer syncMode;

	private StatusInfo fetchStatus(String deleteKey) {
		// Sends the delete key for this data type; the returned status is only logged by runTask.
		return RequestFactory.create(ApiRequest.class).syncDeleted(accessToken, dataType, deleteKey);
	}

	/**
	 * 同步执行表格操作记录
	 */
	private StatusInfo syncWithServer() {
		// If another sync moved the store's serial past this task's snapshot, e.g. snapshot 10 and
		// store now 12, the task returns code -2 without contacting the server.
		if (downSerial < dataStore.getDownSerial()) {
			JsonResponse response = new JsonResponse();
			response.setMessage("检测到downSerial < localDownSerial，取消本地同步操作");
			response.setCode(-2);
			Logger.error("devlog", dataType + ":>>>检测到downSerial < localDownSerial，取消本地同步操作");
			return response;
		}

		JsonResponse response = (JsonResponse) RequestFactory.create(ApiRequest.class).sync(accessToken, dataType,
				sourceTag, userId, downSerial, upSerial);

		// Only a code 0 response is parsed; any other response, including null, is returned
		// unchanged.
		if (response != null && response.getCode() == 0) {
			JSONObject jsonObject = response.getJson();

			try {
				if (jsonObject.has("down_serial") && !jsonObject.isNull("down_serial")) {
					// The new serial is stored before the items are parsed, so it is kept even if
					// a later section throws.
					int downserial = jsonObject.getInt("down_serial");
					dataStore.setDownSerial(downserial);
				}

				// 存储下载数据

				if (jsonObject.has("down") && !jsonObject.isNull("down")) {
					JSONArray jsonArray = jsonObject.getJSONArray("down");
					List<T> list = parseEntities(jsonArray);

					hasDownItems = false;
					if (list != null && list.size() > 0) {
						Logger.warn("devlog", "downSerial:" + downSerial + ":>>>" + this.dataType + "下载：" + list.size() + "条");
						hasDownItems = true;
						// Merging happens here on the background thread, and the merged result is
						// applied later in onResult.
						downItems = dataStore.mergeDownloaded(list, pageSize);
					}
				}

				// 存储上传数据
				if (jsonObject.has("up") && !jsonObject.isNull("up")) {
					JSONArray jsonArray = jsonObject.getJSONArray("up");
					List<T> list = parseEntities(jsonArray);

					hasUpItems = false;
					if (list != null && list.size() > 0) {
						hasUpItems = true;
						upItems = dataStore.mergeUploaded(list, pageSize);
					}
				}

				// 删除一些记录并同步到本地
				if (jsonObject.has("deleted") && !jsonObject.isNull("deleted")) {
					JSONArray jsonArray = jsonObject.getJSONArray("deleted");

					List<String> list = new ArrayList<String>();

					// Each entry of "deleted" is read as a string and passed to mergeDeleted.
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getString(i));
					}

					if (list.size() > 0) {
						hasDeletedItems = true;
						deletedItems = dataStore.mergeDeleted(list, pageSize);
						Logger.debug(dataStore.getClass().getSimpleName(), "$doUploadAndDownloadBackground#赋值delItemArray：" + deletedItems.size());
					}
				}
				// 解析优惠券信息并发送事件
				if (jsonObject.has("coupon_message") && !jsonObject.isNull("coupon_message")) {

					JSONObject coupon = jsonObject.getJSONObject("coupon_message");
					// A missing title, content or note throws JSONException; serials and items
					// merged earlier stay stored.
					String title = coupon.getString("title");
					String code = coupon.getString("content");
					String note = coupon.getString("note");
					ConsultCouponEvent event = new ConsultCouponEvent(title, code, note);
					EventBus.getDefault().post(event);
				}

			} catch (JSONException e) {
				// After a parse error the response is still returned with code 0, so onResult
				// applies whatever was merged before the failure.
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * 同步开启，分两步，先做删除操作，然后同步上传下载的数据
	 */
	@Override
	protected StatusInfo runTask(Void... params) {

		StatusInfo ret;
		// A missing token or an already cancelled task gives code -2 with no network call;
		// onResult then takes the failure path.
		if (TextUtils.isEmpty(accessToken) || isCancelled()) {
			Logger.warn(getClass().getSimpleName(), "--->忽略没有提供授权参数的同步请求OR主动取消的请求");
			ret = new StatusInfo();
			ret.setCode(-2);
			return ret;
		}

		// 1. 执行删除操作
		if (!TextUtils.isEmpty(deleteKey)) {
			// Whatever this returns, the sync below still runs and replaces ret.
			ret = fetchStatus(deleteKey);
			switch (ret.getCode()) {
			case 0:
				Logger.trace(getClass().getSimpleName(), "待删除的数据，同步成功");
				break;
			default:
				Logger.trace(getClass().getSimpleName(), "待删除的数据，同步失败");
				break;
			}
		}

		// 2. 后续业务逻辑处理
		ret = syncWithServer();

		return ret;
	}

	/**
	 * <p>同步成功后，将下载、上传和删除的数据写回存储</p>
	 * 
	 * <p>同步失败后，如果存储是分页控制器，则按同步模式继续加载本地页</p>
	 * 
	 * @param result
	 */
	@Override
	protected void onResult(StatusInfo result) {
		// The base class handles the result before any merged data is applied.
		super.onResult(result);

		if (result.getCode() == 0) {

			// 在线数据下载了多个，需要刷新
			if (downItems != null && downItems.size() > 0) {
				// Sets are applied in the order download, upload, deletion, each with the same
				// syncMode.
				dataStore.applyChanges(dataType, downItems, syncMode);
			}

			if (upItems != null && upItems.size() > 0) {
				dataStore.applyChanges(dataType, upItems, syncMode);
			}

			// 删除成功，根据删除的记录刷新
			if (deletedItems != null && deletedItems.size() > 0) {
				dataStore.applyChanges(dataType, deletedItems, syncMode);
			}

			if (!hasDownItems && !hasUpItems && hasDeletedItems) {
			}
		} else {
			// Failures, including the -2 codes set above, fall back to a local page: syncMode 1
			// loads a newer page, 2 an older one, any other value none.
			if (dataStore instanceof PagingCacheController) {
				PagingCacheController c = (PagingCacheController) dataStore;
				switch (syncMode) {
				case 1:
					c.loadNewerPage();
					break;
				case 2:
					c.loadOlderPage();
					break;
				default:
					break;
				}
			}
			Logger.error(getClass().getSimpleName(), "检测到API获取失败：当前本地读取是否成功？");
		}
	}

	// 按数据类型解析实体列表
	private List<T> parseEntities(JSONArray array) {
		List<T> items = null;
		Account account = AccountProxy.getInstance().getCurrentAccount();

		// dataType selects the list factory; an unrecognised type returns null, which the callers
		// treat as nothing to merge.
		if (TextUtils.equals(dataType, "bp")) {
			items = (List<T>) BloodPressure.createBloodPressureList(array, account);
		} else if (TextUtils.equals(dataType, "oxy")) {
			items = (List<T>) BloodOxygen.createBloodOxygenList(array, account);
		} else if (TextUtils.equals(dataType, "oxyl")) {
			items = (List<T>) BloodOxygenLong.createBloodOxygenList(array, account);
		} else if (TextUtils.equals(dataType, "et")) {
			items = (List<T>) EarTemperature.createEarTemperatureList(array, account);
		} else if (TextUtils.equals(dataType, "bs")) {
			items = (List<T>) BloodSugar.createBloodSugarList(array, account);
		} else if (TextUtils.equals(dataType, "fh")) {
			items = (List<T>) FetalHeart.createFetalHeartList(array, account);
		} else if (TextUtils.equals(dataType, "fm")) {
			items = (List<T>) FetalMovement.createFetalMovementList(array, account);
		} else if (TextUtils.equals(dataType, "weight")) {
			items = (List<T>) WeightEntity.createWeightEntityList(array, account);
		} else if (TextUtils.equals(dataType, "bbt")) {
			items = (List<T>) BaseBodyTemperature.createBaseBodyTemperatureList(array, account);
		} else if (TextUtils.equals(dataType, "check")) {
			items = (List<T>) CheckListFactor.createCheckListFactorList(array, account);
		}

		return items;
	}

	/*
	 * 只有当前账号发起的请求才交给父类处理错误
	 */
	@Override
	protected void handleResultError(StatusInfo result) {
		Account cAccount = AccountProxy.getInstance().getCurrentAccount();
		String token = cAccount != null ? cAccount.getAccessToken() : null;

		// Errors from a request made with a token other than the current account's are only
		// logged, not passed to the base handler.
		if (TextUtils.equals(accessToken, token)) {
			super.handleResultError(result);
		} else {
			Logger.error(getClass().getSimpleName(), "--->检测到新登录的账号后，执行了上一个账号的回调事件#绕过了顶号检查");
		}
	}
}
