/*
 * Mutable int box whose public value callers can read and change.
 */
package com.sellarel.mcloud.model;

public class IntHolder {
    public IntHolder(int value) {
        this.value = value;
    }

    public int value;



}
