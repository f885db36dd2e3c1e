package com.huawei.android.notepad.handwriting.views;

/**
 * Applies a changed stylus setting to the tool box on the main thread.
 */
class PenStateUpdateTask implements Runnable {
    private final HwToolBoxView toolBox;

    PenStateUpdateTask(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void run() {
        // A null tool box makes the run a no-op; the static helper takes it as its argument.
        if (toolBox != null) {
            HwToolBoxView.refreshStylusSwitchState(toolBox);
        }
    }
}
