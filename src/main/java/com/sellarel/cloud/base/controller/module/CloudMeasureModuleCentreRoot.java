/*
 * Keeps one process-wide registry of measurement modules for each account id, building each module
 * by reflection from a class name and caching the list in a SparseArray. obtain builds an
 * account's list on first use through create, applyModules and createAndCacheModules; each module
 * is initialised with the account's stored specification, or with its own default if none is
 * stored. Specifications live in a per-account SpecificationManager. Server fetches and uploads
 * run as a ModuleUploadTask, and on success the new specifications are saved and then pushed into
 * the cached modules. filterSource and filterVisibleSource return lists with public modules ahead
 * of non-public ones.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.ModuleUploadTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.base.controller.module.page.ModuleRepository;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * 和服务端进行同步工作的类,提供获取最新的工作类的过程。提供对应的工厂方法给其他类进行访问。
 */
public final class CloudMeasureModuleCentreRoot implements ModuleRepository<MeasureModule<?>, ModuleSpecification> {
	static final String tag = CloudMeasureModuleCentreRoot.class.getSimpleName();
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static CloudMeasureModuleCentreRoot instance;
	/**
	 * Keyed by account id; the value is the live module list for that account, stored by initSet
	 * and setSet and emptied in place by release.
	 */
	private final SparseArray<List<MeasureModule<?>>> mMap;
	private final Context mContext;
	/**
	 * Last task started by update, kept so that a new upload is not started while this one is
	 * still running.
	 */
	private ModuleUploadTask mUpdateAllModuleSpecsTask;
	/**
	 * Sorts specifications by ascending order value: orders 2 and 5 give 2 - 5 = -3, so the spec
	 * with order 2 comes first.
	 */
	private static final Comparator<ModuleSpecification> mOrderComparator = new Comparator<ModuleSpecification>() {

		@Override
		public int compare(ModuleSpecification lhs, ModuleSpecification rhs) {
			return lhs.getOrder() - rhs.getOrder();
		}
	};

