/*
 * Holds everything for one measure type and one account: the specification, the lazily created
 * cache controller and measure proxy, display resource ids, flags and a check row for the settings
 * page. init stores the context, falls back to the default specification, and then binds the
 * account to the controller if that controller is a BaseController. Record lookups and the data
 * provider class go through that controller's cache, and sync serials are keyed by getModuleID.
 * Display getters resolve resource ids through mContext, so they need init to have run first.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckedTextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.page.InitListener;
import com.sellarel.cloud.base.controller.module.page.ModuleNavigator;
import com.sellarel.cloud.base.controller.module.page.PageFactory;
import com.sellarel.cloud.base.controller.module.page.provider.TagProvider;
import com.sellarel.cloud.base.controller.module.page.state.RecordStateResolver;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.cloud.widget.BabyCurveFragment;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 测量模块的基类：一种测量类型（血压、血氧……）在应用中的全部入口。
 * CloudMeasureModuleCentreRoot按MeasureType里的类名反射创建子类（静态字段DEVICE、无参构造），
 * 然后依次调用init(context, account, spec)与onMCloudInfoInited()。
 * 子类给出缓存控制器、测量代理、数据中心与单条记录页面以及各分享页面。
 *
 * @param <C> 该模块的缓存控制器
 */
public abstract class MeasureModule<C> extends AccountBoundModule implements PageFactory<CloudShareDialogPage>,
		InitListener<ModuleSpecification>, ModuleNavigator<BaseMeasureData>, RecordStateResolver, TagProvider {

	protected Context mContext;
	protected MeasureType device;
	protected ModuleSpecification mDefaultSpecification;

	private ModuleSpecification mModuleSpecification;
	private C mCacheController;
	private AbstractMeasureProxy<?> mMeasureProxy;

	private int name;
	private int introduce;
	private int drawable;
	private int checkedBackground;
	private int displayDrawable;
	private int displayDrawableInHomeTools;
	private int resNameInHome;
	private int onlyItemId;
	private boolean isPublic;
	private boolean allowGegua;
	/**
	 * Measuring is allowed until setAllowMeasure(false) is called; the other boolean flags start
	 * false.
	 */
	private boolean allowMeasure = true;
	private boolean internal;

	/**
	 * Built on the first call to getEquipmentIndicator; from then on, isEquipmentSelected reads
	 * its checked state instead of the specification.
	 */
	private CheckedTextView equipmentIndicator;

	/**
	 * 不属于任何测量类型的占位模块（表格中的空格、“自己”入口）。
	 */
	public static MeasureModule<?> obtainHolderIntance() {
		// Each call builds a new placeholder, so two calls never share an instance.
		return new HolderMeasureModule();
	}

	/**
	 * 绑定上下文、账号与模块配置。配置为null时使用默认配置。
	 */
	public void init(Context context, Account account, ModuleSpecification spec) {
		// The specification is set before setAttachAccount runs. A null spec calls
		// onMCloudDefSpecificationInited, which each subclass supplies.
		super.init(context, account);
		mContext = context;
		mModuleSpecification = spec != null ? spec : getDefaultSpecification();
		setAttachAccount(account);
	}

	/**
	 * 绑定账号：记录的控制器也为该账号工作（as in CacheModule）。
	 */
	public void setAttachAccount(Account account) {
		this.account = account;
		// This creates the controller if it does not exist yet; a controller that is not a
		// BaseController is left without an account.
		Object controller = getCacheController();
		if (controller instanceof BaseController) {
			((BaseController<?>) controller).setAccount(account);
		}
	}

	public ModuleSpecification getDefaultSpecification() {
		return onMCloudDefSpecificationInited();
	}

	public ModuleSpecification getModuleSpecification() {
		return mModuleSpecification;
	}

	public void setModuleSpecification(ModuleSpecification spec) {
		mModuleSpecification = spec;
	}

	public String getModuleID() {
		// The specification's id wins, then the device id, and with neither the result is null.
		// String concatenation then embeds that null as "null" in the serial keys.
		return mModuleSpecification != null ? mModuleSpecification.getModuleId() : device == null ? null : device.getDeviceId();
	}

	public ModuleVisibility getModuleStatus() {
		// With no specification the module counts as hidden, so its equipment row starts
		// unchecked.
		return mModuleSpecification == null ? ModuleVisibility.HIDDEN : mModuleSpecification.getVisibility();
	}

	// ---------------------------------------------------------------- 控制器与测量代理

	protected abstract C createCacheController();

	/**
	 * createCacheController()的旧名。
	 */
	@Deprecated
	protected C createCacheControllerImpl() {
		return createCacheController();
	}

	/**
	 * Created once and kept; if createCacheController returns null, it is called again on the next
	 * access. getMeasureFragmentProxy caches the proxy the same way.
	 */
	public C getCacheController() {
		if (mCacheController == null) {
			mCacheController = createCacheController();
		}
		return mCacheController;
	}

	protected abstract AbstractMeasureProxy<?> setupMeasureFragmentProxy();

	public AbstractMeasureProxy<?> getMeasureFragmentProxy() {
		if (mMeasureProxy == null) {
			mMeasureProxy = setupMeasureFragmentProxy();
		}
		return mMeasureProxy;
	}

	/**
	 * 为某位联系人测量时使用的代理。
	 */
	public AbstractMeasureProxy<?> getMeasureFragmentProxy(ContactPerson person) {
		AbstractMeasureProxy<?> proxy = getMeasureFragmentProxy();
		// The contact is bound on the one cached proxy that getMeasureFragmentProxy() also
		// returns.
		if (proxy != null && person != null) {
			proxy.bindContact(person);
		}
		return proxy;
	}

	/**
	 * 数据提供者（缓存）的类；代测数据上传按它反射调用静态方法。
	 */
	public Class<?> makeDataProviderClass() {
		Object controller = getCacheController();
		if (controller instanceof BaseController) {
			// Returns the runtime class of the controller's current cache, so it is null when the
			// controller is not a BaseController or has no cache yet.
			Object cache = ((BaseController<?>) controller).getCache();
			return cache == null ? null : cache.getClass();
		}
		return null;
	}

	/**
	 * 按本地id查找该模块的一条记录（先找内存，再找数据库），找不到时为null。
	 */
	public BaseMeasureData queryRecord(long id) {
		// Memory is searched first and the database only on a miss; the id is cast to int for both
		// lookups.
		AccountCache<?> cache = recordCache();
		Object record = cache == null ? null : cache.hitMemoryById((int) id);
		if (record == null && cache != null) {
			record = cache.queryForId((int) id);
		}
		// A record of another type is treated like a missing one and gives null.
		return record instanceof BaseMeasureData ? (BaseMeasureData) record : null;
	}

	/**
	 * 按测量UID查找该模块的一条记录，找不到时为null。
	 */
	public BaseMeasureData queryRerord(String measureUID) {
		AccountCache<?> cache = recordCache();
		Object record = cache == null ? null : cache.queryForMeasureUID(measureUID);
		return record instanceof BaseMeasureData ? (BaseMeasureData) record : null;
	}

	/** 记录控制器的缓存（不是AccountCache时为null） */
	private AccountCache<?> recordCache() {
		Object controller = getCacheController();
		Object cache = controller instanceof BaseController ? ((BaseController<?>) controller).getCache() : null;
		// Returns null when the controller is not a BaseController or its cache is not an
		// AccountCache; the record queries then return null without searching.
		return cache instanceof AccountCache ? (AccountCache<?>) cache : null;
	}

	public Fragment obtainSingleDetail(BaseMeasureData record) {
		// A null record becomes a null UID passed to the String overload.
		return obtainSingleDetail(record == null ? null : record.getMeasureUID());
	}

	public abstract String getModuleRecordDesc();

	// ---------------------------------------------------------------- 同步序列号

	private SharedPreferences serialPreferences() {
		// app-wide; a module can be used before init binds its context (CheckListModuleManager's)
		return ApplicationCloud.getInstance().getSharedPreferences("module_serial_" + (account == null ? 0 : account.getId()), Context.MODE_PRIVATE);
	}

	/**
	 * Each module id is a key inside a preferences file for each account id (0 when there is no
	 * account), so another account reads a different serial; 0 comes back before any save.
	 */
	public long getDownSerial() {
		return serialPreferences().getLong("down_serial:" + getModuleID(), 0L);
	}

	public void saveDownSerial(long downSerial) {
		// apply() writes to disk asynchronously, but getDownSerial sees the new value at once
		// through the shared in-memory preferences.
		serialPreferences().edit().putLong("down_serial:" + getModuleID(), downSerial).apply();
	}

	// ---------------------------------------------------------------- 设置项

	/**
	 * 模块设置串中第position位的开关字符；没有该位时为def。
	 */
	public char getPositionSetting(int position, char def) {
		String settings = mModuleSpecification == null ? null : mModuleSpecification.getSettings();
		// With settings "0110", position 3 gives '0'. A negative position, a position past the
		// end, or a missing settings string returns def.
		if (settings == null || position < 0 || position >= settings.length()) {
			return def;
		}
		return settings.charAt(position);
	}

	/**
	 * 开关字符转为设置值，默认'0'为开。子类可按自己的设置项改写。
	 */
	public Object convertSettingValue(MeasureSetting setting, char value) {
		// Only '0' maps to true; any other character maps to false.
		return value == '0';
	}

	/**
	 * convertSettingValue的逆过程。
	 */
	public char convertSettingChar(MeasureSetting setting, Object value) {
		if (value instanceof Boolean) {
			// true becomes '0' and false becomes '1', the reverse of convertSettingValue; any
			// non-Boolean value, null included, falls back to the setting's switchChar.
			return (Boolean) value ? '0' : '1';
		}
		return setting.switchChar;
	}

	// ---------------------------------------------------------------- 记录状态资源与网页

	public Uri getRecordResourceUri(Context context, int recordState) {
		int resId = getRecordStateResourceId(recordState);
		// A resource id of 0 means there is no icon, so null is returned instead of a URI.
		return resId == 0 ? null : ResourceUtils.getResourceUri(context, resId);
	}

	/**
	 * 记录状态图标的资源地址（文本），没有图标时为null。
	 */
	public String getRecordStateResourceUri(int recordState) {
		Uri uri = getRecordResourceUri(ApplicationCloud.getInstance(), recordState);
		return uri == null ? null : uri.toString();
	}

	/**
	 * 录入提示（宝宝曲线页的标题）。
	 */
	public String recordHint() {
		return getName();
	}

	/**
	 * 宝宝的生长曲线网页。
	 */
	public String peekBabyCurve(int babyId) {
		// device must be set beforehand; its key and the baby id are appended as query parameters
		// to a path that RequestFactory.buildUrl resolves.
		return RequestFactory.buildUrl("/app/babyCurve?type=" + device.getKey() + "&babyid=" + babyId);
	}

	/**
	 * 宝宝的历史记录网页。
	 */
	public String peekHistory(int babyId) {
		return RequestFactory.buildUrl("/app/babyHistory?type=" + device.getKey() + "&babyid=" + babyId);
	}

	public BabyCurveFragment getRecordWebView(int babyId, boolean historyMode, boolean recordEnabled) {
		// Builds a new fragment on each call, with this module as the data provider and getName()
		// as the title.
		return BabyCurveFragment.newInstance(babyId).setDataProvider(this).setHistoryMode(historyMode)
				.setRecordEnabled(recordEnabled).setTitleText(getName());
	}

	// ---------------------------------------------------------------- 设置页中的设备勾选

	/**
	 * 设置页“管理设备”中该模块的一行：可勾选，初始为模块当前是否显示。
	 */
	public View getEquipmentIndicator() {
		if (equipmentIndicator == null) {
			// Needs mContext from init. The check mark is drawn to match the initial state, and
			// each tap toggles the state and redraws the mark.
			equipmentIndicator = new CheckedTextView(mContext);
			equipmentIndicator.setText(name);
			equipmentIndicator.setChecked(getModuleStatus() == ModuleVisibility.DISPLAY);
			equipmentIndicator.setCheckMarkDrawable(equipmentIndicator.isChecked() ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
			equipmentIndicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					equipmentIndicator.toggle();
					equipmentIndicator.setCheckMarkDrawable(equipmentIndicator.isChecked() ? android.R.drawable.checkbox_on_background
							: android.R.drawable.checkbox_off_background);
				}
			});
		}
		return equipmentIndicator;
	}

	public boolean isEquipmentSelected() {
		// Before the row exists, the answer comes from the specification's visibility, so a module
		// with no specification reads as unselected.
		return equipmentIndicator != null ? equipmentIndicator.isChecked() : getModuleStatus() == ModuleVisibility.DISPLAY;
	}

	// ---------------------------------------------------------------- 展示属性

	public String getName() {
		// A name id of 0 gives null without any lookup; any other id needs mContext to have been
		// set by init.
		return name == 0 ? null : mContext.getString(name);
	}

	public void setName(int name) {
		this.name = name;
	}

	public void setIntroduce(int introduce) {
		this.introduce = introduce;
	}

	public Drawable getDrawable() {
		// As with getName, an id of 0 yields null and any other id needs mContext; the two
		// display-drawable getters follow the same rule.
		return drawable == 0 ? null : ContextCompat.getDrawable(mContext, drawable);
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public void setCheckedBackground(int checkedBackground) {
		this.checkedBackground = checkedBackground;
	}

	public Drawable getDisplayDrawable() {
		return displayDrawable == 0 ? null : ContextCompat.getDrawable(mContext, displayDrawable);
	}

	public void setDisplayDrawable(int displayDrawable) {
		this.displayDrawable = displayDrawable;
	}

	public Drawable getDisplayDrawableInHomeTools() {
		return displayDrawableInHomeTools == 0 ? null : ContextCompat.getDrawable(mContext, displayDrawableInHomeTools);
	}

	public void setDisplayDrawableInHomeTools(int displayDrawableInHomeTools) {
		this.displayDrawableInHomeTools = displayDrawableInHomeTools;
	}

	public int getResNameInHome() {
		return resNameInHome;
	}

	public void setResNameInHome(int resNameInHome) {
		this.resNameInHome = resNameInHome;
	}

	public void setOnlyItemId(int onlyItemId) {
		this.onlyItemId = onlyItemId;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isAllowGegua() {
		return allowGegua;
	}

	public void setAllowGegua(boolean allowGegua) {
		this.allowGegua = allowGegua;
	}

	public boolean isAllowMeasure() {
		return allowMeasure;
	}

	public void setAllowMeasure(boolean allowMeasure) {
		this.allowMeasure = allowMeasure;
	}

	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public MeasureType getDevice() {
		return device;
	}

	public void setDevice(MeasureType device) {
		this.device = device;
	}
}
