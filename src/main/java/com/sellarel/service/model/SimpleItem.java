/*
 * Plain ServiceItemBase with a title and subtitle, a fixed type of 0 and never selected. of builds
 * one in a single call: of("A", "B") has title A and subtitle B.
 */
package com.sellarel.service.model;

import com.sellarel.component.ServiceItemBase;

public class SimpleItem implements ServiceItemBase {

    private String title;
    private String subtitle;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    public static SimpleItem of(String title, String subtitle) {
        SimpleItem item = new SimpleItem();
        item.setTitle(title);
        item.setSubtitle(subtitle);
        return item;
    }
}
