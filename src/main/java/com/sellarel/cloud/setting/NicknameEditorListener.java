/*
 * Acts on the nickname field's keyboard action: on GO it either saves the nickname or checks the
 * account, chosen by the screen's JUMP_FROM extra.
 */
package com.sellarel.cloud.setting;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

class NicknameEditorListener
  implements TextView.OnEditorActionListener
{
  final ActivitySettingChangeNickName activity;

  NicknameEditorListener(ActivitySettingChangeNickName activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // Only EditorInfo.IME_ACTION_GO saves, by the same path as the save button;
    // returning false keeps the default editor handling.
    if (EditorInfo.IME_ACTION_GO == actionId)
    {
      try
      {
        // Only the personal-info settings caller saves directly; any other value, or no extra at
        // all, goes through checkAccount.
        if (TextUtils.equals(this.activity.getIntent().getStringExtra("JUMP_FROM"), "setting_personal_info"))
        {
          this.activity.saveAccountNickname();
        }
        else
        {
          this.activity.checkAccount();
        }
      }
      catch (UnsupportedEncodingException e)
      {
        // An encoding failure is only printed, and false is still returned.
        e.printStackTrace();
      }
    }
    return false;
  }
}
