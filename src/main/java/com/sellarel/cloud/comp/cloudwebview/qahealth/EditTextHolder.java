/*
 * Shows a free-text answer and edits it in a dialog. bindItem fills the title and value, and
 * tapping the title opens showEditDialog, whose confirm button passes the trimmed text to
 * saveText. saveText checks the allowed characters, single-character input and GBK length before
 * storing the text on the item and in the value view. An empty answer instead shows an error
 * message titled with the item's title.
 */
package com.sellarel.cloud.comp.cloudwebview.qahealth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.io.UnsupportedEncodingException;

public class EditTextHolder extends QAHealthHolder{

	private TextView titleView;
	private TextView valueView;
	
	public EditTextHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void fillFromItem(Object item) {
		bindItem((QAHealth) item);
	}

	@Override
	public void init(View view) {
		titleView = (TextView) view.findViewById(R.id.textview_cloudwebview_question_title);
		valueView = (TextView) view.findViewById(R.id.edittext_cloudwebview_question_description);
	}
	
	public void bindItem(QAHealth item){
        super.fillFromItem(item);
        if (item != null) {
            this.item = item;
            Logger.trace("question", "qa:" + this.item.getTitle() + "," + this.item.getProfileidKey() + "," + this.item.getProfileidValue());
            value = this.item.getProfileidValue();
            if (TextUtils.isEmpty(value)) {
                // An empty baby name is replaced by the hint string, and that hint is also written
                // into the item as its value.
                if (item.getProfileidKey().equals("pregnancy_babyname")) {
                    value = context.getResources().getString(R.string.baby_namehint);
                    this.item.setProfileidValue(value);
                }
            }
            valueView.setText(value);
            titleView.setText(this.item.getProfileidDescription());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(EditTextHolder.this.item);
                }
            });
        }
    }

    /**
     * Builds the edit dialog pre-filled with the stored value and the cursor at its end. The
     * negative button has no listener and only closes the dialog.
     */
    private void showEditDialog(final QAHealth item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_layout, null);
        final EditText text = (EditText) view.findViewById(R.id.edtNote_dialog_edittext_layout);
        text.setText(item.getProfileidValue());
        text.setSelection(text.getText().length());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text2 = text.getText().toString().trim();
                saveText(text2);
            }

        });
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void saveText(String text2) {
        if (!isValidInput(text2)) {
            ToastUtils.show(context, R.string.suggest_stranger);
        } else if (!(text2.replaceAll("[0-9]", "").length() != 0
                && text2.replaceAll("[a-z]*[A-Z]*", "").length() != 0
                || text2.length() != 1)) {
            // Reached only for a single character that is a digit or an ASCII letter. For "5" the
            // digit strip leaves nothing, for "a" the letter strip does, and any length other than
            // 1 skips this branch.
            ToastUtils.show(context, R.string.suggest_onlyNum);
        } else {
            try {
                // Input over 8 GBK bytes is rejected; a CJK character takes two bytes, so four fit
                // and five do not, while eight ASCII letters fit.
                int temp = text2.getBytes("GBK").length;
                if (temp > 8) {
                    ToastUtils.show(context, R.string.accout_input_warn_long1);
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty string passes every check above, since it has length 0 and no bytes, and
            // ends here.
            if (TextUtils.isEmpty(text2)) {
                String name = item.getTitle() == null ? "" : item.getTitle();
                ErrorDialogManager.showMessage(context, name, true);
            } else {
                item.setProfileidValue(text2);
                value = item.getProfileidValue();
                valueView.setText(value);
            }
        }
    }

    /**
     * 判断输入是否合法
     */
    private boolean isValidInput(String input) {
        // Deletes every run of CJK ideographs, ASCII letters, digits, hyphens, underscores and
        // whitespace, and any character left over makes the input invalid. So "ab 12" passes and
        // "a.b" fails.
        String result = input.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
        if (result.length() != 0) {
            return false;
        }
        return true;
    }

}
