/*
 * Result hint state. Entering it clears the host's pages, and leaving it hides the host's result
 * view. Both actions are handed to ThreadUtil.runOnMainThread rather than run on the calling
 * thread.
 */
package com.huawei.android.notepad.scandocument.state;

import android.view.View;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;

public class HintState extends BaseState {
    private ScanHost scanControl;

    public HintState(ScanHost base, StateHost ctrl) {
        super(ctrl);
        this.scanControl = base;
    }

    public void onResume() {
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                HintState.this.scanControl.clearPages();
            }
        });
    }

    public void onPause() {
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                // The host and its result view are checked when the task runs, so if either is
                // null at that moment the task does nothing.
                if (!(HintState.this.scanControl == null || HintState.this.scanControl.getResultView() == null)) {
                    HintState.this.scanControl.getResultView().setVisibility(View.GONE);
                }
            }
        });
    }
}
