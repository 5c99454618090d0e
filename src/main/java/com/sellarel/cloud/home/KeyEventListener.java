/*
 * Callback receiving a key code and its KeyEvent, returning a boolean.
 */
package com.sellarel.cloud.home;

import android.view.KeyEvent;

public interface KeyEventListener {
    boolean onKeyEvent(int keyCode, KeyEvent event);
}
