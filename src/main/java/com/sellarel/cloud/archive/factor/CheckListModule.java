/*
 * Module for the CHECK measure type. It answers name, id and icon from the inherited
 * checkItemInfo, and holds an image path and an OCR result as plain strings. It builds a
 * CheckListController that holds this module and the account current at that moment. Its static
 * helpers delegate to the shared CheckItemManager to list all or shown items and to look up a
 * drawable by type code, and the instance methods getCheckInfo and isCheckList match a type code
 * against its lists.
 */
package com.sellarel.cloud.archive.factor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.archive.cache.FactorQuery;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.item.CheckItem;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.archive.AbstractInterfaceCheckListFactoryModule;
import com.sellarel.cloud.base.controller.DatabaseController;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.List;
import com.sellarel.pregnancy.R;

public class CheckListModule extends AbstractInterfaceCheckListFactoryModule {

	/**
	 * Set by uploadImage and returned unchanged by getImagePath; null until the first call.
	 */
	private String upFileName = null;
	/**
	 * Null until setOcrResult is called; getOcrResult returns whatever was last set.
	 */
	private String mOcrResult = null;

	public CheckListModule() {
		// Sets the inherited device field so the module reports the CHECK measure type.
		device = MeasureType.CHECK;
	}

	/**
	 * getName, getId and getIcon read from this item and return "", "" and 0 while it is null.
	 */
	public void setCheckItemInfo(CheckItem checkItemInfo) {
		this.checkItemInfo = checkItemInfo;
	}

	@Override
	protected CheckListController createCacheControllerImpl() {
		CheckListController mSingleHypertensionController = new CheckListController();
		mSingleHypertensionController.setModule(this);

		// The account is read once, here, when the controller is created.
		mSingleHypertensionController.setAccount(AccountProxy.getInstance().getCurrentAccount());
		return mSingleHypertensionController;
	}

	@Override
	public String getName() {
		return checkItemInfo == null ? "" : checkItemInfo.getName();
	}

	@Override
	public String getId() {
		return checkItemInfo == null ? "" : checkItemInfo.getType();
	}

	public int getIcon() {
		return checkItemInfo == null ? 0 : checkItemInfo.getResId();
	}

	/**
	 * 记录待上传图片的路径
	 */

	public void uploadImage(String fileName) {
		this.upFileName = fileName;
	}

	/**
	 * 返回正在上传图片的路径
	 *
	 * @return
	 */

	public String getImagePath() {
		return this.upFileName;
	}

	/**
	 * 返回ocr识别结果
	 *
	 * @return
	 */
	public String getOcrResult() {
		return mOcrResult;
	}

	/**
	 * 设置OCR结果
	 */
	public void setOcrResult(String result) {
		this.mOcrResult = result;
	}

	@Override
	public Object createDataDetailPage(Context context) {
		// TODO not implement.
		return null;
	}

	@Override
	public Object createStatPage(Context context) {
		// TODO not implement.
		return null;
	}

	@Override
	public Object createListPage(Context context) {
		// TODO not implement.
		return null;
	}

	@Override
	public Object createTablePage(Context context) {
		// TODO not implement.
		return null;
	}

	@Override
	protected AbstractMeasureProxy<?> setupMeasureFragmentProxy() {
		// TODO not implement.
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		// TODO not implement.
		return null;
	}

	@Override
	protected DatabaseController<?, ?> createCacheController() {
		// TODO not implement.
		return null;
	}

	@Override
	public Object createSingleDetailPage(Context context) {
		// TODO not implement.
		return null;
	}

	@Override
	public Object createMonthlyDetailPage(Context context) {
		// TODO not implement.
		return null;
	}

	@Override
	public Object createRecentlyDetailPage(Context context) {
		// TODO not implement.
		return null;
	}

	public int getRecordStateResourceId(BaseMeasureData data) {
		// TODO not implement.
		return 0;
	}

