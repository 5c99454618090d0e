/*
 * Receives tap and long-press events for a contact row.
 */
package com.sellarel.cloud.contact.adapter;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public interface ProfileActionListener {
    void onPersonLongClick(ContactPerson p);

    void onPersonClick(ContactPerson p);
}
