/*
 * A bottom-anchored, full-width screen that pages through measurement modules for one person.
 * start may store a first extra under "key_allow_gegua" before launching. preLoadData reads that
 * extra back as the ContactPerson, or otherwise builds one from the current account. postInitUI
 * needs both contactPerson and viewPager, so it must run after preLoadData and initUI. It creates
 * the pager adapter and chooses which modules the adapter receives.
 */
package com.sellarel.cloud.comp.detect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.adapter.MeasurementPagerAdapter;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ActivityDetectionCentre extends BaseActivity {
	private ViewPager viewPager;
	private MeasurementPagerAdapter adapter;

	private ContactPerson contactPerson;
	/**
	 * Read once when the activity object is built, so account switches made later are not seen by
	 * this instance.
	 */
	private Account account = AccountProxy.getInstance().getCurrentAccount();

	public static void start(Context context, Object... params) {

		// Only params[0] is stored and any further params are ignored. With no params, the screen
		// measures the account owner.
		if (!CollectionUtils.isEmpty(params)) {
			// 跳转携带的附加信息
			TemporaryData.save("key_allow_gegua", params[0]);
		}

		Intent intent = new Intent(context, ActivityDetectionCentre.class);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the pages each time the activity comes back to the foreground. This relies on
		// postInitUI having already created the adapter.
		adapter.notifyDataSetChanged();
	}

	private void setupWindow() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// MATCH_PARENT width plus BOTTOM gravity pins the window to the bottom edge across the
		// full screen width. The height is left as it was.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 或者设置成具体的dp值,建议大家使用屏幕宽度的80%(不推荐高度)
		layoutParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// 判定是否有附加测量对象
		if (TemporaryData.containsKey("key_allow_gegua")) {
			// The stored extra must be a ContactPerson, or this cast throws ClassCastException.
			contactPerson = (ContactPerson) TemporaryData
					.get("key_allow_gegua");
		} else {
			if (null != account) {
				contactPerson = new ContactPerson();
				contactPerson.setContactPersonID(account.getId());
				contactPerson.setBelongAccount(account);
				contactPerson.setNickname(account.getNickname());
				contactPerson.setHeadPortraits(account.getHeadPortRait());
				contactPerson.setGender(account.isMale());
				contactPerson
						.setHeight(account.getTall() == null ? null : ""
								+ account.getTall());
				contactPerson
						.setWeight(account.getWeight() == null ? null : ""
								+ account.getWeight());
				Date birthday = account.getBirthday();
				if (null != birthday) {
					// The birthday is formatted to yyyy-MM-dd and then parsed back with
					// DateUtils.DATE_FORMAT to compute the age. If that parse fails, the stack
					// trace is printed and the age stays unset.
					String stringBirthday = (String) DateFormat.format(
							"yyyy-MM-dd", birthday);
					contactPerson.setBirthday(stringBirthday);
					try {

						contactPerson
								.setAge(DateUtils.calculateAge(DateUtils.DATE_FORMAT
										.parse(stringBirthday)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				contactPerson.setAthleteType(account.getAthleteType());
				contactPerson.setRuleState(account.getRuleState());
			} else {
				// With neither an extra nor a logged-in account, there is no one to measure, so
				// the screen closes.
				finish();
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		setContentView(R.layout.activity_measurement_panel);
		viewPager = (ViewPager) this.findViewById(R.id.measurement_viewpager);

		setupWindow();
	}

	@Override
	protected void postInitUI() {
		// The null check means the adapter is built and given its modules only once, even if
		// postInitUI runs again.
		if (adapter == null) {
			adapter = new MeasurementPagerAdapter(
					getSupportFragmentManager(), this, contactPerson);
			viewPager.setAdapter(adapter);
			// For the account owner, the modules are filtered with FILTER_NONE_INTERNAL. For any
			// other contact, getFilteredModules is used instead.
			if (!contactPerson.isContactSelf(account))
				adapter.setModules(getFilteredModules());
			else
				adapter.setModules(CloudMeasureModuleCentreRoot.getInstance()
						.filter(account, DataFilterType.FILTER_NONE_INTERNAL));
		}
	}

	/**
	 * 获取公开且允许代测的测量模块集合。
	 * 
	 * @return {@link List<MeasureModule<?>>}
	 */
	private List<MeasureModule<?>> getFilteredModules() {
		List<MeasureModule<?>> filteredModule = new LinkedList<MeasureModule<?>>();

		List<MeasureModule<?>> rawModules = CloudMeasureModuleCentreRoot
				.getInstance().obtain(account);
		// The order of obtain(account) is kept. A module is included only when both isPublic and
		// isAllowGegua are true.
		for (int i = 0; i < rawModules.size(); i++) {

			MeasureModule<?> module = rawModules.get(i);

			if (module.isPublic() && module.isAllowGegua())
				filteredModule.add(module);
		}

		return filteredModule;
	}
}
