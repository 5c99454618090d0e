/*
 * Builds shareable dialog pages from two varargs: a page selector and a short module name. The
 * name is mapped to a device id, the module PageFactory for that id is fetched from
 * MeasureModuleHelper, and the selector picks which of the module's create methods makes the page.
 * The result is then cast to CloudShareDialogPage.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.share.CloudShareDialogPage;

/**
 * 分享Page工厂类
 */
@SuppressWarnings("rawtypes")
public class ShareDialogPageFactory implements DialogPageFactory<CloudShareDialogPage> {

	protected ShareDialogPageFactory() {
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public CloudShareDialogPage createPage(Context context, Object... objects) {

		// objects[0] must be an Integer and objects[1] a String. A null name passes through
		// toModuleName as null and is handed to getModule unchanged.
		int whichPage = (Integer) objects[0];
		String moduleType = (String) objects[1];

		com.sellarel.cloud.base.controller.module.page.PageFactory factory = MeasureModuleHelper
				.getModule(toModuleName(moduleType));

		CloudShareDialogPage page = null;
		// Selectors 0 to 6 pick the single, monthly, recently, data detail, stat, list and table
		// pages. Any other selector returns null without error. Each returned page must be a
		// CloudShareDialogPage, or the cast throws ClassCastException.
		switch (whichPage) {
		case 4:
			page = (CloudShareDialogPage) factory.createStatPage(context);
			break;
		case 5:
			page = (CloudShareDialogPage) factory.createListPage(context);

			break;
		case 6:
			page = (CloudShareDialogPage) factory.createTablePage(context);

			break;
		case 0:
			page = (CloudShareDialogPage) factory.createSingleDetailPage(context);

			break;
		case 1:
			page = (CloudShareDialogPage) factory.createMonthlyDetailPage(context);

			break;
		case 2:
			page = (CloudShareDialogPage) factory.createRecentlyDetailPage(context);

			break;
		case 3:
			page = (CloudShareDialogPage) factory.createDataDetailPage(context);

			break;
		}

		return page;
	}

	/**
	 * 将模块简称转换为本系统使用的模块名称。
	 */
	@Deprecated
	private String toModuleName(String moduleName) {
		String name = null;
		if (moduleName == null) {
			return name;
		}
		switch (moduleName) {
		case "bp":
			name = MeasureType.BP.getDeviceId();
			break;
		case "oxy":
			name = MeasureType.OXY.getDeviceId();
			break;
		case "oxyl":
			name = MeasureType.OXYL.getDeviceId();
			break;
		case "et":
			name = MeasureType.ET.getDeviceId();
			break;
		case "bs":
			name = MeasureType.BS.getDeviceId();
			break;
		case "fh":
			name = MeasureType.FH.getDeviceId();
			break;
		case "fm":
			name = MeasureType.FM.getDeviceId();
			break;
		case "ecg":
			name = MeasureType.ECG.getDeviceId();
			break;
		case "weight":
			name = MeasureType.WEIGHT.getDeviceId();
			break;
		case "tall":
			name = MeasureType.HEIGHT.getDeviceId();
			break;
		case "bbt":
			name = MeasureType.BBT.getDeviceId();
			break;
		default:
			throw new IllegalArgumentException(String.format("the %s input illaegal.", moduleName));
		}

		return name;
	}
}
