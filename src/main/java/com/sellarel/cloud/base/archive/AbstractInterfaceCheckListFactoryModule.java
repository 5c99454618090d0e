/*
 * Base for check-list modules that builds the add, detail and history pages and opens them in
 * CheckListContainerActivity, keyed by the check type from getId(). The constructor asks the
 * subclass once for its cache controller, and setAttachAccount hands the attached account on to
 * that controller. The remote path is only stored here and returned unchanged.
 */
package com.sellarel.cloud.base.archive;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.archive.CheckAddFragment;
import com.sellarel.cloud.archive.CheckDetailFragment;
import com.sellarel.cloud.archive.CheckListContainerActivity;
import com.sellarel.cloud.archive.CheckListFragment2;
import com.sellarel.cloud.archive.factor.item.CheckItem;
import com.sellarel.cloud.base.controller.BaseIdUseTaskMapCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;

/**
 * 抽象化的模块类
 */
public abstract class AbstractInterfaceCheckListFactoryModule<T extends BaseIdUseTaskMapCacheController> extends
		MeasureModule implements CheckListFactory {

	/**
	 * Created once, in the constructor, through createCacheControllerImpl(). If the subclass
	 * returns null, it stays null and setAttachAccount skips it.
	 */
	private T controller;
	/*
	 * 具体实例由子类实现的createCacheControllerImpl()创建。
	 */

	private String remotePath;

	public CheckItem checkItemInfo;

	/**
	 * Calls the subclass's createCacheControllerImpl() before any subclass constructor body or
	 * field initializer has run, so that implementation cannot depend on subclass state.
	 */
	public AbstractInterfaceCheckListFactoryModule() {
		checkItemInfo = null;
		init();
	}

	@Deprecated
	public T getCacheControllerImpl() {
		return controller;
	}

	private void init() {
		if (controller == null)
			controller = createCacheControllerImpl();
	}

	/**
	 * Stores the account in the inherited field and, when a controller exists, gives it the same
	 * account so both refer to one account.
	 */
	@Override
	public void setAttachAccount(Account account) {
		this.account = account;
		if (controller != null)
			controller.setAccount(account);
	}

	@Deprecated
	@Override
	protected abstract T createCacheControllerImpl();

	/**
	 * The check type this module currently shows; it keys the container screens and the caches.
	 */
	public abstract String getId();

	@Override
	public BaseFragment getAddPage() {
		return new CheckAddFragment();
	}

	@Override
	public BaseFragment getDetail(String args) {
		return CheckDetailFragment.newInstance(args);
	}

	@Override
	public void toAddPage(Context context, String type) {
		CheckListContainerActivity.launch(context, getId(), CheckListIntentType.Add);
	}

	@Override
	public void toDetail(Context context, String uuid, String edit) {

		// Only the exact string "no_del" picks the launch variant that is passed false. Null or
		// any other value opens the ordinary detail screen.
		if (TextUtils.equals("no_del", edit)) {
			CheckListContainerActivity.launchDetailWithDelete(context, getId(), uuid, edit, false);
		} else {
			CheckListContainerActivity.launchDetail(context, getId(), uuid, edit);
		}

	}

	@Override
	public void toHistory(Context context) {
		CheckListContainerActivity.launch(context, getId(), CheckListIntentType.History);
	}

	@Override
	public BaseFragment getHistory() {
		return new CheckListFragment2();
	}

	@Override
	public String getRemotePath() {
		return remotePath;
	}

	@Override
	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

}
