package com.sellarel.cloud.contact;

import android.view.KeyEvent;
import android.view.View;

class CreateFriendEnterKeyListener implements View.OnKeyListener {
    final ActivityCreateFriend outer;

    CreateFriendEnterKeyListener(ActivityCreateFriend activitycreatefriend) {
        outer = activitycreatefriend;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 66 is KeyEvent.KEYCODE_ENTER and 0 is ACTION_DOWN. Enter submits once per key press, and
        // consuming the event keeps the field from handling it.
        if(keyCode == 66 && event.getAction() == 0)
        {
            outer.checkAccount();
            outer.keyBoardCancel();
            return true;
        } else
        {
            return false;
        }
    }
}
