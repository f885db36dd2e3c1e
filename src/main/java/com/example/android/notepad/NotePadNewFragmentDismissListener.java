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
        // The popup state is reset only if a tag popup exists. The column layout is always reset
        // and released.
        if (this.fragment.tagPopup != null) {
            this.fragment.onPopupDismissed();
            this.fragment.tagPopup.setShowing(false);
            this.fragment.selectionPending = false;
            this.fragment.setEditable(false);
            this.fragment.refreshEndIcon();
        }
        this.fragment.columnLayout.reset();
        this.fragment.columnLayout.release();
    }
}
