/*
 * Popup dismiss listener that removes the temporary anchor view from its layout, undoing what
 * ContextMenuHelper added.
 */
package com.example.android.notepad.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.util.Optional;

public final class DismissViewRemover implements PopupMenu.OnDismissListener {
    public final FrameLayout anchorLayout;

    public final Optional<View> anchorView;

    public DismissViewRemover(FrameLayout layout, Optional<View> anchor) {
        this.anchorLayout = layout;
        this.anchorView = anchor;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        FrameLayout anchorParent = this.anchorLayout;
        Optional<View> anchor = this.anchorView;
        // Does nothing when the layout is null or the Optional is empty; the Optional itself must
        // not be null.
        if (anchorParent != null && anchor.isPresent()) {
            anchorParent.removeView(anchor.get());
        }
    }
}
