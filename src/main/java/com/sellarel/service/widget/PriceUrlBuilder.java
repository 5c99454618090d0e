package com.sellarel.service.widget;

import com.sellarel.component.ServiceItemBase;

/**
 * A service menu entry built step by step: its type (the action a tap takes, e.g. 20 opens the
 * address in the in-app web page), key, title, address, description, and how a menu shows it.
 * The address is what the entry reports as its subtitle.
 */
public class PriceUrlBuilder implements ServiceItemBase {

    private int id;
    private int type;
    private String key;
    private String title;
    private String url;
    private String desc;
    private String icon;
    private boolean enabled = true;
    private boolean showDivider;
    boolean showMore;

    public PriceUrlBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public PriceUrlBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public PriceUrlBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public PriceUrlBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PriceUrlBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PriceUrlBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public PriceUrlBuilder setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public PriceUrlBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public PriceUrlBuilder setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public PriceUrlBuilder setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return url;
    }

    @Override
    public boolean isSelected() {
        return false;
    }
}
