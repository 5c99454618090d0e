package com.sellarel.cloud.contact;

import android.view.KeyEvent;
import android.view.View;

class CreateFriendEnterKeyListener implements View.OnKeyListener {
    final ActivityCreateFriend outer;

    CreateFriendEnterKeyListener(ActivityCreateFriend activity) {
        outer = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter submits once per key press, and consuming the event keeps the field from handling it.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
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
