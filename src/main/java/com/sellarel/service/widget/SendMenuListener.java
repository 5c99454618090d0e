package com.sellarel.service.widget;

import com.sellarel.service.model.ObservableItem;

import java.util.List;

/**
 * Told when the send button of a SendMenuBar2 is tapped, with the trimmed text and the picked
 * images.
 */
public interface SendMenuListener {

    void onSend(String content, List<ObservableItem> items);
}
