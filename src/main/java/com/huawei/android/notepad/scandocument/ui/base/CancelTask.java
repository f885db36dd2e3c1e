package com.huawei.android.notepad.scandocument.ui.base;

/**
 * Runs as the middle layer's end action: clears itself and cancels the press animation.
 */
public final class CancelTask implements Runnable {
    public final LayeredStateDrawable owner;

    /**
     * The end action is cleared first, so later runs of the middle layer's animators do not call
     * this task again.
     */
    @Override
    public final void run() {
        LayeredStateDrawable layeredStateDrawable = this.owner;
        layeredStateDrawable.midDrawable.getConfig().endAction = null;
        layeredStateDrawable.onCancel();
    }

    public CancelTask(LayeredStateDrawable layeredStateDrawable) {
        this.owner = layeredStateDrawable;
    }
}
