package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Stand-in for the vendor UI kit's item recovery end task: run after a recovery animation ends,
 * it tells the helper the item is back in place, unless the recovery was called off.
 */
class ItemRecoverEndTask implements Runnable {
    private final ItemRecoverAnimatorListener listener;

    ItemRecoverEndTask(ItemRecoverAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.active) {
            listener.active = false;
            listener.helper.onRecoverAnimationEnd(listener.viewHolder, listener.actionState);
        }
    }
}
