/*
 * Builds BloodSugar records from entered values and saves them to a BloodSugarCache attached to
 * the current account. buildSugarRecord fills in the value, the measure UID, the flags and the
 * state map, runs MeasureManager evaluation and attaches the location. saveSugarRecord then
 * chooses a save path: the logged-in user's own id, another contact with a contact-person id, or a
 * contact known only by its id. It then fires refresh property changes and refreshes the blood
 * sugar module's statistics controller.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarStatisticFragment;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.state.BloodSugarStateEvaluator;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.mcloud.lbs.CloudLocationClient;

/**
 * control用于构建血糖数据，并依据所指定的接收者，<br/>
 * 将血糖数据保存到本地缓存。
 */
public class BloodSugarSaveController extends BaseController {

	/**
	 * 为当前controller创建缓存
	 * 
	 * @return 该controller所使用的缓存
	 */
	@Override
	protected FlushableCache createCache() {

		// Each call returns a new cache attached to the account that is current at that moment.
		return ensureFragmentMap();
	}

	@Override
	protected Fragment createFragment(int position) {
		// Returns the same kind of fragment for every position.
		return new BloodSugarStatisticFragment();
	}

	/**
	 * 构造器
	 */
	public BloodSugarSaveController() {
		super();
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * 创建关联当前账户的血糖缓存
	 * 
	 * @return 血糖缓存
	 */
	protected BloodSugarCache ensureFragmentMap() {

		BloodSugarCache cache = new BloodSugarCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return cache;
	}

	/**
	 * 保存血糖
	 * 
	 * @param contactPerson
	 * @param sugar
	 * @param callback
	 */
	public void saveSugarRecord(ContactPerson contactPerson, final BloodSugar sugar, TaskCallback callback) {

		// A null contact returns at once: nothing is saved, no event is fired and nothing is
		// refreshed.
		if (contactPerson == null) {
			return;
		}

		Account account = getAccount();
		int userAccountId = account.getId();

		// A contact-person id that matches the account id means the reading is the user's own.
		if (contactPerson.getContactPersonID() != null) {
			// 联系人即为当前登录用户本人
			if (userAccountId == contactPerson.getContactPersonID()) {
				saveForSelf(account, sugar, callback);
			}

			// 否则，保存并增加扫描记录
			else {
				saveForContactPerson(account, contactPerson, sugar, callback);
			}
		} else if (contactPerson.getId() != null) {
			saveForContactPersonWithoutScan(account, contactPerson, sugar, callback);
		}

		// These notifications and the module refresh run after whichever path was taken.
		PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contactPerson.getId());

		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, sugar);

