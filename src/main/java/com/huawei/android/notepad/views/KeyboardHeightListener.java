/*
 * On every global layout pass, measures how far the root view extends below the visible window
 * frame and passes that height to the activity to scroll the editor.
 */
package com.huawei.android.notepad.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 全局监听软键盘高度变化
 */
class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TodoCreateActivity activity;

    /**
     * Reused across passes so each layout does not allocate a new Rect.
     */
    private Rect windowRect = new Rect();

    KeyboardHeightListener(TodoCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View decorView = this.activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(this.windowRect);
        // For example, a root height of 2400 with the visible frame ending at 1500 gives 900.
        int heightDiff = decorView.getRootView().getHeight() - this.windowRect.bottom;
        TodoCreateActivity.scrollEditorPosition(this.activity, heightDiff);
    }
}
