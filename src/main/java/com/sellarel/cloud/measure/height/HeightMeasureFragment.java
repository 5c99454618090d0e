/*
 * Screen for entering a height reading by hand. The user picks a height on a two-wheel picker
 * (whole centimetres and one decimal digit), plus a date and a time. PickerDialogs writes the
 * chosen date and time into the dateParts and timeParts arrays that it shares with this fragment.
 * The commit button builds a bundle from the height text and those arrays and passes it to the
 * host MeasureActivity's showResult; the cancel button finishes the activity. The host must be a
 * MeasureActivity, because onAttach casts it.
 */
package com.sellarel.cloud.measure.height;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.height.proxy.HeightFragmentProxy;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.util.Calendar;

public class HeightMeasureFragment extends BaseFragment<HeightFragmentProxy> implements
        View.OnClickListener {
    /**
     * PickerDialogs fills these entries. submitHeight passes them straight to Calendar.set as
     * year, month and day.
     */
    private int[] dateParts = new int[3];
    private MeasureActivity activity;
    /**
     * Holds the picker's confirmed string. submitHeight parses this text, so it is the only record
     * of the chosen height.
     */
    TextView heightText;
    private TextView dateText;
    private TextView timeText;
    /**
     * Only entries 0 and 1 are read, as hour of day and minute, by the five-argument Calendar.set.
     */
    private int[] timeParts = new int[3];

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host throws a ClassCastException here. renderActionBar, submitHeight and
        // goBack all depend on this field.
        this.activity = (MeasureActivity) activity;
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_actionbar_triple_button, null);
        LinearLayout firstButton = (LinearLayout) view.findViewById(R.id.abab_first_ll);
        TextView title = (TextView) view.findViewById(R.id.abab_title);
        ColorStateList csl = getResources().getColorStateList(R.color.actionbar_text_selector);
        title.setTextColor(csl);
        title.setText(activity.getResources().getString(R.string.label_living_thing_height));
        ImageView firstText = (ImageView) view.findViewById(R.id.abab_first_iv);

        // The extra defaults to true when absent. In that case the arrow icon is set but kept
        // hidden, and the title area gets this fragment as its click listener.
        Boolean selfEnter = activity.getMeasureProxy().getExtra("key_is_self_enter", true);
        if (selfEnter) {
            firstText.setImageResource(R.drawable.icon_actionbar_arrow_down);
            firstText.setVisibility(View.GONE);
            firstButton.setOnClickListener(this);
        }

        ImageButton leftButton = (ImageButton) view.findViewById(R.id.abab_left);
        leftButton.setImageResource(R.drawable.ic_cancle_n_xxxhdpi);
        leftButton.setOnClickListener(this);

        ImageButton rightButton = (ImageButton) view.findViewById(R.id.abab_right);
        rightButton.setImageResource(R.drawable.ic_commit_button);
        rightButton.setOnClickListener(this);

        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_height, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化身高（Label）
        heightText = (TextView) view.findViewById(R.id.fh_height);
        // 初始化日期
        dateText = (TextView) view.findViewById(R.id.fh_date);
        // 初始化时间
        timeText = (TextView) view.findViewById(R.id.fh_time);

        // Fills the date and time views and the shared arrays when the view is created. Click
        // listeners are added later, in onActivityCreated.
        PickerDialogs.initDateTimeViews(dateText, timeText, dateParts, timeParts);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        heightText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fh_height:
                showHeightPicker();
                break;

            case R.id.fh_date:
                showDatePicker();
                break;

            case R.id.fh_time:
                showTimePicker();
                break;
            case R.id.abab_left:
                goBack();
                break;
            case R.id.abab_right:
                submitHeight();
                break;
            default:
                break;
        }
    }

    private void showTimePicker() {
        PickerDialogs.showTimePickerWithViews(getActivity(),
                timeText, null, dateParts, timeParts);
    }

    private void showDatePicker() {
        PickerDialogs.showDatePickerWithViews(getActivity(),
                dateText, timeText, dateParts, timeParts);
    }

    private void showHeightPicker() {
        // Falls back to 50 when there is no current baby or its stored height is 0.
        Baby baby = AccountProxy.getInstance().getCurrentBaby();
        float height = 50;
        // The float, or a value promoted to float, always prints with a dot; for example 50
        // becomes "50.0" and 72.56 becomes "72.56". The integer part is taken before the dot, and
        // only the first digit after it, so 72.56 gives 72 and 5.
        String temp = String.valueOf(baby == null || baby.getTall() == 0 ? height : baby.getTall());
        // 取小数点前后位数
        final int intTwo = Integer.valueOf(temp.substring(0, temp.indexOf(".")));
        final int decTwo = Integer.valueOf(temp.substring(temp.indexOf(".") + 1, temp
                .indexOf(".") + 2));
        // The integer wheel spans 20 to 239 and the decimal wheel 0 to 9, and the starting values
        // come from the split above. An initial value outside the range is left to the picker.
        final Dialog quickDialog = NumberPickerDialog.showDoublePicker(getActivity(), intTwo, 20,
                239, decTwo, 0, 9, "设置身高", "cm", new PickerCallback() {

                    @Override
                    public void onConfirm(Object items) {
                        // The confirmed value is written to the text as-is. submitHeight later
                        // parses it with Float.valueOf, so it must be a numeric string.
                        String value = (String) items;
                        heightText.setText(value);

                    }

                    @Override
                    public void onCancel() {

                    }
                });


        // Widens the dialog to 90% of the screen width; a 1080-pixel display gives 972.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        quickDialog.getWindow().setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void submitHeight() {
        hideKeyboard();
        Bundle bundle = new Bundle();
        // The calendar starts at the current time, so seconds and milliseconds stay at "now" and
        // only year through minute are replaced.
        Calendar c = Calendar.getInstance();
        c.set(dateParts[0], dateParts[1], dateParts[2], timeParts[0], timeParts[1]);
        String value = heightText.getText().toString();

        // Empty text means no height was ever confirmed, so a toast is shown and no result is
        // sent.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(getActivity(), "身高数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        bundle.putLong("measureTime", c.getTimeInMillis());
        // Float.valueOf throws NumberFormatException if the text is not numeric.
        bundle.putFloat("key:height_value", Float.valueOf(value));

        activity.showResult(bundle);
    }

    @Override
    public void goBack() {
        activity.finish();
    }
}
