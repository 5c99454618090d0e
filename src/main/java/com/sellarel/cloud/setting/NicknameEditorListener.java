package com.sellarel.cloud.setting;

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
    // Only EditorInfo.IME_ACTION_GO saves, always by the account path; returning
    // false keeps the default editor handling.
    if (EditorInfo.IME_ACTION_GO == actionId)
    {
      try
      {
        this.activity.saveAccountNickname();
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return false;
  }
}
