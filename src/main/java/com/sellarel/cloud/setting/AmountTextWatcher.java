/*
 * Keeps the pay dialog's amount to at most two decimal places by trimming a third digit typed
 * after the decimal point. The editing flag stops the setText call below, which fires this watcher
 * again, from processing the text a second time.
 */
package com.sellarel.cloud.setting;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {
    final PayDialog.Builder builder;
    boolean editing;

    AmountTextWatcher(PayDialog.Builder builder) {
        this.builder = builder;
        editing = false;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        if (!editing) {
            String txt = s.toString();
            boolean isFloat = false;
            editing = true;
            for (int i = txt.length() - 1; i >= 0; i--) {
                if ('.' == txt.charAt(i)) {
                    // This matches when exactly three characters follow this dot. For "12.345" the
                    // dot is at index 2 and the length is 6, so the text is cut to "12.34";
                    // "12.34" is left alone.
                    if (i == txt.length() - 1 - (2 + 1)) {
                        txt = txt.substring(0, i + 2 + 1);

                        if (txt.endsWith(".")) {
                            txt = txt.substring(0, i + 2);
                        }

                        isFloat = true;
                        break;
                    }
                }
            }
            // The field is rewritten only when something was trimmed, so ordinary typing is not
            // disturbed.
            if (isFloat) {
                builder.amountEdit.setText(txt);
            }
            editing = false;
        }
    }
}
