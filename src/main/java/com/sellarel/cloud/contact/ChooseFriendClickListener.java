/*
 * Toggles the chosen state of a tapped contact in ActivityChooseFriend's expandable list. It then
 * refreshes the list and adds the contact to, or removes it from, the adapter's selection to match
 * the new state.
 */
package com.sellarel.cloud.contact;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

class ChooseFriendClickListener implements ExpandableListView.OnChildClickListener {
    final ActivityChooseFriend outer;

    ChooseFriendClickListener(ActivityChooseFriend activity) {
        outer = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ContactPerson child = (ContactPerson) outer.adapter.getChild(groupPosition, childPosition);
        boolean newState = !child.isChoosed();
        child.setChoosed(newState);
        // For a cared contact, the adapter maps this contact and group to a second position. That
        // entry gets the same state so both rows show the same choice.
        if (child.isCare()) {
            int i = outer.adapter.getGroupPosition(child, groupPosition);
            int j = outer.adapter.getChildPosition(child, i);
            ContactPerson kb = (ContactPerson) outer.adapter.getChild(i, j);
            kb.setChoosed(newState);
        }
        outer.adapter.notifyDataSetChanged();
        if (newState) {
            outer.adapter.select(child);
        } else {
            outer.adapter.deselect(child);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
