/*
 * Builds the top-up amount dialog. Builder collects button labels and DialogInterface listeners,
 * and create inflates the layout, attaches AmountTextWatcher to the amount field and wires each
 * shown button to PayConfirmListener or PayCancelListener. Those helpers read the builder's
 * package-private fields after create, so the builder stays shared with the dialog for as long as
 * it is shown.
 */
package com.sellarel.cloud.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;

import com.sellarel.mcloud.R;

/**
 * 用户充值Dialog
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayDialog(Context context) {
        super(context);
    }

    /**
     * 用户充值页面的Builder
     */
    public static class Builder {
        Context context;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        private String positiveText;
        private String negativeText;
        /**
         * Set by create and null until then; AmountTextWatcher and PayConfirmListener both read
         * it.
         */
        EditText amountEdit;
        /**
         * Holds the field's text as read on the last confirm click; null before any click.
         */
        public String amount;
        /**
         * Receives the amount once it passes PayConfirmListener's checks; RechargeConfirmListener
         * sets it during the confirm click.
         */
        ErrorView amountCallback;

        public void setAmountCallback(ErrorView amountCallback){
            this.amountCallback=amountCallback;
        }


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String positiveText,
                                          OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                          OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Call this after the setters. Button texts and listeners are read only here, so later
         * setter calls do not change a dialog that has already been built.
         */
        public PayDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PayDialog dialog = new PayDialog(context, R.style.PayDialogTheme);
            View layout = inflater.inflate(R.layout.dialog_pay_amount,null);
            amountEdit =  (EditText) layout.findViewById(R.id.dialog_pay_amount);
            amountEdit.addTextChangedListener(new AmountTextWatcher(this));
            dialog.addContentView(layout, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // A null text hides the button; a text with a null listener shows the button with no
            // click handler.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btnRecharge)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btnRecharge)).setOnClickListener(new PayConfirmListener(this, dialog));
                }
            } else {
                layout.findViewById(R.id.btnRecharge).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btnCancel)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btnCancel)).setOnClickListener(new PayCancelListener(this, dialog));
                }
            } else {
                layout.findViewById(R.id.btnCancel).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
