/*
 * Runnable that, when run, asks the given FloatWindowManager to hide its tips.
 */
package com.example.android.notepad.quicknote.floatwindow;

class FloatWindowHideTask implements Runnable {

    final FloatWindowManager manager;

    FloatWindowHideTask(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.hideTips();
    }
}
