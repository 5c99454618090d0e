/*
 * Tag entry holding a name and a member count; two entries are equal when their names match.
 */
package com.sellarel.cloud.contact.adapter;

import android.text.TextUtils;

public class AdapterTagItem {

    final AdapterListTags tags;
    private String name;
    private int count;

    protected AdapterTagItem(AdapterListTags tags, String name, int count) {
        this.tags = tags;
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    protected String getLabel() {
        return String.format(tags.context.getString(R.string.tag_item_label), name, count);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AdapterTagItem) && TextUtils.equals(((AdapterTagItem) o).getName(), getName());
    }

    /**
     * Depends only on the name's byte length, which keeps it consistent with equals: "abc" has 3
     * bytes, giving 3 << 6 = 192, while a null or empty name gives 0.
     */
    @Override
    public int hashCode() {
        int h = 0;
        if (!TextUtils.isEmpty(getName())) {
            byte[] value = getName().getBytes();
            h = value.length << (value.length + 3);
        }

        return h;
    }
}
