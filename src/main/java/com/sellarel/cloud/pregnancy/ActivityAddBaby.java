/*
 * Lets the user name a new baby and then open one of three questionnaires. preLoadData creates a
 * single QAHealth answer that holds the name, starting from a default. initUI shows that answer
 * and makes the header title open a rename dialog. Each of the three layouts, after a
 * confirmation, opens a questionnaire with its own code and passes this answer. The activity
 * registers with EventBus in initUI, closes when a QuestionnaireSubmittedEvent arrives, and
 * unregisters in onDestroy.
 */
package com.sellarel.cloud.pregnancy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.provider.HomeNavigator;
import com.sellarel.cloud.home.questionnaire.QuestionnaireSubmittedEvent;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@LayoutId(R.layout.home_pregnant_module_baby_add)
public class ActivityAddBaby extends BaseActivity implements
		View.OnClickListener {

	@ViewId(R.id.header_title)
	private TextView titleView;
	@ViewId(R.id.btn_back)
	private TextView closeButton;
	@ViewId(R.id.layout_questionnaire_item2)
	TextView nameView;

	/**
	 * The one answer sent to every questionnaire. Its profile value is the baby name, which
	 * showNameDialog edits in place.
	 */
	QAHealth mQAHealth;
	
   public static void start(Context context){
	   Intent intent = new Intent(context,ActivityAddBaby.class);
	   context.startActivity(intent);
   }

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// The answer is built only when none exists, so a name already set on this instance
		// survives another preLoadData call.
		if (mQAHealth == null) {
			mQAHealth = new QAHealth();
			// Starting with a non-empty default lets the questionnaire buttons work before the
			// user renames the baby.
			mQAHealth.setProfileidValue("宝宝");
			mQAHealth.setProfileidKey("pregnancy_babyname");
			mQAHealth.setProfileidDescription(getString(R.string.child_name));
			// This title is also the error text shown when the name is empty.
			mQAHealth.setTitle("请给宝宝取个名字吧");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		// 注册事件监听
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);

		// nameView shows the current name. The highlighted header title is the tap target for
		// renaming.
		nameView.setText(mQAHealth.getProfileidValue());
		titleView.setText(mQAHealth.getProfileidDescription());
		titleView.setTextColor(getResources().getColor(R.color.highlight));
		closeButton.setOnClickListener(this);

		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNameDialog(mQAHealth);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout1:
			// All three layouts share one confirmation key. Once it is confirmed, an empty name
			// shows the answer's title as an error. Otherwise the single answer is wrapped in a
			// list and the questionnaire "_pt" opens.
			ActionConfirmDialog.show("do_click_image1",new OnFinishedListener() {
				
				@Override
				public void onFinished() {
					
					if (mQAHealth != null) {
						if (TextUtils.isEmpty(mQAHealth.getProfileidValue())) {
							ErrorDialogManager.showMessage(ActivityAddBaby.this, mQAHealth.getTitle(), true);
						} else {
							List<QAHealth> healths = new ArrayList<QAHealth>();
							healths.add(mQAHealth);
							// The clicked view is disabled while the questionnaire request runs,
							// which blocks a second open. The callback turns it back on whatever
							// the state.
							v.setClickable(false);
							HomeNavigator.openQuestionnaire(ActivityAddBaby.this, "_pt", healths,
									true, new TaskCallback() {

										@Override
										public void onTaskEvent(int state, Object result) {
											// Re-enabling is skipped once the activity is
											// finishing, for example after the submitted event has
											// closed it.
											if (!isFinishing()) {
												v.setClickable(true);
											}
										}
									});
						}
					}
				}
			});
			break;
		case R.id.layout2:

			// Same flow as the first layout, but it opens the questionnaire "_pn2".
			ActionConfirmDialog.show("do_click_image1",new OnFinishedListener() {
				
				@Override
				public void onFinished() {
					if (mQAHealth != null) {
						if (TextUtils.isEmpty(mQAHealth.getProfileidValue())) {
							ErrorDialogManager.showMessage(ActivityAddBaby.this, mQAHealth.getTitle(), true);
						} else {
							List<QAHealth> healths = new ArrayList<QAHealth>();
							healths.add(mQAHealth);
							v.setClickable(false);
							HomeNavigator.openQuestionnaire(ActivityAddBaby.this, "_pn2", healths,
									true, new TaskCallback() {

										@Override
										public void onTaskEvent(int state, Object result) {
											if (!isFinishing()) {
												v.setClickable(true);
											}
										}
									});
						}
					}
				}
			});
			break;
		case R.id.layout3:
			
			// Same flow again, for the questionnaire "_ppn".
			ActionConfirmDialog.show("do_click_image1",new OnFinishedListener() {
				
				@Override
				public void onFinished() {
					
					if (mQAHealth != null) {
						if (TextUtils.isEmpty(mQAHealth.getProfileidValue())) {
							ErrorDialogManager.showMessage(ActivityAddBaby.this, mQAHealth.getTitle(), true);
						} else {
							List<QAHealth> healths = new ArrayList<QAHealth>();
							healths.add(mQAHealth);
							v.setClickable(false);
							HomeNavigator.openQuestionnaire(ActivityAddBaby.this, "_ppn", healths,
									true, new TaskCallback() {

										@Override
										public void onTaskEvent(int state, Object result) {
											if (!isFinishing()) {
												v.setClickable(true);
											}
										}
									});
						}
					}
				}
			});
			
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initUI.
		EventBus.getDefault().unregister(this);
	}

	// 弹出宝宝名字输入框
	private void showNameDialog(final QAHealth questionnaire) {
		// The input starts with the current name, and setSelection puts the cursor at its end.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_input,
				null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.value);
		nameEdit.setText(questionnaire.getProfileidValue());
		nameEdit.setSelection(questionnaire.getProfileidValue().length());
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newName = nameEdit.getText().toString();
						// Checks run in order: allowed characters, single digit, GBK byte length,
						// then empty. The first failure returns without changing the name.
						if (!isValidName(newName)) {
							ToastUtils.show(ActivityAddBaby.this, R.string.invalid_info_hint);
						} else {
							// Rejects only a name that is exactly one digit. For "7", stripping
							// digits leaves "" and the length is 1, so it is rejected. "12" has
							// length 2 and passes.
							if (newName
									.replaceAll("[0-9]", "").length() == 0
									&& newName.length() == 1) {
								ToastUtils.show(ActivityAddBaby.this, R.string.baby_name_cannot_all_digit);
								return;
							}
							try {
								// GBK uses 2 bytes per Chinese character and 1 per ASCII
								// character. So 4 Chinese characters or 8 letters fit, while 5
								// Chinese characters take 10 bytes and are rejected.
								if (newName.getBytes("GBK").length > 8) {
									ToastUtils.show(ActivityAddBaby.this, R.string.baby_name_too_long);
									return;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// An empty string passes isValidName because nothing is left after
							// stripping. It is caught here and shows the question title instead of
							// being saved.
							if (TextUtils.isEmpty(newName)) {
								String title = questionnaire.getTitle() == null ? ""
										: questionnaire.getTitle();
								ErrorDialogManager.showMessage(ActivityAddBaby.this, title, true);
							} else {
								// Updating the shared answer means later questionnaire clicks send
								// the new name.
								questionnaire.setProfileidValue(newName);
								nameView.setText(newName);

							}

						}

					}

				});
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	// 名字只能由中文、字母、数字、"-"、"_" 和空白组成
	private boolean isValidName(String name) {
		// replaceAll removes every run of CJK characters (U+4E00 to U+9FA5), letters, digits, '-',
		// '_' and whitespace, and anything left over is disallowed. For "Bao-1!" the matches "B",
		// "ao-" and "1" are removed, "!" remains, and the result is false.
		int number = name.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*",
				"").length();
		return number == 0;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QuestionnaireSubmittedEvent message) {
		// Delivered on the main thread when a questionnaire is submitted, so this page closes
		// after submission.
		Logger.trace("HomeProxy", "问卷提交成功，关闭宝宝问卷页");
		finish();
	}
}