	/**提供类型擦除，在获取到模块化后
	 * @param account
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends Object> T create(Account account, String type, boolean fromCache) {
		// The unchecked cast lets the caller pick T; if the module is not a T, the
		// ClassCastException is raised at the caller's assignment rather than here.
		return (T) createModule(account, type, fromCache);
	}

	/**类型擦除，获取规则ModuleSpecification.
	 * @param account
	 * @param moduleID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends Object> T findSpecificationById(Account account, String moduleID) {
		// Same unchecked cast as above, over the spec stored for the account.
		return (T) findSpecificationByAccount(account, moduleID);
	}

	/**类型擦除，获取规则ModuleSpecification.
	 * @param list
	 * @param moduleID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends Object> T findSpecificationById(List<ModuleSpecification> list, String moduleID) {
		// Same unchecked cast, over a search of the given list.
		return (T) findSpecificationInList(list, moduleID);
	}

	/**
	 * Private so that only getInstance creates it; the application context is kept for module init
	 * and for the SpecificationManager.
	 */
	private CloudMeasureModuleCentreRoot() {
		mMap = new SparseArray<List<MeasureModule<?>>>();
		mContext = ApplicationCloud.getInstance().getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls share a single instance.
	 */
	public static synchronized CloudMeasureModuleCentreRoot getInstance() {
		if (null == instance) {
			instance = new CloudMeasureModuleCentreRoot();
		}
		return instance;
	}

	/**
	 * Keeps an existing list for the account and otherwise puts an empty one; an empty list still
	 * counts as absent for contains.
	 */
	private void initSet(Account account) {
		List<MeasureModule<?>> list = mMap.get(account.getId());
		mMap.put(account.getId(), list == null ? new ArrayList<MeasureModule<?>>() : list);
	}

	/**
	 * Returns the live list stored in the map, or null when the account has no entry, and logs
	 * each module's status on the way.
	 */
	private List<MeasureModule<?>> getSet(Account account) {
		List<MeasureModule<?>> list = mMap.get(account.getId());

		Logger.trace(tag, "-----------getSet----------+");
		if (list == null) {
			Logger.warn(tag, "obtain modules: null.");
			list = null;
		} else {
			for (MeasureModule<?> module : list) {
				Logger.trace(tag, String.format("%s's module status : %s ", module.getModuleID(), module.getModuleStatus()));
			}
			Logger.trace(tag, "-----------getSet-----------");
		}

		return list;
	}

	private void setSet(Account account, List<MeasureModule<?>> list) {
		// Stores a new list rather than the argument: filterSource with excludeInternal false
		// keeps every non-null module, puts public ones first and sets each cache controller's
		// visibility.
		mMap.put(account.getId(), filterSource(list, false));
	}

	private boolean contains(Account account) {
		// True only when the account has a non-empty list, so a list emptied by release makes
		// obtain build the modules again.
		if (mMap == null || mMap.indexOfKey(account.getId()) < 0 || mMap.get(account.getId()) == null || mMap.get(account.getId()).size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 遍历所有模块
	 * 
	 * @param account
	 */
	public boolean applySpecificationForSelected(Account account) {
		// Shows each module whose equipment is selected and hides the rest; it returns false only
		// when obtain yields null.
		List<MeasureModule<?>> modules = obtain(account);
		if (modules == null) {
			return false;
		}

		for (MeasureModule<?> module : modules) {
			module.getModuleSpecification().setVisibility(module.isEquipmentSelected() ? ModuleVisibility.DISPLAY : ModuleVisibility.HIDDEN);
		}

		return true;
	}

	/**
	 * 设置moduleSpecification对模块代理类进行初始化
	 * 
	 * @param fetchFromServer
	 *            是否获取服务上的规则
	 */
	public void loadModuleSpecification(boolean fetchFromServer) {
		if (fetchFromServer) {
			createOrUpdateAllModuleInstancesFromServer(mContext, false);
		} else {
			createOrUpdateAllModuleInstancesFromLocal();
		}
	}

	/**
	 * Built once, for the account that is current at the first call, and then reused even if the
	 * current account changes.
	 */
	List<MeasureModule<?>> geguaModules = null;

	public List<MeasureModule<?>> obtainGeguaModules() {
		if (geguaModules == null) {

			Account account = AccountProxy.getInstance().getCurrentAccount();
			geguaModules = new ArrayList<MeasureModule<?>>();

			// Built with useCache false, so these are new instances separate from the per-account
			// cache; an entry is null when createModule fails.
			geguaModules.add(createModule(account, MeasureType.BP.getModuleClassName(), false));
			geguaModules.add(createModule(account, MeasureType.OXY.getModuleClassName(), false));
			geguaModules.add(createModule(account, MeasureType.BS.getModuleClassName(), false));
			geguaModules.add(createModule(account, MeasureType.ET.getModuleClassName(), false));
			geguaModules.add(createModule(account, MeasureType.WEIGHT.getModuleClassName(), false));
		}
		return geguaModules;
	}

	public List<MeasureModule<?>> create(Account account) {
		// initSet must run first so that getSet finds a list; applyModules then fills that list
		// only if it is still empty.
		initSet(account);
		applyModules(account);
		return getSet(account);
	}

	private void createAndCacheModules(Account account) {
		// Only builds when the account has no list or an empty one, so a list that is already
		// filled is left untouched. The cache lookup inside createModule finds nothing here, so
		// each type gets a new instance. setSet then moves public modules ahead of non-public ones
		// and keeps the order within each group.
		if (getSet(account) == null || getSet(account).size() == 0) {
			List<MeasureModule<?>> list = new ArrayList<MeasureModule<?>>();

			list.add(createModule(account, MeasureType.BP.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.OXY.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.OXYL.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.BS.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.FH.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.FM.getModuleClassName(), true));

			list.add(createModule(account, MeasureType.ET.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.WEIGHT.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.HEIGHT.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.HS.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.ECG.getModuleClassName(), true));
			list.add(createModule(account, MeasureType.BBT.getModuleClassName(), true));

			setSet(account, list);
		}
	}

	private void applyModules(Account account) {
		// The shared account holder is set before any module of this account is constructed.
		ModuleAccountHolder.getInstance().setAccount(account);
		createAndCacheModules(account);
	}

	/**
	 * 从设备的静态变量获取设备工厂标识,和account和缓存标志,创建对应的MeasureModule实例对象
	 * 
	 * @param account
	 * @param measureModuleClazz
	 *            模块类名
	 * @param useCache
	 *            是否优先使用已缓存的模块
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public MeasureModule<?> createModule(Account account, String measureModuleClazz, boolean useCache) {

		MeasureModule<?> module = null;
		try {
			Class<?> measureClazz = Class.forName(measureModuleClazz);
			String deviceId = null;
			// getField only sees a public field; a class without a public DEVICE field makes it
			// throw, and the catch below turns that into a null result.
			Field moduleDeviceId = measureClazz.getField("DEVICE");
			if (moduleDeviceId != null) {
				// Reads the static DEVICE field, passing null as the instance, and takes the
				// device id from that MeasureType.
				deviceId = ((MeasureType) moduleDeviceId.get(null)).getDeviceId();
			} else {
				deviceId = "INVAILD_MODULE_ID";
			}
			// 使用缓存的区域,如果需要使用缓存,则获取到缓存的集合
			// 如果获取不到缓存,则忽略这段代码执行,后续继续创建新的Module对象
			if (useCache) {
				// With useCache, a cached module whose getModuleID equals deviceId is returned as
				// is, with no construction and no re-init.
				List<MeasureModule<?>> list = getSet(account);
				if (list != null && list.size() > 0) {
					for (MeasureModule<?> m : list) {
						if (TextUtils.equals(m.getModuleID(), deviceId)) {
							return m;
						}
					}
				}
			}

			// checkValidity rejects only the "INVAILD_MODULE_ID" sentinel, so every id read from
			// DEVICE passes.
			if (checkValidity(account, deviceId)) {

				Logger.error(tag, deviceId + "===>create begin<==");
				// Uses the no-argument constructor; setAccessible lets it run even when that
				// constructor is not public.
				Constructor<?> constructureInstance = measureClazz.getDeclaredConstructor();
				constructureInstance.setAccessible(true);
				module = (MeasureModule<?>) constructureInstance.newInstance();
				// 获取本地保存的配置
				ModuleSpecification spec = findSpecificationByAccount(account, deviceId);

				if (spec == null) {
					spec = module.getDefaultSpecification();
					Logger.error(tag, deviceId + "使用默认配置");
				} else {
					Logger.error(tag, deviceId + "使用本地配置");
				}
				// init must receive the spec before onMCloudInfoInited runs on the module.
				module.init(mContext, account, spec);
				module.onMCloudInfoInited();
				Logger.error(tag, deviceId + "===> create end<==");
				return module;
			}
		} catch (Exception e) {
			// Any failure (unknown class, missing field or constructor, failed cast) is printed
			// and the method returns null, so callers' lists can hold null entries.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 配置修改,需要上传云端,成功后更新本地模块配置。
	 * 
	 * @param account
	 * @param moduleSpecifications
	 */
	public void update(final Account account, final List<ModuleSpecification> moduleSpecifications, final TaskCallback callback) {

		// A second call made while the previous upload is RUNNING is dropped without notice, and
		// its callback is never called.
		if (null == mUpdateAllModuleSpecsTask || mUpdateAllModuleSpecsTask.getStatus() != AsyncTask.Status.RUNNING) {

			mUpdateAllModuleSpecsTask = new ModuleUploadTask(account.getAccessToken(), moduleSpecifications);
			mUpdateAllModuleSpecsTask.setTaskListener(new TaskListener() {
				@Override
				public void onPostExecute(int taskId, StatusInfo result) {
					super.onPostExecute(taskId, result);
					// Only code 0 saves and applies the specifications; every code, including
					// failures, is passed on to the callback.
					switch (result.getCode()) {
					case 0:
						flushModuleWithNewSpecification(account, moduleSpecifications);
						break;
					}
					if (null != callback)
						callback.onTaskEvent(result.getCode(), null);
				}
			});
			mUpdateAllModuleSpecsTask.execute();
		}
	}

	/**
	 * 释放该账号的所有模块
	 */
	public void release(Account account) {

		// The account's specifications are released first; then every module's cache controller is
		// hidden and the list is emptied in place. The key stays in the map, but check now returns
		// false, so the next obtain rebuilds everything.
		SpecificationManager.release(account);
		List<MeasureModule<?>> list = getSet(account);

		if (list != null) {
			for (MeasureModule<?> module : list) {
				if (module.getCacheController() != null) {
					((PagingCacheController) module.getCacheController()).setVisible(false);
				}
			}
			list.clear();
		}
	}

	public boolean check(Account account) {
		return contains(account);
	}

	/**
	 * 获取该账号的模块,尚未创建时先创建
	 */
	@Override
	public List<MeasureModule<?>> obtain(Account account) {
		// Returns the cached list when it is non-empty, and otherwise builds the modules for the
		// account and returns them.
		return check(account) ? getSet(account) : create(account);
	}

	/**
	 * 获取当前账号对应类型的模块
	 */
	public MeasureModule<?> obtainCurrent(MeasureType measureType) {
		// Uses whichever account AccountProxy reports as current at the time of the call.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		return obtain(account, measureType.getDeviceId());
	}

	/**
	 * 根据定义的模块ID获取应用中创建的模块对象（实例）
	 * 
	 * @param account
	 * @param moduleId
	 * @return
	 */
	@Override
	public MeasureModule<?> obtain(Account account, String moduleId) {
		List<MeasureModule<?>> modules = obtain(account);
		// Matches on the module's specification id; when nothing matches, the exception is
		// created, printed and caught here, and null is returned.
		for (MeasureModule<?> module : modules) {
			if (module.getModuleSpecification().getModuleId().equals(moduleId)) {
				return module;
			}
		}

		try {
			throw new IllegalArgumentException(String.format("method [%s:%s] application module is not expected.", "obtain()", moduleId));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<MeasureModule<?>> filter(Account account, DataFilterType dataFilterType) {

		// FILTER_TYPE_SINK_ALL drops internal modules and sets cache visibility again;
		// FILTER_TYPE_SINK_VISIBLE keeps only modules with DISPLAY status; any other value reaches
		// the throw below.
		switch (dataFilterType) {
		case FILTER_TYPE_SINK_ALL:
			return filterSource(obtain(account), true);
		case FILTER_TYPE_SINK_VISIBLE:
			return filterVisibleSource(obtain(account));
		case FILTER_NONE_INTERNAL:
			return filterInternalModule(account);
		case FILTER_NOT_EMPTY:
			return filterNoneEmptyModule(account);
		}

		throw new IllegalArgumentException(String.format("method [%s] introduced to the wrong type.", "filter"));

	}

	private List<MeasureModule<?>> filterInternalModule(Account account) {
		// Returns null for a null account or a null module list, and otherwise a new list holding
		// only the non-internal modules.
		List<MeasureModule<?>> result = null;
		if (account != null) {
			List<MeasureModule<?>> modules = obtain(account);

			if (modules != null) {

				result = new ArrayList<MeasureModule<?>>();

				for (MeasureModule<?> module : modules) {
					if (module != null && !module.isInternal()) {
						result.add(module);
					}
				}
			}
		}
		return result;
	}

	private List<MeasureModule<?>> filterNoneEmptyModule(Account account) {
		// Keeps only the modules whose getModuleRecordDesc is neither null nor empty; for a null
		// account it returns null.
		List<MeasureModule<?>> result = null;
		if (account != null) {
			List<MeasureModule<?>> modules = obtain(account);

			if (modules != null) {

				result = new ArrayList<MeasureModule<?>>();

				for (MeasureModule<?> module : modules) {
					if (null != module && !TextUtils.isEmpty(module.getModuleRecordDesc())) {
						result.add(module);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取所有可以显示的模块
	 */
	private List<MeasureModule<?>> filterVisibleSource(List<MeasureModule<?>> source) {

		List<MeasureModule<?>> display = new ArrayList<MeasureModule<?>>();
		List<MeasureModule<?>> hidden = new ArrayList<MeasureModule<?>>();

		// A null or empty source gives null rather than an empty list.
		if (source == null || source.size() == 0) {
			return null;
		} else {
			hidden.clear();
			for (MeasureModule<?> module : source) {
				if (module != null) {
					// Only DISPLAY status is kept, so modules with any other status are left out
					// of the result entirely.
					switch (module.getModuleStatus()) {
					case DISPLAY:
						if (module.isPublic()) {
							display.add(module);
						} else {
							hidden.add(module);
						}
						break;
					}
				}
			}
			// The result ends up with public modules first and non-public ones after, each group
			// in source order.
			display.addAll(hidden);
		}

		return display;

	}

	/**
	 * 将模块按公开和非公开排列,并设置缓存是否自动更新
	 * 
	 * @param source
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<MeasureModule<?>> filterSource(List<MeasureModule<?>> source, boolean excludeInternal) {
		// Stable partition: source [A public, B non-public, C public] gives [A, C, B]. As a side
		// effect, every kept module's cache controller is made visible if the module is public and
		// hidden if not.
		List<MeasureModule<?>> display = new ArrayList<MeasureModule<?>>();
		List<MeasureModule<?>> hidden = new ArrayList<MeasureModule<?>>();

		// 过滤所有的模块,分化为2份隐藏的和显示的。
		for (MeasureModule<?> module : source) {
			if (module != null) {
				if (!excludeInternal || !module.isInternal()) {
					if (module.isPublic()) {
						// 如果需要缓存
						((PagingCacheController) module.getCacheController()).setVisible(true);
						display.add(module);

					} else {
						// 如果不需要缓存
						((PagingCacheController) module.getCacheController()).setVisible(false);
						hidden.add(module);
					}
				}
			}
		}
		// 所有需要显示的放在前面,然后将隐藏的放到最后
		display.addAll(hidden);
		return display;
	}

	private void notifyDataSetChanged(Account account) {
		AccountProxy.getInstance().getCurrentAccount();
	}

	/**
	 * 功能描述: 服务器数据更新后，更新本地的模块配置
	 * 
	 * @param list
	 *            List<ModuleSpecification>
	 */
	final void flushModuleWithNewSpecification(Account account, List<ModuleSpecification> list) {
		if (list != null) {
			// The new specs are saved to storage before being applied to the cached modules; a
			// null list skips both steps.
			flushSpecificationList(account, list);
			if (AppConfig.DEBUG) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					builder.append(list.get(i).getModuleId()).append(" : ").append(list.get(i).getVisibility()).append("\n");
				}

				Logger.trace(tag, builder.toString());
			}
			updateCacheSpecifications(account, list);
		}
		notifyDataSetChanged(account);
	}

	/**
	 * 功能描述: 检查id是否有效
	 * 
	 * @param id
	 * @return true:有效 false无效
	 */
	private boolean checkValidity(Account account, String id) {
		// The account is not used here; the result depends only on the sentinel id.
		if (TextUtils.equals(id, "INVAILD_MODULE_ID")) {
			return false;
		}
		return true;
	}

	/**
	 * 根据account，顺序返回所有模块配置
	 * 
	 * @param account
	 * @return
	 */
	public List<ModuleSpecification> getAllModuleSpcification(Account account) {

		List<ModuleSpecification> result = null;

		// Returns null, after logging, when the account has no modules; otherwise a new list of
		// each module's clone() sorted by ascending order.
		List<MeasureModule<?>> modules = obtain(account);

		if (modules == null || modules.size() == 0) {
			Logger.warn(CloudMeasureModuleCentreRoot.class.getSimpleName(), "No modules was find by account:" + account.getId());
			return null;
		}

		result = new ArrayList<ModuleSpecification>();

		for (MeasureModule<?> module : modules) {
			result.add((ModuleSpecification) module.getModuleSpecification().clone());
		}

		// 根据顺序升序排序
		Collections.sort(result, mOrderComparator);

		return result;
	}

	/**
	 * 更新缓存中模块的配置
	 * 
	 * @param account
	 * @param list
	 */
	private void updateCacheSpecifications(Account account, List<ModuleSpecification> list) {
		List<MeasureModule<?>> modules = obtain(account);
		if (modules != null) {
			for (MeasureModule<?> module : modules) {
				// Specs are matched by module id, and a module with no match in the list keeps its
				// current spec.
				ModuleSpecification spec = findSpecificationInList(list, module.getModuleID());
				if (spec == null) {
					Logger.trace(tag, "==>spec null " + module.getModuleID());
					continue;
				}
				module.setModuleSpecification(spec);
				Logger.trace(tag, "==>更新模块配置信息 " + module.getModuleID() + "," + module.getModuleStatus());
			}
		}
	}

	public void loadAllModule() {
		// Runs off the caller's thread: the local specifications are loaded first, and then the
		// server request is started.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				createOrUpdateAllModuleInstancesFromLocal();
				createOrUpdateAllModuleInstancesFromServer(ApplicationCloud.getInstance().getBaseContext(), false);
			}
		});
		thread.start();
	}

	/**
	 * 从本地创建所有模块
	 */
	public void createOrUpdateAllModuleInstancesFromLocal() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// Does nothing when there is no current account.
		if (account != null) {
			getSpecificationManager(account).loadLocal();
		}
	}

	/**
	 * 创建，并更新服务端配置
	 * 
	 * @param context
	 * @param noUiEffect
	 */
	public void createOrUpdateAllModuleInstancesFromServer(final Context context, boolean noUiEffect) {
		// The account is read once here and captured, so the response is applied to this account
		// even if the current account changes before it arrives.
		final Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account == null) {
			return;
		}
		Logger.trace(tag, "createOrUpdateAllModuleInstancesFromServer#" + account.getId());
		ModuleUploadTask moduleUploadTask = new ModuleUploadTask(account.getAccessToken(), Integer.valueOf(account.getId()));
		moduleUploadTask.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int taskId, StatusInfo result) {
				super.onPostExecute(taskId, result);
				JsonResponse r = (JsonResponse) result;
				Logger.trace(tag, "createOrUpdateAllModuleInstancesFromServer# result" + r.getCode() + "," + r.getMessage());
				switch (result.getCode()) {
				case 0:
					// 服务器返回规则
					List<ModuleSpecification> list = ModuleSpecification.fromResponse(r);

					// 本地
					List<ModuleSpecification> localList = getSpecificationManager(account).getSpecifications(0);
					// Each server spec takes over the serial of the local spec that has the same
					// module id. For example, if server spec "x" has serial 3 and local "x" has
					// serial 7, the saved spec for "x" has serial 7. A server spec with no local
					// match keeps its own serial.
					int listCount = list == null ? 0 : list.size();
					for (int i = 0; i < listCount; i++) {
						ModuleSpecification fromServer = list.get(i);
						for (ModuleSpecification lo : localList) {
							if (TextUtils.equals(fromServer.getModuleId(), lo.getModuleId())) {
								fromServer.setSerial(lo.getSerial());
								break;
							}
						}
					}
					Logger.trace(tag, "flushModuleWithNewSpecification =>server");
					flushModuleWithNewSpecification(account, list);
					Logger.trace(tag, "flushModuleWithNewSpecification =>server end");
					break;
				// Code 10001 applies no new specs, but still runs the flush path and then shows
				// the string resource as a short toast.
				case 10001:
					flushModuleWithNewSpecification(account, null);
					Toast.makeText(context, R.string.STATUS_CODE_10001, Toast.LENGTH_SHORT).show();
					break;
				default:
					flushModuleWithNewSpecification(account, null);
					break;
				}
			}
		});
		moduleUploadTask.execute();
	}

