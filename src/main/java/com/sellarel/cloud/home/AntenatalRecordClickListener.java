/*
 * Callback taking a clicked View together with an associated Notice.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.cloud.home.model.Notice;

public interface AntenatalRecordClickListener {
    void OnAntenatalRecordClick(View view, Notice notice);
}
