/*
 * Task listener for saving a contact's profile: on code 0 it writes the page proxy's contact into
 * the contact module's cache, then fires property_cp_detail_refresh with that contact's id through
 * PropertyCenter.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

class ContactProfileSaveListener extends TaskListener {

    final WeightInputFragment page;

    ContactProfileSaveListener(WeightInputFragment fragment) {
        page = fragment;
    }

    /**
     * The status must be a JsonResponse. Only code 0 acts; other codes are ignored without notice.
     */
    @Override
    public void onPostExecute(int taskId, StatusInfo info) {
        super.onPostExecute(taskId, info);

        // The cast fails with an exception for any other StatusInfo type, and a null info throws
        // as well.
        switch (((JsonResponse) info).getCode()) {
            case 0:
                ((ContactPersonController) ContactModule.getInstance().getCacheController()).saveContactPerson(page.getProxy().getContact());

                // Fired after the cache save, so a listener that reads the cache on this event
                // finds the saved contact; the old value is passed as null.
                PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, page.getProxy().getContact().getId());
                return;

            default:
                return;
        }
    }
}
