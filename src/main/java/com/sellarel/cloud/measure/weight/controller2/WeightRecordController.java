/*
 * Builds weight records from measured values and saves them to a WeightCache. A record can belong
 * to the account owner, to a contact with a server ID, or to a contact stored only locally.
 * createWeightByValue makes a weight-only record, and createWeightByValues makes a full one with
 * seven further values, a BMI fallback and evaluator states. saveRecord picks the save path, fires
 * refresh properties and refreshes the WeightModule cache controller, whose listener fires them
 * again. uploadRecord sends one record directly on an io thread and merges the server reply into
 * it.
 */
package com.sellarel.cloud.measure.weight.controller2;

import android.content.Context;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.MeasureEvent;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.weight.WeightEvaluator;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.errorcode.CodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WeightRecordController extends BaseController {

	@Override
	protected FlushableCache createCache() {
		// ensureFragmentMap returns a plain WeightCache, which the casts in this class depend on.
		return ensureFragmentMap();
	}

	public WeightRecordController() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected WeightCache ensureFragmentMap() {
		return new WeightCache();
	}

	public WeightEntity createWeightByValue(String values, Long measureTime) {

		if (AppConfig.DEBUG)
			Logger.trace("rainbow", "createWeightByValue measure time:" + DateUtils.DATE_TIME_FORMAT.format(new Date(measureTime)));
		// values must parse as a float, or Float.valueOf throws NumberFormatException. Measure
		// type 2 marks a weight-only record, while createWeightByValues uses type 1. State 1 and
		// action 1001 queue the record as an addition for the next sync.
		WeightEntity weight = new WeightEntity();
		weight.setWeightMeasureType(2);
		weight.setWeight(Float.valueOf(values));
		weight.setDivider(false);
		weight.setMeasureUID(UnitConverter.createMeasureUID(measureTime));
		if (AppConfig.DEBUG)
			Logger.trace("rainbow", "createWeightByValue measure time:" + weight.getMeasureUID());
		weight.setStateFlag(1);
		weight.setActionFlag(1001);
		// Only an IllegalArgumentException from the location lookup is caught, and it leaves the
		// location null; other exceptions propagate.
		try {
			weight.setLocation(CloudLocationClient.getInstance().getLocation());
		} catch (IllegalArgumentException npe) {
			weight.setLocation(null);
		}
		weight.invalidate();
		return weight;
	}

	private boolean isValidMeasure(float[] values) {
		// The order is values2[0], values2[1], then weight. [25, 170, 65] passes, while [25, 170,
		// 20] fails on the weight.
		if (values[0] < 10f || values[1] < 100f  || values[2] < 30f) {
			return false;
		}
		return true;
	}

	/**
	 * values needs index 0 for the weight and indexes 1 to 7 for the seven floats, and values2
	 * needs at least two entries.
	 */
	public WeightEntity createWeightByValues(String[] values, Long measureTime, Boolean hasDFS, float values2[],
			Integer personalType, Map<String, String> city_state) {
		WeightEntity weight = new WeightEntity();
		weight.setWeightMeasureType(1);
		weight.setWeight(Float.valueOf(values[0]));
		float[] floats = new float[7];
		boolean isAvailable = isValidMeasure(new float[]{values2[0],values2[1],Float.valueOf(values[0])});
		// When the measure fails isValidMeasure, the caller's own array is overwritten with "0" at
		// indexes 1 to 7. All seven floats then become 0, so BMI falls back to the computed value.
		for (int i = 0; i < floats.length; i++) {
			if (!isAvailable)
				values[i + 1] = "0";
			floats[i] = Float.valueOf(values[i + 1]).floatValue();
		}

		weight.setDivider(false);
		weight.setMeasureUID(UnitConverter.createMeasureUID(measureTime));
		weight.setStateFlag(1);
		weight.setActionFlag(1001);
		try {
			weight.setLocation(CloudLocationClient.getInstance().getLocation());
		} catch (IllegalArgumentException npe) {
			weight.setLocation(null);
		}
		// A null hasDFS is passed to the evaluator as false.
		if(hasDFS == null) {
			hasDFS = false;
		}
		// A BMI that is zero, negative or NaN is computed, when the height is at least 100, as
		// weight / (values2[1] / 100)^2 rounded to one decimal: 70 and 175 give 22.857, stored as 22.9.
		if (!(floats[3] > 0) && values2[1] >= 100f) {
			floats[3] = Math.round(weight.getWeight() / (Math.pow(values2[1] / 100, 2)) * 10f) / 10f;
		}
		weight.setBMI(floats[3]);
		weight.setStateMap(city_state);
		// This runs before setValues, with the weight, BMI and state map already set on the
		// record.
		MeasureManager.getInstance().evaluate(weight);
		// States are computed from the seven floats plus values2[0], values2[1] and the weight.
		float[] states = WeightEvaluator.evaluate(floats, new float[]{values2[0],values2[1],weight.getWeight()}, hasDFS);
		weight.setValues(floats, states);
		weight.invalidate();
		return weight;
	}

	public void saveRecord(final ContactPerson person, final WeightEntity entity, TaskCallback callback) {

		// getAccount() and person must be non-null, or getId and getContactPersonID throw.
		Account account = getAccount();
		int currentId = account.getId();

		if (person.getContactPersonID() != null) {
			// A contact ID equal to the account ID marks the user's own record. If the person has
			// neither a server ID nor a local ID, nothing is saved, but the property events and
			// the refresh still run.
			if (currentId == person.getContactPersonID()) {// 是用户本人
				StatisticManager.countEvent("weight");
				saveForAccount(account, entity, callback);
			} else {
				saveForContact(account, person, entity, callback);
			}
		} else {// 保存到本地数据库的联系人
			if (person.getId() != null) {
				saveForContactLocal(account, person, entity, callback);
			}
		}

		// These two events fire once right after the save, and again in the listener after the
		// module refresh.
		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", entity.getMeasureUID(), null);
		PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, person.getId());

		final Account currentAccount = AccountProxy.getInstance().getCurrentAccount();

		// The module is created for the current account, with true passed as the final argument.
		// Its cache controller's refresh takes the sync path.
		WeightModule babyModule = (WeightModule) CloudMeasureModuleCentreRoot.getInstance().createModule(currentAccount, WeightModule.class.getCanonicalName(), true);

		babyModule.getCacheController().refresh(null, null, new TaskListener() {

			@Override
			public void onPostExecute(int requestCode, StatusInfo statusInfo) {
				BabyController.getInstance().refreshBabyList(true);
				// 刷新我的模块
				PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", entity.getMeasureUID(), null);
				// 刷新他的模块
				PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, person.getId());
			}
		});
	}

	public void saveForAccount(Account account, WeightEntity model, TaskCallback callback) {

		if (callback != null) {
			// The user's own path reports 11615, and both contact paths report 11616, before
			// saving.
			callback.onTaskEvent(11615, null);
		}
		model.setBelongAccount(account);
		model.setDataCreateID(account.getId());
		model.setBelongAccount(account);
		// Only this path leaves test-created data false and calls notifyDataChanged; the contact
		// paths set it true and skip the notification.
		model.setStateFlag(1);
		model.setTestCreateData(false);
		model.invalidate();
		((WeightCache) getCache()).flush(model);
		notifyDataChanged();
	}

	private void saveForContact(Account account, ContactPerson contactPerson, WeightEntity model, TaskCallback callback) {
		if (callback != null) {
			callback.onTaskEvent(11616, null);
		}

		model.setBelongContactPerson(contactPerson);
		model.setDataCreateID(account.getId());
		model.setTestCreateData(true);
		model.setBelongAccount(account);
		model.invalidate();

		((WeightCache) getCache()).flush(model);

		// Only a contact with a server ID gets this extra scan after the flush; the local-contact
		// path skips it.
		GeguaDataController.getInstance().scanGaguePersons(contactPerson);
	}

	private void saveForContactLocal(Account account, ContactPerson contactPerson, WeightEntity model, TaskCallback callback) {

		if (callback != null) {
			callback.onTaskEvent(11616, null);
		}

		model.setBelongContactPerson(contactPerson);
		model.setDataCreateID(account.getId());
		model.setTestCreateData(true);
		model.setBelongAccount(account);
		model.invalidate();

		((WeightCache) getCache()).flush(model);
	}

	public Subscription uploadRecord(final Context context, final String token, final int accountId, final WeightEntity entity, Subscriber<WeightEntity> subscriber) {
		return Observable.create(new OnSubscribe<WeightEntity>() {
			@Override
			public void call(Subscriber<? super WeightEntity> simpleSubscriber) {

				// A new Account that carries only accountId is attached, so packAdd packs the
				// record under that id. The caller's entity is changed in place.
				Account account = new Account();
				account.setId(accountId);
				entity.setBelongAccount(account);

				List<WeightEntity> list = new ArrayList<>();
				list.add(entity);
				String add = ((WeightCache) getCache()).packAdd(list);

				// A null response fails with NullPointerException. A non-zero code fails with a
				// CodeException built from context. On success the baby list is reloaded, the
				// merged record is emitted and a WEIGHT MeasureEvent is posted.
				JsonResponse response = (JsonResponse) RequestFactory.create(ApiRequest.class).uploadMeasureData(token, "weight", add, accountId, null, null);

				if (response == null) {
				  simpleSubscriber.onError(new NullPointerException("illegal"));
				} else if (response.getCode() != 0) { // 错误代码
					simpleSubscriber.onError(new CodeException(context, response.getCode()));
				} else {
					BabyController.getInstance().refreshBabyList(true);
					WeightEntity entity1 = parseServerRecord(entity, response.getJson());
					simpleSubscriber.onNext(entity1);
					EventBus.getDefault().post(new MeasureEvent(MeasureType.WEIGHT));
				}
				simpleSubscriber.onCompleted();
			}
		}).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeOn(rx.schedulers.Schedulers.io())
				.subscribe(subscriber);
	}

	private WeightEntity parseServerRecord(WeightEntity model, JSONObject response) {
		JSONObject up;
		try {
			// Only the first element of the "up" array is read. Each of recordid, measureuid,
			// ext.image, ext.state and ext.age is applied only when it is present and not null.
			up = response.getJSONArray("up").getJSONObject(0);
			if (up.has("recordid") && up.isNull("recordid") == false) {
				model.setRecordID(Integer.valueOf(up.getString("recordid")));
			}

			if (up.has("measureuid") && up.isNull("measureuid") == false) {
				model.setMeasureUID(up.getString("measureuid"));
			}
			if (up.has("ext") && up.isNull("ext") == false) {
				JSONObject ext = up.getJSONObject("ext");
				if (ext.has("image") && ext.isNull("image") == false) {
					model.setStageImage(ext.getString("image"));
				}
				if (ext.has("state") && ext.isNull("state") == false) {
					model.setStateFlag(ext.getInt("state"));
				}
				if (ext.has("age") && ext.isNull("age") == false) {
					model.setAgeDesc(ext.getString("age"));
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing "up" array or a non-numeric recordid, is printed. The
			// model is then returned with whatever fields were applied before the failure.
			e.printStackTrace();
		}
		return model;
	}

}
