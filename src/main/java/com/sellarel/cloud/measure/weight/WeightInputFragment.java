/*
 * Form that collects the height of the proxy's contact and, outside input mode, also gender,
 * athlete type and birthday. onAttach fills the fields from the contact and keeps the current
 * account. onCreateView binds the views, normalises the fields in refreshViews and then wires
 * listeners, so the pickers and radio groups write straight back into the fields. The next button
 * calls save, which writes the fields to the contact. It then either sends an edited clone of the
 * current account through TaskLauncher.startBind, when the contact is that account, or sends a new
 * Account for the contact through startBindWithType, and shows the next fragment. Input mode is
 * the "key:weight_info_input" argument set by newInstance.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * BMI输入界面
 *
 */
public class WeightInputFragment extends BaseFragment<WeightMeasureController> implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach; attaching to any other activity type throws
     * ClassCastException.
     */
    private MeasureActivity activity;

    private LinearLayout heightLayout;
    private TextView heightText;

    private LinearLayout birthdayLayout;
    private TextView birthdayText;

    private RadioGroup genderGroup;
    private RadioButton maleButton;
    RadioButton femaleButton;
    private RadioGroup athleteTypeGroup;
    private RadioButton athleteType1Button, athleteType2Button, athleteType3Button;

    private TextView submitText;

    private LinearLayout athleteTypeLayout;
    private TextView tipText;

    /**
     * Current account captured in onAttach; save clones it before editing, and applyAccount
     * updates it only after a successful save.
     */
    private Account accountCopy;

    /**
     * Defaults only; onAttach overwrites these from the contact, and birthday and height may then
     * be null or empty until refreshViews restores the defaults.
     */
    boolean male = false;
    Integer athleteType = 1;
    String birthday = "1990-01-01";
    String height = "165";

    /**
     * @param measureInfo 是否为输入模式
     */
    public static WeightInputFragment newInstance(Bundle args, boolean measureInfo) {
        // A null bundle is replaced so the mode flag can always be stored; passing true means
        // input mode, where only the height is shown and saved.
        WeightInputFragment fragment = new WeightInputFragment();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("key:weight_info_input", measureInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
        // A null gender on the contact counts as female (false).
        male = getProxy().getContact().getGender() != null ? getProxy().getContact().getGender() : false;
        // 初始化属性
        athleteType = getProxy().getContact().getAthleteType();
        // A missing athlete type falls back to 1, so the switch in refreshViews never unboxes
        // null.
        athleteType = athleteType == null ? 1 : athleteType;
        birthday = getProxy().getContact().getBirthday();
        height = getProxy().getContact().getHeight();

        // The reference is kept as returned; save works on a clone of it, so it only changes in
        // applyAccount.
        accountCopy = AccountProxy.getInstance().getCurrentAccount();

        this.activity.onFragmentAttached();

    }

    @Override
    protected void renderActionBar(ActionBar actionbar) {
        super.renderActionBar(actionbar);
        // Custom action bar view fills the bar and is centred.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_input_optionbar, null);
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setTextColor(getResources().getColorStateList(R.color.title_actiobar_menu_text_selector));
        if (null != getProxy().getContact()) {
            mTitle.setText(getProxy().getContact().getDisplayName());
        }

        ImageView mImage = (ImageView) view.findViewById(R.id.image);

        // Defaults to true when the extra is absent; in that case the edit image is hidden.
        boolean isSelf = activity.getMeasureProxy().getExtra("key_is_self_enter", true);
        if (isSelf) {
            mImage.setImageResource(R.drawable.ic_edit);
            mImage.setVisibility(View.GONE);
        }
        ImageButton back = (ImageButton) view.findViewById(R.id.bt_back);
        back.setImageResource(R.drawable.selector_back_btn);
        back.setOnClickListener(this);
        ImageButton others = (ImageButton) view.findViewById(R.id.bt_others);
        others.setImageResource(R.drawable.vedio_reply_enable);
        others.setOnClickListener(this);
        // The second button gets a click listener but stays hidden.
        others.setVisibility(View.GONE);
        actionbar.setCustomView(view, lp);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_measure_weight_input, container, false);
        bindViews(view);

        // refreshViews runs before bindListeners, so its setChecked calls happen while no
        // radio-group listener is attached yet.
        refreshViews();
        bindListeners();

        return view;
    }

    /**
     * Normalises the fields and shows them; the height text must end up a whole number because
     * showHeightPicker parses it with Integer.valueOf.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(height)) {
            // A decimal height shows only its integer part while the field keeps the fraction,
            // e.g. "172.5" shows "172" and saves 172.5; "0.0" is replaced by "165".
            if (height.contains(".")) {
                String[] split = height.split("\\.");
                if (split[0].equals("0")) {
                    height = "165";
                    heightText.setText(height);
                } else {
                    heightText.setText(split[0]);
                }
            } else {
                // The literal text "null", in any case, is treated like a missing height.
                if ("null".equalsIgnoreCase(height)) {
                    height = "165";
                    heightText.setText(height);
                } else
                    heightText.setText(height);
            }

        } else {
            height = "165";
            heightText.setText(height);

        }

        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setText(birthday);
        } else {
            birthday = "1990-01-01";
            birthdayText.setText(birthday);
        }

        if (male) {
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }

        // Any stored value other than 1, 2 or 3 checks the first button and resets the field to 1.
        switch (athleteType) {
            case 1:
                athleteType1Button.setChecked(true);
                break;
            case 2:
                athleteType2Button.setChecked(true);
                break;
            case 3:
                athleteType3Button.setChecked(true);
                break;
            default:
                athleteType1Button.setChecked(true);
                athleteType = 1;
                break;
        }

        // Input mode hides the birthday and athlete-type rows and changes the tip to ask only for
        // height.
        if (!isInputMode()) {
            athleteTypeLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
            athleteTypeGroup.setVisibility(View.VISIBLE);
            tipText.setText("请务必认真填写以下资料哦！");
        } else {
            athleteTypeLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            athleteTypeGroup.setVisibility(View.GONE);
            tipText.setText("请务必认真填写您的身高哦！");
        }
    }

    private void bindViews(View view) {
        heightLayout = (LinearLayout) view.findViewById(R.id.layout_height);
        heightText = (TextView) view.findViewById(R.id.height);

        birthdayLayout = (LinearLayout) view.findViewById(R.id.layout_birth);
        birthdayText = (TextView) view.findViewById(R.id.birthday);

        genderGroup = (RadioGroup) view.findViewById(R.id.gender);
        maleButton = (RadioButton) view.findViewById(R.id.male);
        femaleButton = (RadioButton) view.findViewById(R.id.female);

        athleteTypeGroup = (RadioGroup) view.findViewById(R.id.athlete_type);
        athleteType1Button = (RadioButton) view.findViewById(R.id.athlete_type_plain);
        athleteType2Button = (RadioButton) view.findViewById(R.id.athlete_type_sports);
        athleteType3Button = (RadioButton) view.findViewById(R.id.athlete_type_fitness);

        submitText = (TextView) view.findViewById(R.id.bt_next);

        athleteTypeLayout = (LinearLayout) view.findViewById(R.id.layout_athletetype);
        tipText = (TextView) view.findViewById(R.id.tip);
    }

    /**
     * 是否为本人测量
     */
    final boolean isSelf() {
        // True when the contact's person ID equals the id of the current account.
        return getProxy().getContact().getContactPersonID() == AccountProxy.getInstance().getCurrentAccount().getId();
    }

    private void bindListeners() {
        heightLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // -1 is RadioGroup's "nothing checked" id; it is ignored so the field keeps
                    // its last value.
                    case -1:
                        return;
                    case R.id.male:
                        male = true;
                        break;
                    case R.id.female:
                        male = false;
                        break;
                }
            }
        });

        athleteTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case -1:
                        // Same rule as the gender group: a cleared selection leaves athleteType
                        // unchanged.
                        return;
                    case R.id.athlete_type_plain:
                        athleteType = 1;
                        break;
                    case R.id.athlete_type_sports:
                        athleteType = 2;
                        break;
                    case R.id.athlete_type_fitness:
                        athleteType = 3;
                        break;
                }
            }
        });

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void goBack() {
        // Only the presence of a key named after WeightConnectFragment's class matters, not its
        // value; with it a fresh connect fragment is shown instead of finishing.
        Bundle args = getArguments();
        if (null != args) {
            boolean isFromConnectFragment = args.containsKey(WeightConnectFragment.class.getName());
            if (isFromConnectFragment) {
                WeightConnectFragment connectFragment = new WeightConnectFragment();
                activity.showFragment(connectFragment);
                return;
            }
        }
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                goBack();
                break;
            case R.id.layout_height:
                showHeightPicker(heightText);
                break;
            case R.id.layout_birth:
                showBirthdayPicker(birthdayText, R.string.measure_birthday);
                break;
            case R.id.bt_next:
                // The contact is updated before the next fragment is created from the proxy.
                save();
                // This condition is the negation of isInputMode: form mode leads to the data
                // detail, input mode to the monthly detail.
                if (null == getArguments() || !getArguments().containsKey("key:weight_info_input") || !getArguments().getBoolean("key:weight_info_input")) {
                    activity.showFragment(getProxy().createDataDetailFragment(null));
                } else {
                    activity.showFragment(getProxy().createMonthlyDetailFragment(null));
                }
                break;
        }
    }

    private void showHeightPicker(final TextView text) {
        // Throws NumberFormatException if the shown text is not an integer; refreshViews keeps it
        // to the integer part.
        int initht = Integer.valueOf(text.getText().toString().trim());

        // Picker allows 10 to 239 cm and starts at the shown value; HeightPickCallback receives
        // this fragment and the text view to update.
        Dialog dialog = NumberPickDialogHelper.buildPickerDialog(getActivity(), new HeightPickCallback(this, text), 10, 239, initht, "cm", getString(R.string.measure_height), "确定", "取消");
        dialog.show();
    }

    private void showBirthdayPicker(final TextView text, int title) {
        // Dates can be picked from 1900-01-01 up to the current time.
        Calendar current = PregnantUtil.parseDate(birthday);
        long to = System.currentTimeMillis();
        GregorianCalendar calendar = new GregorianCalendar(1900, 0, 1);
        long from = calendar.getTimeInMillis();

        // Calendar.MONTH is zero-based, as the date picker expects, so no adjustment is made.
        DatePickerAlertDialog dateDialog = new DatePickerAlertDialog(getActivity(), new BirthdayPickedListener(this, text), current.get(Calendar.YEAR),
                current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), from, to);
        // Only the dialog's own buttons or back can close it.
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.setTitle(getString(title));
        dateDialog.show();
    }

    private boolean isInputMode() {
        // Input mode needs arguments, the key, and a true value; any missing piece means form
        // mode.
        return null != getArguments() && getArguments().containsKey("key:weight_info_input") && getArguments().getBoolean("key:weight_info_input");
    }

    /**
     * 保存用户信息
     */
    private void save() {
        // 保存测量资料
        getProxy().getContact().setHeight(height.trim());
        // Gender, athlete type and birthday reach the contact only outside input mode; the height
        // above is always written.
        if (!isInputMode()) {
            getProxy().getContact().setGender(male);
            getProxy().getContact().setAthleteType(athleteType);
            getProxy().getContact().setBirthday(birthday.trim());
        }

        int currentId = AccountProxy.getInstance().getCurrentAccount().getId();
        // Saving for the signed-in person updates the account itself; any other contact is
        // submitted by its person ID instead.
        if (getProxy().getContact().getContactPersonID() == currentId) { // 为本人
            try {
                // Edits go to a clone so accountCopy stays unchanged until the server accepts
                // them; if cloning fails, the trace is printed and nothing is sent.
                Account account = (Account) accountCopy.clone();
                if (!isInputMode()) {
                    account.setMale(male);
                    account.setAthleteType(athleteType);
                }
                // Float.valueOf keeps any fraction, e.g. "172.5" becomes 172.5f; a non-numeric
                // height throws here and is not caught.
                account.setTall(Float.valueOf(height));
                // The birthday is sent even in input mode, taken from the value loaded from the
                // contact.
                account.setBirthday(DateUtils.parse(birthday, DateUtils.DATE_PATTERN));
                account.setPrebornday(null);

                saveAccount(account);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        } else {
            try {
                submitContact();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a fresh Account for another contact from the contact's saved values; a birthday not
     * in yyyy-MM-dd form throws ParseException, which save prints.
     */
    private void submitContact() throws ParseException {
        Account account = new Account();
        account.setAccessToken(account.getAccessToken());
        account.setTall(Float.valueOf(getProxy().getContact().getHeight()));
        if (!isInputMode()) {
            account.setAthleteType(athleteType);
            account.setMale(getProxy().getContact().getGender());
            account.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(getProxy().getContact().getBirthday()));
        }

        // The loading dialog opens before the task and closes on either failure or success.
        TaskLauncher.startBindWithType(getActivity(), getProxy().getContact().getContactPersonID(), account,
                new CloudTaskSubscriber<Account>() {

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Account account) {
                        super.onSuccess(account);
                        activity.dismissLoadingDialog();
                    }
                });

    }

    /**
     * On failure a toast reports the error code; on success the same values are applied to
     * accountCopy.
     */
    void saveAccount(final Account account) {
        TaskLauncher.startBind(getActivity(), account, new CloudTaskSubscriber<Account>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                ToastProvider.showLogoutToast(getActivity(), errorCode, "更新用户信息状态失败");
            }

            @Override
            public void onSuccess(Account data) {
                super.onSuccess(data);
                applyAccount(account);
            }

        });

    }

    private void applyAccount(Account account) {
        // Reads the fragment's fields rather than the given account: height always, and gender,
        // athlete type and birthday only outside input mode.
        accountCopy.setTall(Float.valueOf(height));
        if (!isInputMode()) {
            accountCopy.setMale(male);
            accountCopy.setAthleteType(athleteType);
            accountCopy.setBirthday(DateUtils.parse(birthday, DateUtils.DATE_PATTERN));
        }
    }
}
