/*
 * Contact record that reports its own public displayName field as its display name. It also keeps
 * a private map from name strings to integer sort positions, which the two query methods scan.
 */
package com.sellarel.cloud.contact.bean;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneContact extends ContactPerson {
    private HashMap<String, Integer> sortIndexes = new HashMap<>();
    public String displayName;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Scans every entry and keeps the largest position. With an empty map the result stays -1.
     */
    public int getMaxIndex() {
        int maxIndex = -1;
        for (HashMap.Entry<String, Integer> entry : sortIndexes.entrySet()) {
            Integer value = entry.getValue();
            if (value >= maxIndex) {
                maxIndex = value;
            }
        }
        return maxIndex;
    }

    /**
     * Collects every key whose position equals index, so several names can share one slot. Returns
     * an empty list when none match.
     */
    public List<String> namesAt(int index) {
        List<String> names = new ArrayList<>();
        for (HashMap.Entry<String, Integer> entry : sortIndexes.entrySet()) {
            Integer value = entry.getValue();
            if (value != null && value == index) {
                names.add(entry.getKey());
            }
        }
        return names;
    }
}
