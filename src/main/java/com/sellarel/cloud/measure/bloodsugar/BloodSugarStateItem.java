/*
 * Holds one state id and its display label for BloodSugarStateDialog's list, along with the dialog
 * that created it; the values are set only in the constructor.
 */
package com.sellarel.cloud.measure.bloodsugar;

/**
 * 用于显示在列表中的血糖状态对象
 */
public class BloodSugarStateItem {

    private int stateId;
    private String stateName;
    final BloodSugarStateDialog outer;

    public BloodSugarStateItem(BloodSugarStateDialog outer, int stateId, String stateName) {
        super();
        this.outer = outer;
        this.stateId = stateId;
        this.stateName = stateName;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

}
