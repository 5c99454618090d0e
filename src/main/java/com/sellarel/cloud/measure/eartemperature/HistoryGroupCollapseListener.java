/*
 * Keeps the fragment's expanded-group set and its count in step when a group collapses, leaving
 * expandedGroup itself unchanged.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.widget.ExpandableListView;

class HistoryGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final EarTemperatureDataFragment fragment;

    HistoryGroupCollapseListener(EarTemperatureDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // groupPosition is autoboxed to Integer, so this is Map.remove by key; removing a group
        // that is not in the map changes nothing.
        fragment.expandedGroups.remove(groupPosition);
        fragment.expandedGroupCount = fragment.expandedGroups.size();
    }
}
