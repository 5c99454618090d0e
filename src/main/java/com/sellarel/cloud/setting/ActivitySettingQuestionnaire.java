/*
 * Opens one personal-info question for editing, chosen by the string passed to start. preInitUI
 * reads that string from the intent, and createFragment builds the matching questionnaire fragment
 * with defaults taken from the current account. initUI then adds that fragment to the layout
 * container. An unrecognised string yields no fragment, which leaves the screen empty. The back
 * key closes the screen.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.BaseQuestionnaireFragment;
import com.sellarel.cloud.pregnancy.PrebornDateFragment;
import com.sellarel.cloud.pregnancy.WeightFragment;
import com.sellarel.cloud.prepregnant.CycleLengthFragment;
import com.sellarel.cloud.prepregnant.MenstruationDurationFragment;
import com.sellarel.cloud.questionnaire.PregnancyBirthdayFragment;
import com.sellarel.framework.util.JsonHelper;
import com.sellarel.framework.util.WeightParser;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 
 * 个人信息中的个性化提问
 * 
 */
public class ActivitySettingQuestionnaire extends
		BasePermissionActivity {

	private BaseQuestionnaireFragment questionFragment;

	public static void start(Context context, String question) {
		Intent intent = new Intent(context, ActivitySettingQuestionnaire.class);
		intent.putExtra("key:type", question);
		// NEW_TASK lets start be called from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 创建问题对应的Fragment
	 */
	@Override
	protected void preInitUI() {
		super.preInitUI();
		Intent intent = getIntent();
		String type = intent.getStringExtra("key:type");
		// The fragment is built here, before initUI runs, so it already exists when the layout is
		// set and it can be attached.
		questionFragment = createFragment(type);
	}
	
	
	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_questionnaire);
		if (questionFragment != null) {
			// commitAllowingStateLoss lets the add proceed even after the activity state has been
			// saved, though the transaction may then be lost on restore.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.questionnaire_fragme, questionFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * 处理返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back is consumed here and closes the screen directly; every other key falls through to
		// the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 创建并返回问题对应的Fragment和它的参数
	 * 
	 * @param question
	 *            问题
	 * @return 问题对应的Fragment，未知问题时为null
	 */
	private BaseQuestionnaireFragment createFragment(String question) {

		// The method returns null unless question equals the toString of one of the five
		// PregnancyField values checked below.
		BaseQuestionnaireFragment fragment = null;
		// Whichever fragment is created receives this same bundle.
		Bundle bundle = new Bundle();
		// 告知Fragment从此处获取数据
		bundle.putString("key_exist_matrix",
				"value_exist_matrix_setting_questionnaire");
		int year = 0;
		int month = 0;
		int day = 0;
		int preSelectedIndex = 0;
		// Every branch reads from this account, so a current account must exist whenever question
		// matches a known field.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (PregnancyField.PrebornDay.toString().equals(question)) {
			// 设置默认值
			String prebornTime = account.getPrebornday();
			int[] prebornDay = DateUtils.parseDateFields(prebornTime,
					DateUtils.DATE_FORMAT);
			year = prebornDay[0];
			month = prebornDay[1];
			day = prebornDay[2];
			PrebornDateFragment prebornFragment = new PrebornDateFragment();
			fragment = prebornFragment;
			fragment.setArguments(bundle);
			// The parsed fields are taken as year, month and day in that order, and the month is
			// raised by one before it is handed over; a parsed month of 4 reaches the fragment as
			// 5.
			prebornFragment.setDefaultValues(new int[] { year, month + 1,
					day });

		} else if (PregnancyField.BabyBirthdate.toString().equals(question)) {
			// 设置默认值
			String birthDate = account.getBabyBirthday();
			int[] birthday = DateUtils.parseDateFields(birthDate,
					DateUtils.DATE_FORMAT);
			year = birthday[0];
			month = birthday[1];
			day = birthday[2];
			PregnancyBirthdayFragment babyBirthdayFragment = new PregnancyBirthdayFragment();
			fragment = babyBirthdayFragment;
			fragment.setArguments(bundle);
			// The same month adjustment is made here as for the due date above.
			babyBirthdayFragment.setDefaultValues(new int[] { year,
					month + 1, day });
		} else if (PregnancyField.MensesCycle.toString().equals(question)) {

			// 设置默认值
			preSelectedIndex = Integer.parseInt(JsonHelper.getString(
					account.getExtsJSONString(),
					"ppreg_menses_circle",
					"0"));
			CycleLengthFragment cycleLengthFragment = new CycleLengthFragment();
			fragment = cycleLengthFragment;
			fragment.setArguments(bundle);
			cycleLengthFragment.setDefaultValues(new int[] { preSelectedIndex });

		} else if (PregnancyField.MensesDuration.toString().equals(question)) {

			// As with the cycle, the value is read as text from the account's extension JSON with
			// "0" as the default; Integer.parseInt throws NumberFormatException if the value is
			// not a plain integer.
			preSelectedIndex = Integer.parseInt(JsonHelper.getString(
					account.getExtsJSONString(),
					"ppreg_menses_duration",
					"0"));
			MenstruationDurationFragment menstruationDurationFragment = new MenstruationDurationFragment();
			fragment = menstruationDurationFragment;
			fragment.setArguments(bundle);
			menstruationDurationFragment.setDefaultValues(new int[] { preSelectedIndex });

		} else if (PregnancyField.WeightBeforePregnant.toString()
				.equals(question)) {
			// 设置默认值
			String weightString = JsonHelper.getString(
					account.getExtsJSONString(),
					"pregnancy_weight",
					String.valueOf(60));
			// WeightParser splits the stored text, or "60" when none is stored, into two ints,
			// which are passed in order to setDefaultWeight.
			int[] weightValue = WeightParser.parse(weightString);
			WeightFragment weightFragment = new WeightFragment();
			fragment = weightFragment;
			fragment.setArguments(bundle);
			weightFragment.setDefaultWeight(weightValue[0],
					weightValue[1]);
		}
		// Arguments and defaults are already set, so the caller only needs to attach the fragment.
		return fragment;

	}

}