	final SpecificationManager getSpecificationManager(Account account) {
		// Looks up the manager for the account, using this registry's application context.
		return SpecificationManager.forAccount(account, mContext);
	}

	/**
	 * 
	 * 功能描述: 创建默认配置文件，用于测试
	 * 
	 */
	public void testCreateDefaultFile(Account account) {
		// Writes a default specification file through the account's manager.
		getSpecificationManager(account).createDefaultFile();
	}

	/**
	 * 功能描述: 从对应的配置集合中获取对应的配置项
	 * 
	 * @param specs
	 *            配置集合
	 * @param id
	 * @return ModuleSpecification
	 */
	public ModuleSpecification findSpecificationInList(List<ModuleSpecification> specs, String id) {
		// Searches only the given list and does not read storage.
		return SpecificationManager.findSpecification(specs, id);
	}

	public ModuleSpecification findSpecificationByAccount(Account account, String id) {
		// Searches the specifications that the account's manager holds.
		return getSpecificationManager(account).findSpecification(id);
	}

	public void flushSpecificationList(Account account, List<ModuleSpecification> specs) {
		// Saves through the account's manager; on its own it does not touch the cached modules.
		getSpecificationManager(account).saveSpecifications(specs);
	}

	public List<MeasureModule<?>> removeNotMeasureDevice(List<MeasureModule<?>> moduleList) {
		// Copies every element, nulls included, into a new list in the same order, so the input
		// list is left unchanged.
		List<MeasureModule<?>> list = new ArrayList<MeasureModule<?>>();
		for (MeasureModule<?> module : moduleList) {
			list.add(module);
		}
		return list;
	}
}
