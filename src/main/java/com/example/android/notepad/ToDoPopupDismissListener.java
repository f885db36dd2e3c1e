/*
 * Clears the to-do editor's popupOpening flag whenever its popup window is dismissed, by the user
 * or by code.
 */
package com.example.android.notepad;

import android.widget.PopupWindow;

/**
 * 弹窗关闭时清除打开标记
 */
class ToDoPopupDismissListener implements PopupWindow.OnDismissListener {
    final ToDoEditorFragment fragment;

    ToDoPopupDismissListener(ToDoEditorFragment toDoEditorFragment) {
        this.fragment = toDoEditorFragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.popupOpening = false;
    }
}
