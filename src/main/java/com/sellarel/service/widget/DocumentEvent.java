package com.sellarel.service.widget;

/**
 * Posted when an attachment link of a message reply is tapped: its name and its address.
 */
public class DocumentEvent {

    public final String title;
    public final String url;

    public DocumentEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
