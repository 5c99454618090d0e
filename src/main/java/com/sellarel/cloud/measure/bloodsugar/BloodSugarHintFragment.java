/*
 * Runs the glucose meter hint screen. It restarts measuring whenever the fragment starts, then
 * reacts to device messages that arrive through handleMessage. Messages with what 514 from device
 * type 2 go to handleGlucoseState, which switches the icon animation and texts among the ready,
 * waiting and error states, sends a finished reading to the activity's result page, or raises a
 * prompt. Prompts go through showDialog, which compares lastDialogType with currentDialogType so
 * that the same prompt does not open twice until a dialog callback or a new reading resets both.
 * The three callbacks decide whether a prompt restarts measuring, returns to the measure page or
 * closes the activity.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;

public class BloodSugarHintFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = BloodSugarHintFragment.class.getSimpleName();
    Dialog dialog;
    MeasureActivity activity;
    private View rootView;
    private ImageView iconView;
    private TextView titleText;
    private TextView messageText;
    /**
     * The value ~(1 << 28) marks "no prompt": resetDialogTypes puts it in both fields, and
     * showDialog shows nothing while currentDialogType holds it. Each prompt case stores its own
     * code in currentDialogType first, so a second message of the same kind (last equals current)
     * is only logged instead of stacking a second dialog.
     */
    private int lastDialogType = ~(1 << 28);
    private int currentDialogType = ~(1 << 28);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a MeasureActivity, and every later
        // use of activity relies on it.
        this.activity = (MeasureActivity) activity;
    }

    @Override
    protected void renderActionBar(ActionBar mActionBar) {
        super.renderActionBar(mActionBar);

        ActionBar.LayoutParams mLayoutparams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View mActionbarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_heard, null);
        // 标题
        TextView mTitle = (TextView) mActionbarView
                .findViewById(R.id.tv_header_title);

        // Without a contact in the proxy, the title keeps its layout text.
        if (getProxy().getContact() != null) {
            mTitle.setText(getProxy().getContact().getDisplayName());
        }

        // 返回
        ImageButton mReturn = (ImageButton) mActionbarView
                .findViewById(R.id.ib_header_return);
        mReturn.setImageResource(R.drawable.b_abc_back_a);
        // Back goes through goBack, which ends the measurement through the activity.
        mReturn.setOnClickListener(this);

        ImageButton complete = (ImageButton) mActionbarView
                .findViewById(R.id.add);
        complete.setImageResource(R.drawable.selector_header_imgbtn_complete);
        complete.setOnClickListener(this);

        mActionBar.setCustomView(mActionbarView, mLayoutparams);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_blood_sugar_measure_hint, container, false);
        iconView = (ImageView) rootView
                .findViewById(R.id.fragment_meaure_icon_iv);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        messageText = (TextView) rootView.findViewById(R.id.message_tv);
        return rootView;
    }

    /**
     * Every start restarts measuring and returns to the ready state. The wake lock is released in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        resumeMeasure();
        showReadyState();
        WakeLockUtil.acquire();
    }

    @Override
    public void onStop() {
        WakeLockUtil.release();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_header_return:
                goBack();
                break;
            case R.id.add:
                // The complete button leaves the hint screen for the measure page instead of
                // waiting for a reading.
                activity.showMeasurePage(null);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.warn(TAG, ">>>#handler-->what:" + msg.what + "--arg1:" + msg.arg1
                + "---arg2:" + msg.arg2 + "--" + (String) msg.obj);
        // Both handled what codes carry their detail in arg1, and any other what value is only
        // logged.
        switch (msg.what) {
            // Codes 1007 and 1014 show the same module mismatch prompt but store different types.
            // Switching from one to the other opens the prompt again, while a repeat of either is
            // suppressed.
            case 512:
                switch (msg.arg1) {
                    case 1007:
                        currentDialogType = 1007;
                        showDialog(1, getString(R.string.reminder), getString(R.string.kernel_error_module_product_nomatch),
                                getString(R.string.correct_module), getString(R.string.cancel), confirmCallback);
                        break;
                    case 1014:
                        currentDialogType = 1014;
                        showDialog(1, getString(R.string.reminder), getString(R.string.kernel_error_module_product_nomatch),
                                getString(R.string.correct_module), getString(R.string.cancel), confirmCallback);
                        break;
                }
                break;
            case 514:
                // 低四位为设备类型，2 为血糖仪
                switch (msg.arg1 & 0X0000000F) {
                    case 2:
                        handleGlucoseState(msg);
                        break;
                    // Any other device type is logged and dropped, leaving the screen unchanged.
                    default:
                        Logger.warn(TAG, ">>>设备类型出错");
                        break;
                }
                break;
        }
    }

    private void handleGlucoseState(Message msg) {
        // Only bits 4 to 7 of arg2 select the state. For example, arg2 0x53 masks to 0x50 = 80, a
        // finished reading, and the low nibble is ignored.
        int arg = msg.arg2 & 0X000000F0;
        String result = (String) msg.obj;
        switch (arg) {
            case 16:
                showReadyState();
                break;
            case 32:
                showErrorState();
                break;
            case 80:
                Logger.trace("bloodglucose", "dialog state: "
                        + (dialog == null ? -1 : dialog.isShowing()));

                // An open prompt is closed and both types are reset before the reading is handled,
                // so a prompt left from the previous attempt cannot block the next one.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    resetDialogTypes();
                }

                showWaitingState();
                Logger.trace("bloodglucose", "detail: " + result);

                // The reading needs text after "mmol". "5.6mmol/L" splits into "5.6" and "/L" and
                // saves value "5.6". "5.6mmol" splits into just "5.6" because split drops trailing
                // empty parts, so it takes the raw-text branch with an empty value. "mmol/L"
                // (empty first part) and text without "mmol" also take the raw-text branch.
                if (result.contains("mmol")) {
                    String[] detalString = result.split("mmol");
                    Logger.trace("bloodglucose", "split detal: " + detalString
                            + "," + (detalString == null ? 0 : detalString.length));
                    if (detalString.length < 2 || detalString[0].length() <= 0) {
                        saveResult("", result);
                    } else {
                        saveResult(detalString[0], null);
                    }
                } else {
                    saveResult("", result);
                }
                break;
            case 96:
                // This prompt has one button, labelled cancel and wired to retryCallback, so
                // pressing it closes the activity; meanwhile the screen shows the waiting state.
                currentDialogType = 96;
                showDialog(0,
                        getString(R.string.prompt),
                        getString(R.string.toast_blood_sugar_result_repeat),
                        getString(R.string.cancel), null, retryCallback);
                showWaitingState();
                break;
            case 112:
                currentDialogType = 112;
                showDialog(0,
                        getString(R.string.prompt),
                        getString(R.string.error_invaliddeviceresult),
                        getString(R.string.cancel), null, retryCallback);
                showReadyState();
                break;
            case 128:
                currentDialogType = 128;
                // Cases 128, 144 and 160 all use two buttons with cancelCallback: remeasure
                // restarts measuring on this screen, and cancel closes the activity.
                showDialog(1,
                        getString(R.string.prompt),
                        getString(R.string.toast_blood_sugar_sample_out_of_time),
                        getString(R.string.remeasure), getString(R.string.cancel),
                        cancelCallback);
                showReadyState();
                break;
            case 144:
                showReadyState();
                currentDialogType = 144;
                Logger.trace(TAG, ">>>#BLOODGLUCOSE_TEST_STRIP_REMOVED--currentDialogType:" + currentDialogType + "--lastDialogType:" + lastDialogType);

                showDialog(1,
                        getString(R.string.prompt),
                        getString(R.string.toast_blood_sugar_sensor_is_moved),
                        getString(R.string.remeasure),
                        getString(R.string.cancel), cancelCallback);
                showReadyState();
                break;
            case 160:
                currentDialogType = 160;
                showDialog(1,
                        getString(R.string.prompt),
                        getString(R.string.toast_blood_sugar_code_not_match),
                        getString(R.string.remeasure), getString(R.string.cancel),
                        cancelCallback);
                showReadyState();
                break;

            case 176:
            case 208:
            case 224:
            case 240:
                // All four codes store 176, so once any of them has shown this prompt, another of
                // them is suppressed until the types are reset.
                currentDialogType = 176;
                showDialog(0,
                        getString(R.string.prompt),
                        getString(R.string.toast_blood_sugar_insert_sensor_no_code_try_later),
                        getString(R.string.confirm),
                        null, confirmCallback);
                showReadyState();
                break;

            case 192:
                currentDialogType = 192;
                // The single button uses retryCallback, whose confirm closes the activity.
                showDialog(0,
                        getString(R.string.prompt),
                        getString(R.string.toast_blood_sugar_scan_error_try_later),
                        getString(R.string.confirm),
                        null, retryCallback);
                showReadyState();
                break;

        }
    }

    /**
     * Used by the module mismatch prompts and the 176 group. Confirm clears the types and sends
     * the user back to the measure page; cancel closes the dialog and the activity.
     */
    DialogCallback confirmCallback = new DialogCallback() {
        @Override
        public void onConfirm() {
            resetDialogTypes();
            activity.returnToMeasure(null);
        }

        @Override
        public void onCancel() {
            resetDialogTypes();
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.finish();
        }
    };

    /**
     * Confirm closes the prompt, clears the types and starts measuring again. The types must be
     * cleared so that the same prompt can show again on a later failure. Cancel closes the
     * activity.
     */
    DialogCallback cancelCallback = new DialogCallback() {
        @Override
        public void onConfirm() {
            if (dialog != null) {
                dialog.dismiss();
            }
            resetDialogTypes();
            resumeMeasure();
        }

        @Override
        public void onCancel() {
            if (dialog != null) {
                dialog.dismiss();
            }
            resetDialogTypes();
            activity.finish();
        }
    };

    /**
     * Its onCancel does nothing; every prompt using it passes no negative label, and its confirm
     * closes the whole activity.
     */
    DialogCallback retryCallback = new DialogCallback() {
        @Override
        public void onConfirm() {
            if (dialog != null) {
                dialog.dismiss();
            }
            resetDialogTypes();
            activity.finish();
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * Measuring is stopped before the result page opens (finishing the measure page here would
     * close it before the result shows). The reading is timed now. Unparsed readings arrive with
     * an empty value plus the raw text under "validity".
     */
    private void saveResult(String value, String validity) {
        activity.stopMeasure();

        Bundle mBundle = new Bundle();
        mBundle.putString("blood_sugar", value);
        mBundle.putLong("measureTime", System.currentTimeMillis());
        if (validity != null) {
            mBundle.putString("validity", validity);
        }
        activity.showResult(mBundle);
    }


    final void resumeMeasure() {
        // Skipped while no activity is attached, since the field is set only in onAttach.
        if (activity != null) {
            activity.startMeasure(null);
        }
    }

    private void showDialog(int type, String title, String message, String positiveButtonTitle, String negativeButtonTitle, DialogCallback callback) {

        // Returning here also skips the lastDialogType update, so a prompt skipped this way is not
        // recorded as shown.
        if (activity.isFinishing()) {
            return;
        }

        if (lastDialogType == currentDialogType || currentDialogType == ~(1 << 28)) {
            Logger.trace(TAG, ">>>lastDialogType:" + lastDialogType + "--currentDialogType:" + currentDialogType);
        } else {
            // A new dialog is built for each prompt and kept in dialog, so the callbacks and the
            // next reading can dismiss it.
            dialog = new ConfirmDialog(
                    activity,
                    type,
                    callback,
                    title,
                    message,
                    positiveButtonTitle, negativeButtonTitle)
                    .createDialog();
            dialog.show();
        }

        // Recorded even when the prompt was suppressed, so last equals current after every call
        // that gets past the finishing check.
        lastDialogType = currentDialogType;
    }

    final void resetDialogTypes() {
        lastDialogType = ~(1 << 28);
        currentDialogType = ~(1 << 28);
    }

    /**
     * The three screen states share iconView, titleText and messageText, which exist only after
     * onCreateView. Each state swaps the frame animation: waiting clears the title, error clears
     * the message, and ready sets both texts.
     */
    private void showWaitingState() {
        ImageAnimator.playBackgroundFrames(iconView,
                R.drawable.animation_bloodsugar_waiting);
        titleText.setText("");
        messageText.setText(R.string.state_bloodglucose_measuring_hint);
    }

    private void showReadyState() {
        ImageAnimator.playBackgroundFrames(iconView,
                R.drawable.animation_bloodsugar_ready);
        titleText.setText(R.string.bloodglycemia_hint);
        messageText.setText(R.string.bloodglycemia_hint_tip);
    }

    private void showErrorState() {
        ImageAnimator.playBackgroundFrames(iconView,
                R.drawable.animation_bloodsugar_error);
        titleText.setText(R.string.bloodsugar_remind_title);
        messageText.setText("");
    }

    @Override
    public void goBack() {
        // Ends the measurement through the activity rather than just leaving this fragment.
        activity.finishMeasure();
    }
}
