/*
 * Shows a health questionnaire loaded from the server and lets the user answer it, then submits
 * the answers back. requestQaList runs EditQAHealthTask with no answer list. On success it parks
 * the returned entries, type, other id and baby list in TemporaryData and starts this screen.
 * preLoadData reads those keys back. It moves the fixed profile fields (preborn day, weight,
 * height, check time) into dedicated picker rows and leaves the rest to the list adapter. Confirm
 * runs checkAccount, which validates, merges the answers into qaList and parks height and preborn
 * day under "tall" and "prebornday" for saveToAccount. submitEdits then sends everything through
 * saveQaList and opens the main screen on success.
 */
package com.sellarel.cloud.pregnancy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.dialog.numberpick.NumberPickCallback;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogHelper;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.pregnancy.adapter.AdapterQuestionAnswer;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.component.WrapperListView;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Listens to its own rows and buttons as a click listener, and to PropertyCenter events as a
 * property listener, between preInitUI and onDestroy.
 */
public class ActivityPregnancyInfoAsk extends BasePermissionActivity implements View.OnClickListener,
        PropertyChangeListener {

    /**
     * The fixed-field rows are made visible in preLoadData only when the fetched list holds an
     * entry with the matching profile key.
     */
    private RelativeLayout prebornDayLayout, calculateBornDateLayout, weightLayout, tallLayout, checkTimeLayout;
    private TextView prebornDayText, weightText, checkTimeText;
    TextView tallText;
    private Button confirm;
    private WrapperListView info_ask_listview;
    private AdapterQuestionAnswer adapter;
    private Account account;
    /**
     * After preLoadData, qaList keeps only the fixed-field entries; babyQaList, when present, is
     * put in front of them on submit.
     */
    private List<QAHealth> qaList, babyQaList;
    private String qaType;
    private Integer qaOtherId;
    private Boolean qaFull;

    /**
     * Plain height number without the "cm" suffix; it seeds the height picker and is updated when
     * a height is confirmed.
     */
    String tallValue = "";

    /**
     * -1 means the server gave no bound, or the field had no value; the pickers then fall back to
     * their own ranges (weight 1 to 149, height 10 to 239).
     */
    private int weightMin = -1, weightMax = -1, tallMin = -1, tallMax = -1;

    /**
     * Year, zero-based month and day of the last preborn-day pick, in that order.
     */
    private int[] pickedDate = new int[3];

    public static void start(Context context, boolean shouldClearHistory, String type) {
        Intent intent = new Intent(context, ActivityPregnancyInfoAsk.class);
        // NEW_TASK lets a non-activity context start the screen, and SINGLE_TOP reuses an instance
        // already on top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "key:type" is read back by initTitle to choose the title and whether the check-time
        // header row is shown.
        intent.putExtra("key_from_type", shouldClearHistory);
        intent.putExtra("key:type", type);
        context.startActivity(intent);
    }

    /**
     * Same as requestQaList with no baby entries to prepend on submit.
     */
    public static void fetchQaList(boolean shouldClearHistory, Context context, String type, Integer otherId, Boolean full, TaskCallback callback) {
        ActivityPregnancyInfoAsk.requestQaList(shouldClearHistory, context, type, otherId, full, null, callback);
    }

    /**
     * Queries by passing a null answer list to EditQAHealthTask, under a loading dialog. Code 0
     * with a non-empty list opens the screen and reports (0, null). Code 0 with an empty or null
     * list reports (0, "OK") and opens nothing, so a caller can tell "nothing to fill in" from
     * "screen opened". Other codes report (code, null) and then show a toast or an error dialog.
     */
    public static void requestQaList(final boolean shouldClearHistory, final Context context, final String type,
                                     final Integer otherId, final Boolean full, final List<QAHealth> babyqaList, final TaskCallback callback) {
        // Requires a current account; the access token is read from it without a null check.
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        EditQAHealthTask request = new EditQAHealthTask(accessToken, type, null,
                otherId, full);
        request.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(
                R.string.task_action_loading_query)));
        request.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int what, StatusInfo statusInfo) {
                super.onPostExecute(what, statusInfo);
                int errno = statusInfo.getCode();
                switch (errno) {
                    case 0:
                        List<QAHealth> qaList = QAHealth.createQAHealthList((JsonResponse) statusInfo);
                        if (qaList != null && qaList.size() > 0) {
                            // The values must be saved before start, because the new screen reads
                            // them from TemporaryData in preLoadData rather than from the intent.
                            TemporaryData.save("key_qa_list", qaList);
                            TemporaryData.save("key_qa_type", type);
                            TemporaryData.save("key_qa_other_id", otherId);
                            TemporaryData.save("key_qa_full", null);
                            TemporaryData.save("key_qa_baby", babyqaList);
                            ActivityPregnancyInfoAsk.start(context, shouldClearHistory, type);
                            if (callback != null) {
                                callback.onTaskEvent(errno, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onTaskEvent(errno, "OK");
                            }
                        }
                        break;
                    case 10001:
                        if (callback != null) {
                            callback.onTaskEvent(errno, null);
                        }
                        ToastUtils.show(context, context.getResources().getString(
                                R.string.error_application_error));
                        break;
                    default:
                        if (callback != null) {
                            callback.onTaskEvent(errno, null);
                        }
                        ErrorDialogManager.showError(
                                context,
                                13,
                                errno);
                        break;
                }
            }
        });
        request.execute();
    }

    /**
     * Installs a centered custom title view. initTitle also toggles a row inside the content
     * layout, so setContentView must already have happened when this runs.
     */
    @Override
    protected void renderActionBar(ActionBar bar) {
        super.renderActionBar(bar);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_actionbar_centerview_withimage, null);

        TextView title = (TextView) view.findViewById(R.id.actionbar_textview);
        initTitle(title);

        bar.setCustomView(view, params);
        ImageView rightImage = (ImageView) view.findViewById(R.id.actionbar_centerImage);
        rightImage.setImageResource(R.drawable.icon_arrow_down);
        // When the preference flag is set, the arrow is hidden, so the only way out is the back
        // key; clicks on it go to onClick and close the screen.
        if (AccountPreferences.findConfig().getPreferences()) {
            rightImage.setVisibility(View.GONE);
        }
        rightImage.setOnClickListener(this);
    }

    private void setTextWithSuffix(TextView textview, String value,
                                   String suffix) {
        textview.setText(value + suffix);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Binds every view the later steps use, then splits the fetched list between the fixed
        // rows and the adapter.
        setContentView(R.layout.pregnancy_qatext_receive);

        ScrollView scroll = (ScrollView) findViewById(R.id.scroll3);
        prebornDayLayout = (RelativeLayout) findViewById(R.id.rl_pregnancy_qr_text_preborn_day);
        calculateBornDateLayout = (RelativeLayout) findViewById(R.id.rl_pregnancy_qr_text_calculate_borndate);
        weightLayout = (RelativeLayout) findViewById(R.id.rl_pregnancy_qr_text_weight);
        tallLayout = (RelativeLayout) findViewById(R.id.rl_pregnancy_qr_text_tall);
        checkTimeLayout = (RelativeLayout) findViewById(R.id.rl_pregnancy_qr_text_checktime);
        prebornDayText = (TextView) findViewById(R.id.pregnancy_qr_text_preborn_day_result);
        weightText = (TextView) findViewById(R.id.pregnancy_qr_text_weight_result);
        tallText = (TextView) findViewById(R.id.pregnancy_qr_text_tall_result);
        checkTimeText = (TextView) findViewById(R.id.tv_pregnancy_qr_text_checktime_result);
        confirm = (Button) findViewById(R.id.btn_pregnancy_qr_text_confirm);
        info_ask_listview = (WrapperListView) findViewById(R.id.info_ask_listview);
        // Starts the page at the top.
        scroll.smoothScrollTo(0, 0);

        if (TemporaryData.containsKey("key_qa_list")) {
            qaList = (List<QAHealth>) TemporaryData.get("key_qa_list");
            if (qaList != null) {
                // The copy becomes the adapter's list, and qaList is trimmed in place to the fixed
                // fields; both start with the same entries in the same order.
                List<QAHealth> customlist = new ArrayList<>();
                customlist.addAll(qaList);

                // i walks the copy shown in the list, j walks qaList, which keeps only the fixed fields
                int j = 0;
                // Example with [prebornday, q1, tall, q2]. i=0: prebornday leaves the copy, i
                // stays 0, j becomes 1. i=0: q1 leaves qaList at j=1, j stays 1. i=1: tall leaves
                // the copy, j becomes 2. i=1: q2 leaves qaList at j=2. The copy ends as [q1, q2]
                // and qaList as [prebornday, tall].
                for (int i = 0; i < customlist.size(); i++, j++) {

                    // Every entry needs a non-null profile key, since equals is called on it
                    // directly.
                    if (customlist.get(i).getProfileidKey().equals("prebornday")) {
                        if (customlist.get(i).getProfileidValue() != null) {
                            setTextWithSuffix(prebornDayText, customlist.get(i).getProfileidValue(), "");
                        }
                        // After removing from the copy, i is stepped back so that the entry
                        // shifted into slot i is not skipped.
                        customlist.remove(i);
                        i--;
                        prebornDayLayout.setVisibility(View.VISIBLE);
                        calculateBornDateLayout.setVisibility(View.VISIBLE);
                    } else if (customlist.get(i).getProfileidKey().equals("pregnancy_weight")) {
                        if (customlist.get(i).getProfileidValue() != null) {
                            setTextWithSuffix(weightText, customlist.get(i).getProfileidValue(), "kg");
                            // The int cast drops any fraction of the server bounds. The bounds are
                            // read only when a value exists; otherwise they stay -1.
                            weightMin = (int) customlist.get(i).getNumMin();
                            weightMax = (int) customlist.get(i).getNumMax();
                        }
                        customlist.remove(i);
                        i--;
                        weightLayout.setVisibility(View.VISIBLE);
                    } else if (customlist.get(i).getProfileidKey().equals("tall")) {
                        if (customlist.get(i).getProfileidValue() != null) {
                            setTextWithSuffix(tallText, customlist.get(i).getProfileidValue(), "cm");
                            tallValue = customlist.get(i).getProfileidValue();
                            tallMin = (int) customlist.get(i).getNumMin();
                            tallMax = (int) customlist.get(i).getNumMax();
                        }
                        customlist.remove(i);
                        i--;
                        tallLayout.setVisibility(View.VISIBLE);
                    } else if (customlist.get(i).getProfileidKey().equals("pregnancy_checktime")) {
                        if (customlist.get(i).getProfileidValue() != null) {
                            setTextWithSuffix(checkTimeText, customlist.get(i).getProfileidValue(), "");
                        }
                        customlist.remove(i);
                        i--;
                        checkTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A question entry stays in the copy for the adapter and is dropped from
                        // qaList; stepping j back keeps it aligned with the next entry of qaList.
                        qaList.remove(j);
                        j--;
                    }
                }

                // The adapter exists only when a non-null list was stashed; initUI closes the
                // screen when it is missing.
                adapter = new AdapterQuestionAnswer(this);
                adapter.setItems(customlist);
            }

        }
        // Each key is read only if present; an absent key leaves the field null, and qaType,
        // qaOtherId and qaFull are passed as they are to saveQaList.
        if (TemporaryData.containsKey("key_qa_type")) {
            qaType = (String) TemporaryData.get("key_qa_type");
        }
        if (TemporaryData.containsKey("key_qa_other_id")) {
            qaOtherId = (Integer) TemporaryData.get("key_qa_other_id");
        }
        if (TemporaryData.containsKey("key_qa_full")) {
            qaFull = (Boolean) TemporaryData.get("key_qa_full");
        }
        if (TemporaryData.containsKey("key_qa_baby")) {
            babyQaList = (List<QAHealth>) TemporaryData.get("key_qa_baby");
        }
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        // Captured once here; propertyChange reads the preborn day from this same object.
        account = AccountProxy.getInstance().getCurrentAccount();
        // Registered here and removed in onDestroy, so PropertyCenter stops calling back into a
        // destroyed screen.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        confirm.setOnClickListener(this);
        prebornDayLayout.setOnClickListener(this);
        tallLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        calculateBornDateLayout.setOnClickListener(this);
        checkTimeLayout.setOnClickListener(this);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // 刷新视图
        if (adapter != null) {
            info_ask_listview.setAdapter(adapter);
        } else {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.error_application_error));
            finish();
        }

    }

    /**
     * Sends the given list through the same task as the query, this time with answers. On code 0
     * it copies the stashed height and preborn day into the account before calling back. Failures
     * only show a toast or error dialog.
     */
    public void saveQaList(final Context context, final List<QAHealth> qaHealthList, String type, Integer otherId, Boolean full, TaskCallback callback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        EditQAHealthTask request = new EditQAHealthTask(accessToken,
                type, qaHealthList, otherId, full);
        request.setProgressHandler(new CustomDialogProgress(context,
                context.getResources().getString(R.string.task_action_loading_query)));
        request.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int what, StatusInfo statusInfo) {
                super.onPostExecute(what, statusInfo);
                Log.d("EditQAHealthTask", "修改结果：" + statusInfo.getCode() + ","
                        + statusInfo.getMessage());
                switch (statusInfo.getCode()) {
                    case 0:
                        // saveToAccount reads the "tall" and "prebornday" values that checkAccount
                        // stashed, so this path expects checkAccount to have run first.
                        saveToAccount();
                        Log.d("EditQAHealthTask", "修改结果详情："
                                + ((JsonResponse) statusInfo).getJson().toString());
                        if (callback != null) {
                            callback.onTaskEvent(statusInfo.getCode(), null);
                        }
                        break;
                    // The callback is called only on success, so the screen stays open after any
                    // failure.
                    case 10001:
                        ToastUtils.show(getApplicationContext(), context.getResources().getString(R.string.task_action_json_parse_error));
                        break;
                    default:
                        ErrorDialogManager.showError(context, 13, statusInfo.getCode());
                        break;
                }
            }
        });
        request.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pregnancy_qr_text_preborn_day:
                // Type 1 limits the picker to a window starting today and running forward; type 2,
                // used for check time, runs backward from today.
                showDatePicker(prebornDayText, 1, R.string.dialog_title_select_pregnant_date);
                break;
            case R.id.rl_pregnancy_qr_text_calculate_borndate:
                ActivityPregnancyCalculateBornDate.launch(this, null);
                break;
            case R.id.rl_pregnancy_qr_text_tall:
                showHeightPicker();
                break;
            case R.id.rl_pregnancy_qr_text_weight:
                showWeightPicker(weightText);
                break;
            case R.id.actionbar_centerImage:
                close();
                break;
            case R.id.btn_pregnancy_qr_text_confirm:
                // The actual submit waits for the confirm dialog to finish.
                ActionConfirmDialog.show("bo_measure_bottom_completeLL", new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        checkAccount();
                    }
                });
                break;
            case R.id.rl_pregnancy_qr_text_checktime:
                showDatePicker(checkTimeText, 2, R.string.dialog_title_check_time);
                break;
        }

    }

    /**
     * The order matters: mergeAnswers must write the picker values into qaList before submitEdits
     * copies qaList, and "tall" and "prebornday" must be stashed before the success path of
     * saveQaList reads them.
     */
    final void checkAccount() {
        if (validateInput()) {
            mergeAnswers();
            // Removes the two-character unit, so "160cm" becomes "160". A text of two characters
            // or fewer stashes an empty string, which saveToAccount then skips.
            if (hasValueWithUnit(tallText)) {
                String tallstr = tallText.getText().toString();
                TemporaryData.save("tall", tallstr.substring(0, tallstr.length() - 2));
            } else {
                TemporaryData.save("tall", "");
            }
            // Stored as shown, even when empty; saveToAccount ignores an empty value.
            TemporaryData.save("prebornday", prebornDayText.getText().toString());
            submitEdits();
        }
    }

    private void submitEdits() {
        // Builds a new list so babyQaList and qaList are not changed by the prepend. Example: baby
        // [b1] and qaList [prebornday, tall, q1] give [b1, prebornday, tall, q1].
        final List<QAHealth> healthlist = new ArrayList<>();
        healthlist.addAll(qaList);
        if (babyQaList != null && babyQaList.size() > 0) {
            healthlist.addAll(0, babyQaList);
        }
        saveQaList(this, healthlist, qaType, qaOtherId, qaFull, new TaskCallback() {

            @Override
            public void onTaskEvent(int code, Object result) {
                switch (code) {
                    case 0:
                        //提交显示偏好
                        AccountPreferences.findConfig().setPreFillInQuestionnaire(0);
                        ActivityMain.launch(ActivityPregnancyInfoAsk.this);
                        finish();
                        break;
                    default:
                        break;

                }
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and closes the screen; every other key goes to the
        // default handling.
        boolean handle = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                close();
                break;
            default:
                handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    private void close() {
        finish();
    }

    // 验证输入是否为空
    private boolean validateInput() {
        String prebornDay = prebornDayText.getText().toString();
        String weight = weightText.getText().toString();
        String tall = tallText.getText().toString();

        // Preborn day is required only when its row is VISIBLE. Weight is required unless its row
        // is GONE, so an INVISIBLE row still counts. Height and check time are not required here.
        boolean isInputNonNull = true;
        if (prebornDayLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(prebornDay)) {
                isInputNonNull = false;
            }
        }

        if (weightLayout.getVisibility() != View.GONE) {
            if (TextUtils.isEmpty(weight)) {
                isInputNonNull = false;
            }
        }
        // Every adapter answer must be non-null and non-empty, except an entry keyed
        // pregnancy_checktime; the first gap ends the scan.
        List<QAHealth> adapterlist = adapter.getItems();
        for (QAHealth health : adapterlist) {
            if (!health.getProfileidKey().equals("pregnancy_checktime") && (health.getProfileidValue() == null || health.getProfileidValue().equals(""))) {
                isInputNonNull = false;
                break;
            }
        }
        // One toast covers all missing fields; the caller stops when false is returned.
        if (!isInputNonNull) {
            Toast.makeText(this, this.getString(R.string.tip_non_null), Toast.LENGTH_SHORT).show();
        }
        return isInputNonNull;
    }

    /**
     * 选择日期
     */
    private void showDatePicker(final TextView displayView, int type, int title) {
        Calendar calendar = Calendar.getInstance();
        // Any type other than 1 or 2 leaves both bounds at 0.
        long min = 0, max = 0;
        String valueStr = displayView.getText().toString();
        if (type == 1) {
            //选择预产日期的时候 min max 有限制范围
            min = DateUtils.getStartMillis(calendar);
            max = DateUtils.getDayMillis(calendar) + 24105600000L;
            //选择检查日期
        } else if (type == 2) {
            min = DateUtils.getStartMillis(calendar) - 24105600000L;
            max = DateUtils.getDayMillis(calendar);
        }

        // A date already shown is parsed to seed the picker; otherwise it opens on today.
        if (!TextUtils.isEmpty(valueStr)) {
            calendar = PregnantUtil.parseDate(valueStr);
        }

        DatePickerAlertDialog dialog = new DatePickerAlertDialog(this,
                new OnDatePickedListener() {

                    @Override
                    public void onDatePicked(DatePicker view, int year,
                                             int monthOfYear, int dayOfMonth) {
                        // The picker month is zero-based, so it is moved to 1..12 and padded to
                        // two digits; month 2 and day 5 give "-03-05".
                        monthOfYear = monthOfYear + 1;
                        String pickedDate = year + "-"
                                + (monthOfYear > 9 ? monthOfYear : ("0" + monthOfYear)) + "-"
                                + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
                        displayView.setText(pickedDate);
                        // Only a preborn-day pick (type 1) records its year, month and day into
                        // pickedDate.
                        if (type == 1) {
                            storePickedDate(view);
                        }
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), min, max);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(title));
        dialog.show();
        Log.d("qa_dev", "min:" + DateUtils.DATE_FORMAT.format(new Date(min)) + " , maxShow:" + DateUtils.DATE_FORMAT.format(new Date(max)));
    }

    private void storePickedDate(DatePicker view) {
        pickedDate[0] = view.getYear();
        // Kept zero-based as DatePicker returns it.
        pickedDate[1] = view.getMonth();
        pickedDate[2] = view.getDayOfMonth();
    }

    private void showWeightPicker(final TextView display) {
        // The seed is the stored pregnancy weight, 60 when none is stored (0), and the shown text
        // with "kg" removed when present.
        float weight = AccountPreferences.findConfig().getPregnancyWeight();
        if (weight == 0) {
            weight = 60f;
        }

        String weightStr = display.getText().toString();
        if (!TextUtils.isEmpty(weightStr)) {
            weightStr = weightStr.contains("kg") ? weightStr.substring(0,
                    weightStr.length() - "kg".length()) : weightStr;
            weight = Float.valueOf(weightStr);
        }
        // Float.toString always has a decimal point for these values, so num[1] exists: 62.5 gives
        // 62 and 5, and 60 gives 60 and 0. Only the first decimal digit is kept.
        String[] num = (Float.toString(weight)).split("\\.");


        int intPart = Integer.valueOf(num[0]);
        int floatPart = Integer.valueOf(num[1].substring(0, 1));

        // The integer wheel uses the server bounds or 1..149, and the decimal wheel 0..9.
        Dialog dialog = NumberPickerDialog.showDoublePicker(this,
                intPart,
                weightMin != -1 ? weightMin : 1,
                weightMax != -1 ? weightMax : 149, floatPart, 0, 9,
                getString(R.string.label_set_weight), "kg", new PickerCallback() {
                    @Override
                    public void onConfirm(Object data) {
                        // The "kg" suffix is what mergeAnswers and showWeightPicker later strip
                        // off.
                        display.setText(data + "kg");
                    }

                    @Override
                    public void onCancel() {
                    }

                });
        // Widens the dialog to 90% of the screen width; the height wraps its content.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Deprecated
    private void showHeightPicker() {
        // Server bounds replace the 10..239 defaults when they were set.
        int minvalue = tallMin == -1 ? 10 : tallMin;
        int maxvalue = tallMax == -1 ? 239 : tallMax;

        Dialog dialog = NumberPickDialogHelper.buildPickerDialog(this,
                new NumberPickCallback() {

                    @Override
                    public void onConfirm(Object data) {
                        setTextWithSuffix(tallText, String.valueOf(data), "cm");
                        tallValue = String.valueOf(data);
                    }

                    @Override
                    public void onCancel() {

                    }

                }, minvalue, maxvalue, (TextUtils.isEmpty(tallValue) ? 160 : Integer.parseInt(tallValue)), "cm",
                getString(R.string.label_set_height), getString(R.string.action_ok),
                getString(R.string.action_cancel));
        dialog.show();
    }

    /**
     * Copies the stashed height and preborn day onto the current account object. An empty value is
     * skipped, and any exception, such as a non-numeric height, is only printed so the success
     * path still goes on.
     */
    final void saveToAccount() {
        String tallstr = (String) TemporaryData.get("tall");
        String prebornDaystr = (String) TemporaryData.get("prebornday");
        try {

            Account account = AccountProxy.getInstance().getCurrentAccount();
            if (!TextUtils.isEmpty(tallstr)) {
                account.setTall(Float.valueOf(tallstr));
            }
            if (!TextUtils.isEmpty(prebornDaystr)) {
                account.setPrebornday(prebornDaystr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Means longer than a two-character unit such as "kg" or "cm". Preborn day has no unit, so a
     * date string passes the check and a one- or two-character text does not.
     */
    private boolean hasValueWithUnit(TextView view) {
        return view.getText().toString().length() > 2;
    }

    private boolean isEqual(String value, String key) {
        return TextUtils.equals(value, key);
    }

    /**
     * Writes each fixed row's current value into its qaList entry, with units stripped for weight
     * and height, then appends the adapter's answers. After this, qaList holds every entry to be
     * sent.
     */
    private void mergeAnswers() {
        for (int i = 0; i < qaList.size(); i++) {
            if (isEqual(qaList.get(i).getProfileidKey(), "pregnancy_weight")) {
                if (hasValueWithUnit(weightText)) {
                    qaList.get(i).setProfileidValue(weightText.getText().toString().substring(0, weightText.getText().toString().length() - 2));
                }
            } else if (isEqual(qaList.get(i).getProfileidKey(), "tall")) {
                if (hasValueWithUnit(tallText)) {
                    qaList.get(i).setProfileidValue(tallText.getText().toString().substring(0, tallText.getText().toString().length() - 2));
                }

            } else if (isEqual(qaList.get(i).getProfileidKey(), "prebornday")) {
                if (hasValueWithUnit(prebornDayText)) {
                    qaList.get(i).setProfileidValue(prebornDayText.getText().toString());
                }
            }
        }
        // The adapter's items are appended as they are, so the answers edited in the list go out
        // with the fixed fields.
        qaList.addAll(adapter.getItems());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // On an account refresh, the preborn-day text is updated from the account unless the
        // screen is already finishing.
        if (isEqual(event.getPropertyName(), "property_refresh_account")) {
            if (!isFinishing()) {
                setTextWithSuffix(prebornDayText, account.getPrebornday(), "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in preInitUI.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * Picks the title from the "key:type" extra. Only "_ppn" shows the check-time header row, and
     * a missing or unknown type uses the default title.
     */
    private void initTitle(TextView t) {
        String key = null;
        if (getIntent().hasExtra("key:type")) {
            key = getIntent().getStringExtra("key:type");
        }
        // 这里title去掉了检查时间
        if (TextUtils.equals(key, "_pt")) {
            findViewById(R.id.rl_pregnancy_qr_text_checktime_title).setVisibility(View.GONE);
            t.setText(getResources().getString(R.string.label_set_fill_in));
        } else if (TextUtils.equals(key, "_pn2")) {
            findViewById(R.id.rl_pregnancy_qr_text_checktime_title).setVisibility(View.GONE);
            t.setText(getResources().getString(R.string.activity_title_qa_info));
        } else if (TextUtils.equals(key, "_ppn")) {
            t.setText(getResources().getString(R.string.activity_title_qa_info_add));
            findViewById(R.id.rl_pregnancy_qr_text_checktime_title).setVisibility(View.VISIBLE);
        } else {
            t.setText(getString(R.string.activity_title_qa_info));
            findViewById(R.id.rl_pregnancy_qr_text_checktime_title).setVisibility(View.GONE);
        }
    }
}
