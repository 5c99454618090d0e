/*
 * Feeds a flat list of the distinct tags found on the cached contacts, one row per tag. setCache
 * stores the cache, rebuilds the tag items and notifies, and update repeats this on each
 * notification. Each row shows the label of its AdapterTagItem.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterListTags extends BaseAdapter implements Observer {

    private List<AdapterTagItem> tagItems;
    private ContactPersonCache cache;
    Context context;

    public AdapterListTags(Context context) {
        tagItems = new ArrayList<>();
        this.context = context;
    }

    public void setCache(ContactPersonCache cache) {
        this.cache = cache;
        rebuildTags();
        notifyDataSetChanged();
    }

    /**
     * 每个标签只添加一次，数量取缓存中该标签下的联系人数。
     */
    private void rebuildTags() {
        // Tags keep the order in which they first appear in the snapshot: contacts tagged [a, b]
        // and then [b, c] yield the items a, b, c, with the second b skipped by containsTag. Each
        // count comes from cache.getContactsByTag, with null counted as 0; contacts with a null or
        // empty tag list add nothing.
        tagItems.clear();
        List<ContactPerson> list;
        list = cache.snapshot();

        for (ContactPerson contact : list) {
            List<String> tags = contact.getTagsList();
            if (tags == null || tags.size() == 0)
                continue;
            for (String tag : tags)
                if (!containsTag(tag))
                    tagItems.add(new AdapterTagItem(this, tag, cache.getContactsByTag(tag) == null ? 0 : cache.getContactsByTag(tag).size()));
        }
    }

    /**
     * Linear scan using String.equals, so names that differ only in case count as different tags.
     */
    private boolean containsTag(String name) {
        for (AdapterTagItem item : tagItems) {
            if (item.getName().equals(name))
                return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return tagItems.size();
    }

    @Override
    public Object getItem(int position) {
        return tagItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only the tag name text view is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
        }

        TextView tView = (TextView) convertView.findViewById(R.id.tag_name_tv);
        tView.setText(((AdapterTagItem) getItem(position)).getLabel());
        return convertView;
    }

    @Override
    public void update(Observable observable, Object data) {
        setCache(cache);
    }
}
