/*
 * Lets the user type a baby name, checks it and returns it to the caller through setResult. The
 * right action bar button runs checkAccount, which calls isValidName to check the allowed
 * characters, then rejects a lone digit or letter and any name longer than eight GBK bytes. Only a
 * name passing all three checks is returned, with result code 17 under "key_name". The left button
 * finishes without a result.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.pregnancy.R;

import java.io.UnsupportedEncodingException;

/**
 * @category 填写宝宝名字
 */
public class ActivitySelectAddBabyName extends BasePermissionActivity implements View.OnClickListener {

    private CleanableEditText nameInput;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarlayout = LayoutInflater.from(this).inflate(R.layout.actionbar_activity, null);
        TextView title = (TextView) actionbarlayout.findViewById(R.id.tv_bar_title);
        title.setText(R.string.bar_title_name_modify);
        // 左边返回
        final ImageButton leftBtn = (ImageButton) actionbarlayout.findViewById(R.id.left_icon);
        leftBtn.setImageResource(R.drawable.global_clickstyle_cancel_icon);
        leftBtn.setOnClickListener(this);
        // 右边确认
        final ImageButton rightBtn = (ImageButton) actionbarlayout.findViewById(R.id.right_icon);
        rightBtn.setImageResource(R.drawable.global_clickstyle_ok_icon);
        rightBtn.setOnClickListener(this);
        actionBar.setCustomView(actionbarlayout, layout);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_select_bebe_name);
        nameInput = (CleanableEditText) findViewById(R.id.et_bebename);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.right_icon:// 确认
                try {
                    // checkAccount throws only from getBytes("GBK"); if that happens the stack
                    // trace is printed and the screen stays open with no message.
                    checkAccount();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.left_icon:// 取消
                finish();
                break;
            default:
                break;
        }
    }

    // 检查新昵称的合法性
    private void checkAccount() throws UnsupportedEncodingException {
        // Trimmed, so leading and trailing spaces count toward neither the checks nor the length;
        // an empty or all-space input passes every check below.
        final String nickName = nameInput.getText().toString().trim();

        if (isValidName(nickName)) {

            // 验证是否全部为数字
            String num = nickName.replaceAll("[0-9]", "");
            // 验证是否全部为字母
            String notNum = nickName.replaceAll("[a-z]*[A-Z]*", "");
            if (num.length() == 0 || notNum.length() == 0) {
                if (nickName.length() == 1) {
                    ToastUtils.show(this, R.string.modify_nickname_hint_length_digital);
                    return;

                }
            }
            // GBK uses two bytes per Chinese character and one per ASCII character, so the cap
            // allows four Chinese characters, eight letters, or a mix such as two Chinese
            // characters plus four letters.
            if (nickName.getBytes("GBK").length > 8 ) {// 汉字的长度为2个字符
                ToastUtils.show(this, R.string.modify_nickname_hint_length_string);
            } else {

                // Reads the field again without trim, so the returned text keeps any surrounding
                // spaces.
                final String nickname = this.nameInput.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("key_name", nickname);
                // 17 and "key_name" must match what ActivitySelectAddBaby.onActivityResult checks.
                this.setResult(17, intent);
                finish();

            }
        } else {
            ToastUtils.show(this, R.string.modify_nickname_hint_content_invalid);
        }

    }

    private boolean isValidName(String ucContent) {
        // 正则表达式，只能是中文andor字母andor数字，以及下划线和"-"，空格
        String rest = ucContent.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
        return (rest.length() == 0);
    }

}
