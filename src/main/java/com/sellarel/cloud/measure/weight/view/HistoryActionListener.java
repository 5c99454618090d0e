/*
 * Lets a history list react when WeightHistoryView finishes a delete.
 */
package com.sellarel.cloud.measure.weight.view;

public interface HistoryActionListener {

    /**
     * 某个Entity被删除后的回调方法
     */
    public void onItemDeleted(Object object);

}
