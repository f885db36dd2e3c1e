package com.example.android.notepad.bullet;

import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

/**
 * Tells the rest of the system about a change of the editor's selection state, after the editor
 * refreshed its own style state for the selection.
 */
public final class EditorStateHelper {
    private EditorStateHelper() {
    }

    /**
     * Announces the refreshed selection to accessibility services.
     *
     * @param textView the edited text view
     */
    public static void notifySelection(TextView textView) {
        // A null or detached view is skipped, so a call made before attach or after detach does
        // nothing.
        if (textView == null || !textView.isAttachedToWindow()) {
            return;
        }
        textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
    }
}
