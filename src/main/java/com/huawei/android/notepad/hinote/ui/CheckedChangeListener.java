/*
 * Shared checked-change listener, reached through the single INSTANCE, that only logs the new
 * checked state under the HiNoteRefreshableView tag.
 */
package com.huawei.android.notepad.hinote.ui;

import android.widget.CompoundButton;



import app.log.HwNotePadLog;
/**
 * 复选框状态变化时记录日志
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public static final CheckedChangeListener INSTANCE = new CheckedChangeListener();

    private CheckedChangeListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        HwNotePadLog.info("HiNoteRefreshableView", "setOnCheckBoxChangeListener = " + isChecked);
    }
}
