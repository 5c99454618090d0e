/*
 * Drives the weight-measurement screen: it shows a waiting animation, takes device messages in
 * handleMessage, and turns readings into a string array that it passes to the activity's result
 * page. Status bits in arg2 raise overload or low-power dialogs before anything else; message 514
 * with arg1 2 carries a reading, and message 512 with arg1 1014 marks completion and shows a
 * prompt once. In maternal-and-child mode, the short first reading is held and shown, and the
 * colon-separated second reading is then merged behind it. Dialog buttons and exit confirmation
 * close the activity through delayed message 17.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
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
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.framework.Logger;
import com.sellarel.pregnancy.databinding.WeightMeasureBinding;

import java.util.Arrays;

public class WeightMeasureFragment extends BaseFragment<WeightMeasureController> implements
                                                                                View.OnClickListener {
    
    /**
     * Null until onViewCreated binds it; message 16 and every view switch go through it.
     */
    WeightMeasureBinding binding;
    /**
     * Built with this fragment so that messages 16 and 17 act on its binding and activity; the
     * dialog listeners and MeasureStopListener post 17 here.
     */
    Handler              handler     = new WeightResultHandler(this);
    MeasureActivity      activity;
    /**
     * Set once completion arrives; WeightDialogListener reads it to choose between completing and
     * just closing.
     */
    boolean              measureDone = false;
    Dialog               errorDialog;
    Dialog               promptDialog;
    /**
     * Stops onMeasureDone from showing the prompt a second time; it is set when the prompt is
     * shown and cleared on the dialog listener's not-yet-done confirm path.
     */
    boolean              promptShown = false;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureActivity; any other host throws
        // ClassCastException here.
        this.activity = (MeasureActivity) activity;
        
    }
    
    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        
        // The custom view fills the whole bar, centered.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        
        // Inflated with no parent, so its layout comes from lp when it is set as the custom view.
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.actionbar_measure_of_temperature, null);
        
        LinearLayout selfEnterLayout = (LinearLayout) v
                .findViewById(R.id.temperature_self_enter_layout);
        TextView tv_temp_measure_account = (TextView) v
                .findViewById(R.id.temperature_self_enter_user);
        tv_temp_measure_account.setTextColor(getResources().getColorStateList(
                R.drawable.clr_text_p_w));
        // With no contact, the account text keeps whatever the layout gives it.
        if (getProxy().getContact() != null) {
            tv_temp_measure_account.setText(getProxy().getContact().getDisplayName());
        }
        
        ImageView selfEnterIcon = ((ImageView) v
                .findViewById(R.id.temperature_self_enter_icon));
        
        // The extra defaults to true; taps on the self-enter layout reach onClick, whose switch
        // ignores everything except the close button.
        if (activity.getMeasureProxy().getExtra("key_is_self_enter", true)) {
            selfEnterIcon.setImageResource(R.drawable.temperature_self_enter_btn_selector);
            selfEnterLayout.setOnClickListener(this);
        }
        // The icon is hidden whether or not the extra is set.
        selfEnterIcon.setVisibility(View.GONE);
        
        ImageButton ib_actionbar_measure_of_temperature_close_btn = (ImageButton) v
                .findViewById(R.id.temperature_close_btn);
        ib_actionbar_measure_of_temperature_close_btn.setImageResource(R.drawable.widgets_close);
        ib_actionbar_measure_of_temperature_close_btn.setOnClickListener(this);
        
        ImageButton ib_actionbar_measure_of_temperature_set_btn = (ImageButton) v
                .findViewById(R.id.temperature_setting_btn);
        ib_actionbar_measure_of_temperature_set_btn.setImageResource(R.drawable.temperature_setting_btn_selector);
        ib_actionbar_measure_of_temperature_set_btn.setOnClickListener(this);
        // The settings button gets a listener but stays hidden, so it cannot be tapped.
        ib_actionbar_measure_of_temperature_set_btn.setVisibility(View.GONE);
        actionBar.setCustomView(v, lp);
        
        // Passing only DISPLAY_SHOW_CUSTOM clears the title, home and other display flags.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }
    
    private void setupModeView() {
        // Only MaternalAndChild selects maternal mode; every other type, Normal included, uses
        // normal mode.
        if (getProxy().getWeightType() == WeightType.MaternalAndChild) {
            activity.enterMaternalMode();
        } else {
            activity.enterNormalMode();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_measure, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view that is already inflated; this must come before startAnimation, which
        // reads binding.
        binding = DataBindingUtil.bind(view);
        setupModeView();
        startAnimation();
    }
    
    /**
     * Shows the waiting state; imageOne's background must be an AnimationDrawable, or the cast
     * throws.
     */
    private void startAnimation() {
        binding.textOne.setVisibility(View.GONE);
        binding.imageTwo.setVisibility(View.GONE);
        binding.imageOne.setVisibility(View.VISIBLE);
        binding.textTwo.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) binding.imageOne.getBackground();
        frameAnimation.start();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the device when the view goes away, then dismisses any dialog still showing so
        // that it does not outlive its window.
        activity.stopMeasure();
        
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The close button asks the activity to confirm exit instead of finishing at once.
        case R.id.temperature_close_btn:
            stopMeasure();
            break;
        
        default:
            break;
        }
    }
    
    private void processResult(String result) {
        Logger.trace("WeightMeasureFragment", "process result->" + result);
        // A result containing "err" only shows a toast, with no dialog, and measuring goes on.
        if (result.contains("err")) {
            Logger.trace("WeightMeasureFragment", "error->" + result);
            Toast.makeText(getActivity(), "返回数据超时", Toast.LENGTH_SHORT).show();
            return;
        }
        // Types other than Normal and MaternalAndChild drop the result.
        switch (getProxy().getWeightType()) {
        case Normal:
            processPersonalResult(result);
            break;
        case MaternalAndChild:
            processMaternalResult(result);
            break;
        default:
            break;
        }
    }
    
    private void processPersonalResult(String result) {
        Logger.trace("WeightMeasureFragment", "process personal mode result->" + result);
        // Normal mode needs at least eight colon-separated fields; "a:b:c:d:e:f:g:h" opens the
        // result page with all eight, while seven fields only show a toast.
        String[] ktSplit = result.split(":");
        if (ktSplit.length < 8) {
            Toast.makeText(getActivity(), "数据有误", Toast.LENGTH_SHORT).show();
            return;
        }
        openResultPage(ktSplit);
    }
    
    /**
     * The first maternal reading, kept until the colon-separated second reading arrives.
     */
    private String pendingValue;
    
    private void processMaternalResult(String result) {
        Logger.trace("WeightMeasureFragment", "process maternal mode result->" + result);
        // A first reading has no colon and at most 5 characters, such as "52.3". It hides the
        // waiting views, shows layoutOne with the value, and posts message 16 so that the result
        // view takes over after 2 s.
        if (!result.contains(":") && result.length() <= 5) {
            binding.imageOne.setVisibility(View.GONE);
            binding.textTwo.setVisibility(View.GONE);
            binding.textOne.setVisibility(View.GONE);
            binding.imageTwo.setVisibility(View.GONE);
            binding.layoutOne.setVisibility(View.VISIBLE);
            pendingValue = result;
            binding.textThree.setText(result);
            Logger.trace("WeightMeasureFragment", "process maternal mode first time");
            handler.sendEmptyMessageDelayed(16, 2000);
        } else if (result.contains(":")) {
            // String.split drops trailing empty strings, so only input made of colons alone, such
            // as ":", gives zero elements and leads to the timeout dialog.
            String[] second = result.split(":");
            if (second.length < 1) {
                Logger.trace("WeightMeasureFragment", "unexpected result->" + result
                        + ",second value should has :");
                showTimeoutError();
            } else {
                // the first value received is placed before the second reading
                String[] temp = new String[second.length + 1];
                System.arraycopy(second, 0, temp, 1, second.length);
                temp[0] = pendingValue;
                openResultPage(temp);
            }
        } else {
            // A colon-free string longer than 5 characters is only logged.
            Logger.trace("WeightMeasureFragment", "unexpected result->" + result);
        }
    }
    
    private void openResultPage(String[] ret) {
        Logger.trace("WeightMeasureFragment", "process complete and to result page");
        Bundle bundle = new Bundle();
        // The time is taken when the page opens, not when the device sent the reading.
        bundle.putLong("measureTime", System.currentTimeMillis());
        bundle.putStringArray("value:array", ret);
        Logger.trace("WeightMeasureFragment", "ret->" + Arrays.toString(ret));
        activity.showResult(bundle);
    }
    
    private void receiveData(Message msg) {
        Logger.trace("WeightMeasureFragment", "receive data");
        String result = (String) msg.obj;
        // While either dialog is showing, readings are dropped, so none is handled behind a prompt
        // or an error.
        if ((promptDialog != null && promptDialog.isShowing())
                || (errorDialog != null && errorDialog.isShowing())) {
            return;
        }
        // arg2 -1 shows the timeout dialog, 0 passes a non-empty string on, and any other value is
        // ignored.
        switch (msg.arg2) {
        case -1:
            showTimeoutError();
            break;
        case 0:
            if (!TextUtils.isEmpty(result)) {
                processResult(result);
            }
            break;
        default:
            break;
        }
    }
    
    private void showTimeoutError() {
        Logger.trace("WeightMeasureFragment", "recTimeOut");
        showDialog(DIALOG_TYPE_ERROR, "测量异常", getString(R.string.weight_error_timeout), "确定");
    }
    
    private void showOverloadError() {
        Logger.trace("WeightMeasureFragment", "recOverLoad");
        showDialog(DIALOG_TYPE_ERROR, "测量异常", getString(R.string.weight_error_overload), "确定");
    }
    
    private void showLowPowerError() {
        Logger.trace("WeightMeasureFragment", "recPowerLow");
        showDialog(DIALOG_TYPE_ERROR, "电量过低", getString(R.string.weight_error_low_power), "确定");
    }
    
    @Override
    public void handleMessage(Message msg) {
        Logger.trace("WeightMeasureFragment", "what = " + (msg.what) + ",arg1 = " + (msg.arg1)
                + ",arg2 = " + (msg.arg2) + ",obj = " + (msg.obj));
        // Status bits are checked only when arg1 is positive, before the what dispatch.
        if (msg.arg1 > 0) {
            // the upper bits of arg2 carry the device status: 1 = overload, 8 = low power
            int eStatus = (msg.arg2 >> 4) < 0 ? ((msg.arg2 >> 4) + 16) : (msg.arg2 >> 4);
            if (eStatus == 1) {
                showOverloadError();
                return;
            } else if (eStatus == 8) {
                showLowPowerError();
                return;
            }
        }
        
        switch (msg.what) {
        case 514:
            // only the reply to the reading command (2) is a reading; 1 acknowledges the person,
            // 5 is the weight while it settles
            if (msg.arg1 == 2) {
                receiveData(msg);
            }
            break;
        // Completion first dismisses an error dialog left showing, because showing the prompt does
        // not close the error dialog.
        case 512:
            switch (msg.arg1) {
            case 1014:
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                onMeasureDone();
                break;
            }
            break;
        }
        
    }
    
    /**
     * These type values also go to ConfirmDialog and to WeightDialogListener, which uses them to
     * choose the dialog to dismiss.
     */
    static final int DIALOG_TYPE_ERROR  = 0;
    static final int DIALOG_TYPE_PROMPT = 1;
    
    /**
     * Any type other than the prompt maps to the error dialog.
     */
    private Dialog getDialog(int type) {
        if (type == DIALOG_TYPE_PROMPT) {
            return promptDialog;
        } else {
            return errorDialog;
        }
    }
    
    /**
     * A dialog is built only when its slot is empty, so an existing one is kept as it is; the
     * listener carries the same type so its buttons dismiss this dialog.
     */
    private void createDialog(int type, String title, String msg, String btnMsg) {
        Dialog dialog = getDialog(type);
        if (dialog == null) {
            WeightDialogListener promptListener = new WeightDialogListener(this, type);
            if (type == DIALOG_TYPE_PROMPT) {
                promptDialog = new ConfirmDialog(activity, type, promptListener, title, msg, btnMsg,
                        getString(R.string.cancel)).createDialog();
            } else if (type == DIALOG_TYPE_ERROR) {
                errorDialog = new ConfirmDialog(activity, type, promptListener, title, msg, btnMsg,
                        getString(R.string.cancel)).createDialog();
            }
        }
    }
    
    /**
     * The prompt dialog is built on first use and reused afterwards, keeping the text it was built
     * with; the error dialog is rebuilt with each error's text.
     * Nothing is shown while the fragment is hidden or the activity is inactive.
     */
    private void showDialog(int type, String title, String msg, String btnMsg) {
        if (!isVisible() || activity == null || !activity.isActive) {
            return;
        }
        if (type == DIALOG_TYPE_PROMPT) {
            // Set before showing, so that later completion messages do not raise the prompt again.
            promptShown = true;
            if (promptDialog == null) {
                createDialog(type, title, msg, btnMsg);
            }
            promptDialog.show();
        } else if (type == DIALOG_TYPE_ERROR) {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            // createDialog skips a slot that is not null, so clearing it here is what makes it
            // build a new dialog with this text.
            errorDialog = null;
            createDialog(type, title, msg, btnMsg);
            errorDialog.show();
        }
    }
    
    /**
     * measureDone is set even when showDialog returns early because the fragment is hidden, so a
     * later confirm on a dialog still completes.
     */
    private void onMeasureDone() {
        measureDone = true;
        if (!promptShown) {
            showDialog(DIALOG_TYPE_PROMPT, getString(R.string.tips),
                    getString(R.string.temperature_prompt_is_conclude_measure),
                    getString(R.string.measure_success));
        }
    }
    
    @Override
    public void stopMeasure() {
        // MeasureStopListener runs once the exit is confirmed; it stops the device and closes the
        // screen after 200 ms.
        activity.confirmExit(new MeasureStopListener(this));
    }
    
    /**
     * Runs from message 16; imageTwo's background must be an AnimationDrawable, or the cast
     * throws.
     */
    final void showResultView() {
        binding.textOne.setVisibility(View.VISIBLE);
        binding.imageTwo.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) binding.imageTwo.getBackground();
        frameAnimation.start();
    }
}
