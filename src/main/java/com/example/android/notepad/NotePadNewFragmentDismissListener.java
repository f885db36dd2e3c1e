package com.example.android.notepad;

import android.widget.PopupWindow;

/**
 * Resets the tag-popup state when the popup closes.
 */
class NotePadNewFragmentDismissListener implements PopupWindow.OnDismissListener {
    final NotePadNewFragment fragment;

    NotePadNewFragmentDismissListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // Marks the popup closed, un-presses the folder button and shows whether a folder
        // filters the list.
        this.fragment.onPopupDismissed();
        this.fragment.setEditable(false);
        this.fragment.refreshEndIcon();
    }
}
