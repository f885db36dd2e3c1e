/*
 * Fragment layout that takes its column count from SplitColumnUtil on a secondary display and
 * otherwise keeps the count HwFragmentLayout computes. Every constructor stores the context
 * through init, and calculateColumnsNumber passes that context to the device and column helpers.
 */
package com.huawei.android.notepad.hinote.ui;

import android.content.Context;
import android.util.AttributeSet;



import com.huawei.android.app.HwFragmentLayout;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;

import app.log.HwNotePadLog;
/**
 * Fragment布局界面
 */
public class HiNoteFragmentLayout extends HwFragmentLayout {
    /**
     * Stays null when a constructor got a null context, because init logs and returns without
     * storing it.
     */
    private Context context;

    public HiNoteFragmentLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (context == null) {
            HwNotePadLog.error("HiNoteFragmentLayout", "init context is null");
            return;
        }
        this.context = context;
    }

    @Override
    public void refreshFragmentLayout() {
        super.refreshFragmentLayout();
    }

    @Override
    protected int calculateColumnsNumber() {
        // Checked each time a column count is requested, so the result follows the display the
        // context is currently on.
        if (DeviceUtil.isOnSecondaryDisplay(context)) {
            return SplitColumnUtil.getColumnsNumber(context);
        }
        return super.calculateColumnsNumber();
    }

    public HiNoteFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HiNoteFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HiNoteFragmentLayout(Context context, float proportion) {
        super(context, proportion);
        init(context);
    }
}
