/*
 * A Consumer that, given a ToolLayout, builds its exit animator for the stored brush type and
 * starts it at once. Any other argument type fails with a ClassCastException.
 */
package com.huawei.android.notepad.handwriting;

import com.huawei.android.notepad.handwriting.views.ToolLayout;

import java.util.function.Consumer;

/**
 * 对工具栏启动退出动画
 */
public final class ToolLayoutStarter implements Consumer {
    public final int brushType;

    public ToolLayoutStarter(int brushType) {
        this.brushType = brushType;
    }

    @Override
    public final void accept(Object toolLayout) {
        ((ToolLayout) toolLayout).createExitAnimator(false, this.brushType).start();
    }
}
