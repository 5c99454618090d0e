package com.sellarel.cloud.setting;

import android.view.KeyEvent;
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
    // Only action id 2 (EditorInfo.IME_ACTION_GO) saves, always by the account path; returning
    // false keeps the default editor handling.
    if (2 == actionId)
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
