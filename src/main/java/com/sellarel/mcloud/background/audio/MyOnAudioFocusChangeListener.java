/*
 * Audio-focus listener that AudioDiscovery passes when it requests and abandons focus; each focus
 * change is only logged under AudioDiscovery's tag.
 */
package com.sellarel.mcloud.background.audio;

import android.media.AudioManager;
import android.util.Log;

class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    final AudioDiscovery discovery;

    MyOnAudioFocusChangeListener(AudioDiscovery discovery) {
        this.discovery = discovery;
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i(AudioDiscovery.TAG, "focusChange=" + focusChange);

    }
}
