/*
 * Collects a new baby's name, gender and birthday as text in three TextViews and passes every
 * click to an AddBabyPresenter, which decides what to open. preLoadData binds a BabyInfoPresenter
 * before the UI is built, initUI then finds the views, and postInitUI wires their clicks to
 * onClick. The presenter calls back through AddBabyView to show the gender dialog, the date picker
 * or the name screen, and reads the values back with the getters, so the displayed text is the
 * form's only state. The name comes back from ActivitySelectAddBabyName through onActivityResult.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.measure.weight.controller2.BabyInfoPresenter;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.pregnancy.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * @category 选择添加宝宝
 * @ClassName ActivitySelectAddBaby
 *
 */
public class ActivitySelectAddBaby extends BaseActivity implements View.OnClickListener ,AddBabyView{

	private LinearLayout genderLayout, nameLayout, birthdayLayout;
	private Button submitButton;
	private TextView nameText,genderText,birthdayText;
	/**
	 * Set by bindPresenter; onClick and the gender dialog both forward to it, so it must be bound
	 * before the screen takes any input.
	 */
	private AddBabyPresenter<Baby> presenter;
	
	public static void start(Context mContext){
		mContext.startActivity(new Intent(mContext,ActivitySelectAddBaby.class));
	}
	
	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Binding here, before initUI and postInitUI run, means the presenter exists by the time
		// any click listener can fire.
		bindPresenter(new BabyInfoPresenter(this));
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarlayout = View.inflate(this,R.layout.actionbar_activity,null);
        TextView title =(TextView) actionbarlayout.findViewById(R.id.tv_bar_title);
        title.setText("添加宝宝");
        //左边返回
        final ImageButton leftBtn = (ImageButton)actionbarlayout.findViewById(R.id.left_icon);
        leftBtn.setImageResource(R.drawable.global_clickstyle_back_icon);
        // The back button also goes through onClick, so the presenter handles it like the form
        // rows.
        leftBtn.setOnClickListener(this);
        actionBar.setCustomView(actionbarlayout, layout);
	}
	
	@Override
	protected void postInitUI() {
		// Every row and the submit button share this activity as their listener, and the presenter
		// tells them apart by the view it receives.
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_select_bebe);

		genderLayout = (LinearLayout)findViewById(R.id.ll_select_baby_gender);
		birthdayLayout = (LinearLayout)findViewById(R.id.ll_select_baby_birthday);
		nameLayout = (LinearLayout)findViewById(R.id.ll_select_baby_name);

		submitButton = (Button)findViewById(R.id.btn_confirmselect);
		
		nameText = (TextView)findViewById(R.id.tv_select_baby_name);
		birthdayText = (TextView)findViewById(R.id.tv_select_baby_birthday);
		genderText = (TextView)findViewById(R.id.tv_select_baby_gender);
	}

	@Override
	public void onClick(View v) {
		presenter.onViewClicked(v);
	}

	@Override
	public void showDatePicker(int title) {
        // Builds the latest selectable moment: tomorrow at 00:00:00.000 minus one second, which is
        // 23:59:59 today, so a future birthday cannot be picked.
        Calendar from = Calendar.getInstance(Locale.CHINA);
        from.add(Calendar.DATE, 1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        from.add(Calendar.SECOND, -1);
        long maxTime = from.getTimeInMillis();
        // Calendar months count from zero, so month index 1 makes this lower bound 1 February
        // 1900.
        long minTime = new GregorianCalendar(1900, 1, 1).getTimeInMillis();
        // After the one-second step back, from holds today's year, month and day, so the picker
        // opens on today.
        DatePickerAlertDialog datePicker = new DatePickerAlertDialog(this,
                new OnDatePickedListener() {

                    @Override
                    public void onDatePicked(DatePicker datePicker, int year, int monthOfYear,
                            int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and %02d pads to two digits, so
                        // month index 0 and day 5 give "-01-05" after the year.
                        final String date = year + "-" + String.format("%02d", monthOfYear + 1) + "-"
                                + String.format("%02d", dayOfMonth);
                        setBirthday(date);
                    }
                }, from.get(Calendar.YEAR),
                from.get(Calendar.MONTH),
                from.get(Calendar.DAY_OF_MONTH), minTime, maxTime);
        datePicker.setCanceledOnTouchOutside(false);
        datePicker.setTitle(getString(title));
        datePicker.show();
	}


	@Override
	public void showGenderDialog(){
		// -1 leaves no item checked; the current text 男 preselects index 0 and 女 preselects index
		// 1.
		int checkItem = -1;
		if(genderText.getText().toString().equals("男")){
		 checkItem =0;}
		if(genderText.getText().toString().equals("女"))
			checkItem =1;
		// The presenter is also a DialogInterface.OnClickListener, so it receives the index of the
		// chosen item.
		DialogInterface.OnClickListener defaultOnClickListener = presenter;
		AlertDialog d = new AlertDialog.Builder(this, DialogColors.getDialogTheme())
                .setSingleChoiceItems(getResources().getStringArray(R.array.baby_gender_array), checkItem, defaultOnClickListener)
                .create();
        d.show();
        d.setCanceledOnTouchOutside(true);
		
	}
	
	@Override
	public void openNameInput() {
		// The request code lets onActivityResult recognise the name screen's reply.
		startActivityForResult(new Intent(this,ActivitySelectAddBabyName.class), AddBabyPresenter.REQUEST_CODE_NAME);

	}
	
	@Override
	public String getBirthday(){
		// The getters return the displayed text, so a field the user never set returns whatever
		// text the layout holds.
		return birthdayText.getText().toString();
	}
	
	@Override
	public String getName(){
		return nameText.getText().toString();
	}
	
	@Override
	public String getGender(){
		return genderText.getText().toString();
	}

	@Override
	public void showToast(String context) {
		ToastUtils.show(ActivitySelectAddBaby.this.getBaseContext(), context);		
	}
	
	public void bindPresenter(AddBabyPresenter<Baby> p){
		presenter=p;
	}

	@Override
	public void setPresenter(BasePresenter p) {
		// Unchecked cast: any presenter passed here must be an AddBabyPresenter, or a
		// ClassCastException is thrown.
		bindPresenter((AddBabyPresenter<Baby>) p);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17 is the result code ActivitySelectAddBabyName sets on confirm, and "key_name" is its
		// extra; cancelling finishes without a result, so the shown name stays as it was.
		if (resultCode == 17) {
			if (requestCode == AddBabyPresenter.REQUEST_CODE_NAME) {
				if (data.hasExtra("key_name")) {
					nameText.setText(data.getStringExtra("key_name"));
				}
			}
		}
	}

	@Override
	public void setGender(String gender) {
		genderText.setText(gender);
	}
	
	public void setBirthday(String bir){
		// Receives the picker's year-MM-dd text, which getBirthday later returns.
		birthdayText.setText(bir);
	}
}