	@Override
	public int getRecordStateResourceId(int index) {
		// TODO not implement.
		return 0;
	}

	@Override
	public String getRecordStateResourceUri(int index) {
		// TODO not implement.
		return null;
	}

	@Override
	public void onMCloudInfoInited() {
		// TODO not implement.
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// TODO not implement.
		return null;
	}

	@Override
	public void toDataCenter(Context context) {
		// TODO not implement.
	}

	@Override
	public void toSingleDetail(Context context, String id, boolean selfEnter) {
		// TODO not implement.
	}

	@Override
	public BaseMeasureData queryRecord(long id) {
		// Casts the implementation controller's cache to FactorQuery and the result to
		// BaseMeasureData; the long id is narrowed to int, keeping only its low 32 bits.
		return (BaseMeasureData) ((FactorQuery) getCacheControllerImpl().getCache()).findById((int) id);
	}

	@Override
	public String getModuleRecordDesc() {
		// TODO not implement.
		return null;
	}

	@Override
	public Fragment obtainSingleDetail(String id) {
		return null;
	}

	@Override
	public Fragment obtainDataCenter() {
		return null;
	}

	public static List<CheckItem> getAllCheckList() {
		// getCheckItems returns the ECG, NT, ODAD, BIS, PAPP-A list.
		return CheckItemManager.getInstance().getCheckItems();
	}

	public static List<CheckItem> getAllInspect() {
		// getInspectItems returns the RB-to-OGCT list.
		return CheckItemManager.getInstance().getInspectItems();
	}

	public static List<CheckItem> getShowCheckList() {
		return CheckItemManager.getInstance().getShowCheckItems();
	}

	public static List<CheckItem> getShowInspect() {
		return CheckItemManager.getInstance().getShowInspectItems();
	}

	/**
	 * 根据类型获取资源id
	 * 
	 * @param type
	 * @return
	 */
	public static int getCheckTypeRid(String type) {
		// Returns "BINGLI" directly, without calling getResIdMap.
		if (TextUtils.equals(type, "BINGLI")) {
			return R.drawable.icon_bilidan;
		}
		// getResIdMap rebuilds the map first if it was cleared; unknown or null types are absent
		// and give 0.
		Integer rid = CheckItemManager.getInstance().getResIdMap().get(type);
		return rid == null ? 0 : rid;
	}

	/**
	 * 根据类型查找检查项
	 * 
	 * @param type
	 * @return
	 */
	public CheckItem getCheckInfo(String type) {
		// Searches the ECG-to-PAPP-A list first, then the RB-to-OGCT list, and returns the first
		// item whose type equals the argument, or null.
		List<CheckItem> temp1 = CheckItemManager.getInstance().getCheckItems();
		List<CheckItem> temp2 = CheckItemManager.getInstance().getInspectItems();
		int tempSize = temp1 == null ? 0 : temp1.size();
		CheckItem ci = null;
		for (int i = 0; i < tempSize; i++) {
			ci = temp1.get(i);
			if (TextUtils.equals(type, ci.getType())) {
				return ci;
			}
		}
		tempSize = temp2 == null ? 0 : temp2.size();
		for (int i = 0; i < tempSize; i++) {
			ci = temp2.get(i);
			if (TextUtils.equals(type, ci.getType())) {
				return ci;
			}
		}

		return null;
	}

	/**
	 * True only for ECG, NT, ODAD, BIS and PAPP-A, the types in the list from getCheckItems.
	 */
	public boolean isCheckList(String type) {
		List<CheckItem> temp1 = CheckItemManager.getInstance().getCheckItems();
		int tempSize = temp1 == null ? 0 : temp1.size();
		CheckItem ci = null;
		for (int i = 0; i < tempSize; i++) {
			ci = temp1.get(i);
			if (TextUtils.equals(type, ci.getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing; CheckItemManager's own clear() is not called here.
	 */
	public void clear() {
	}

}
