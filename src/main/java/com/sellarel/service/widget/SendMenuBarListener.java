package com.sellarel.service.widget;

import android.widget.EditText;

import com.sellarel.component.ImageGallery;

/**
 * Told when a SendMenuBar sends its text or when its picture entry is tapped.
 */
public interface SendMenuBarListener {

    void onSend(EditText editText, String text);

    void onPickImage(ImageGallery gallery);
}
