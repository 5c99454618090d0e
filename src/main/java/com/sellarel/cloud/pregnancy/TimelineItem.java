/*
 * Holds one timeline entry: a display title and a time in milliseconds, set and read through plain
 * accessors.
 */
package com.sellarel.cloud.pregnancy;

public class TimelineItem {
    String title;
    long time;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }
}
