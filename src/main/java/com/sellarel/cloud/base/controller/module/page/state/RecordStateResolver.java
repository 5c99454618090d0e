/*
 * Maps a record state to a resource id.
 */
package com.sellarel.cloud.base.controller.module.page.state;

public interface RecordStateResolver {

    int getRecordStateResourceId(int recordState);
}