		// 通知血糖有更新
		CloudMeasureModuleCentreRoot root = CloudMeasureModuleCentreRoot.getInstance();
		Account defaultAccount = AccountProxy.getInstance().getCurrentAccount();
		// The module is created through the module root for the current account, and its
		// statistics controller is refreshed with all-null arguments.
		BloodSugarModule bloodSugarMeasure = (BloodSugarModule) root.create(defaultAccount, BloodSugarModule.class.getCanonicalName(), true);
		BloodSugarStatisticsController bloodSugarController = bloodSugarMeasure.getCacheController();
		bloodSugarController.refresh(null, null, null);
	}

	/**
	 * <pre>
	 * 1：为联系人设置血糖对象的归属
	 * 2：保存血糖对象于缓存当中
	 * 3：为该联系人增加扫描记录
	 * </pre>
	 * 
	 * @param account
	 * @param contactPerson
	 * @param sugar
	 * @param callback
	 */
	private void saveForContactPerson(Account account, ContactPerson contactPerson, final BloodSugar sugar, TaskCallback callback) {

		// Event 11616 is reported before the record is changed; the self path reports 11615
		// instead.
		if (callback != null) {
			callback.onTaskEvent(11616, null);
		}
		{
			// 1.设置该血糖的创建用户为当前登陆用户
			sugar.setBelongContactPerson(contactPerson);// 数据的接受为联系人。
			sugar.setDataCreateID(account.getId());
			// The flag is true for readings saved on behalf of a contact and false for the user's
			// own readings.
			sugar.setTestCreateData(true);
			// 数据的归属为当前登录账户。
			sugar.setBelongAccount(account);
			// 为数据设置标识
			sugar.invalidate();
		}

		((BloodSugarCache) getCache()).flush(sugar);

		// 增加扫描记录
		GeguaDataController.getInstance().scanGaguePersons(contactPerson);

	}

	/**
	 * <pre>
	 * 1：为联系人设置血糖对象的归属
	 * 2：保存血糖对象于缓存当中，不增加扫描记录
	 * </pre>
	 * 
	 * @param account
	 * @param contactPerson
	 * @param sugar
	 * @param callback
	 */
	private void saveForContactPersonWithoutScan(Account account, ContactPerson contactPerson, final BloodSugar sugar, TaskCallback callback) {

		// Same steps as saveForContactPerson, except that no scan record is added.
		if (callback != null) {
			callback.onTaskEvent(11616, null);
		}

		{
			// 1.设置该血糖的创建用户为当前登陆用户
			sugar.setBelongContactPerson(contactPerson);// 数据的接受为联系人。
			sugar.setDataCreateID(account.getId());
			sugar.setTestCreateData(true);
			// 数据的归属为当前登录账户。
			sugar.setBelongAccount(account);
			// 为数据设置标识
			sugar.invalidate();
		}

		((BloodSugarCache) getCache()).flush(sugar);
	}

	/**
	 * 为当前登录用户保存血糖<br/>
	 * 
	 * @param account
	 * @param sugar
	 * @param callback
	 */
	private void saveForSelf(Account account, BloodSugar sugar, TaskCallback callback) {

		if (callback != null) {
			callback.onTaskEvent(11615, null);
		}

		// 数据归属拟订
		sugar.setBelongAccount(account);// 数据的归属为当前登录账户
		sugar.setDataCreateID(account.getId());
		sugar.setTestCreateData(false);
		sugar.invalidate();

		((BloodSugarCache) getCache()).flush(sugar);
		// Only the self path calls notifyDataChanged, and only it reports 11611 after the flush.
		notifyDataChanged();

		if (callback != null)
			callback.onTaskEvent(11611, null);
	}

	/**
	 * 方法根据参数，构建一个BloodSugar对象
	 * 
	 * @param sugarRecord
	 * @param isSickDiabetes
	 * @param measureTime
	 * @param measureState
	 * @return
	 */
	public BloodSugar buildSugarRecord(String sugarRecord, boolean isSickDiabetes, Long measureTime, int measureState) {

		// 数据的归属和赋值；
		int eatMealFlag = BloodSugarStateEvaluator.toStateCategory(measureState);
		BloodSugar sugar = new BloodSugar();

		// 为创建BloodSugar对象做准备
		String BloodSugarUID = UnitConverter.createMeasureUID(measureTime);

		// 1、 将sugar赋值
		if (BloodSugarModule.isNumString(sugarRecord)) {
			sugar.setSugar(Float.valueOf(sugarRecord));
		}
		// 2、 备注
		sugar.setReadme(null);
		sugar.setDivider(false);

		{// #血糖测量餐类型
			sugar.setMeasureState(measureState);
			sugar.setMeasureUID(BloodSugarUID);
		}

		// 3、 状态标记
		sugar.setStateFlag(1);

		// 4、 动作标记
		sugar.setActionFlag(1001);
		{
			// The meal category replaces the raw state while the state map is filled and evaluate
			// runs.
			sugar.setMeasureState(eatMealFlag);
			sugar.getStateMap().put("sick_diabetes", isSickDiabetes ? "Y" : "N");
			sugar.toMap(sugar.getStateMap());
		}
		// 5、交由MeasureManager处理
		{
			MeasureManager.getInstance().evaluate(sugar);
		}
		// 6、 设置定位信息
		{
			// The raw state is restored, so the returned record holds measureState and not the
			// category.
			sugar.setMeasureState(measureState);
			try {
				sugar.setLocation(CloudLocationClient.getInstance().getLocation());
			} catch (IllegalArgumentException e) {
				// If getting the location throws IllegalArgumentException, the record gets no
				// location.
				sugar.setLocation(null);
			}
		}

		return sugar;

	}
}
