/*
 * Drives drag and drop inside the editor. Start and end toggle the note manager's dragging flag,
 * and location events feed the scroll position. Drops and entries are reported before the drop is
 * applied, and exits and ends reset the print timer.
 */
package com.example.android.notepad;

import android.view.DragEvent;
import android.view.View;



import app.log.HwNotePadLog;
class EditorDragListener implements View.OnDragListener {
    final EditorFragment fragment;

    EditorDragListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Without a note manager every event is declined; declining at drag start means this view
        // gets no more events for that drag.
        if (fragment.noteManager == null) {
            return false;
        }
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // When the host is NotePadActivity, drags are refused at the start, so none of the
                // later cases run for that drag.
                if (fragment.getActivity() instanceof NotePadActivity) {
                    HwNotePadLog.info("EditorFragment", "spit return drop");
                    return false;
                }
                fragment.noteManager.setDragging(true);
                fragment.onDragStarted();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                fragment.onScrollPositionChanged(dragEvent.getY());
                return true;
            case DragEvent.ACTION_DROP:
                EditorFragment.reportDragEvent(fragment, dragEvent);
                fragment.onDragEvent(dragEvent, true);
                return true;
            // Ending always clears the dragging flag and restores full opacity on the focused
            // view, whether or not a drop happened.
            case DragEvent.ACTION_DRAG_ENDED:
                fragment.noteManager.setDragging(false);
                if (fragment.focusView != null) {
                    fragment.focusView.setAlpha(1.0f);
                }
                fragment.resetPrintTimer();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                EditorFragment.reportDragEvent(fragment, dragEvent);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                fragment.resetPrintTimer();
                return true;
            // Unlisted actions are still accepted so that the drag keeps being delivered here.
            default:
                return true;
        }
    }
}
