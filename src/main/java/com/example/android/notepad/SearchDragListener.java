/*
 * Drag listener that enters the fragment's search state when plain text is dropped on the view and
 * the fragment's param exists and is not pinned. Null views or events and all other drag actions
 * are ignored, and the method always returns false.
 */
package com.example.android.notepad;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;



import com.example.android.notepad.data.Param;

import java.util.Objects;

import app.log.HwNotePadLog;
public final class SearchDragListener implements View.OnDragListener {
    public final NotePadNewFragment fragment;

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        NotePadNewFragment notePadNewFragment = this.fragment;
        Objects.requireNonNull(notePadNewFragment);
        if (view != null && dragEvent != null) {
            ClipDescription clipDescription = dragEvent.getClipDescription();
            Param param = notePadNewFragment.param;
            boolean canEnterSearch = false;
            // A null param leaves canEnterSearch false, so a drop then has no effect.
            if (param != null && !param.isPinned()) {
                canEnterSearch = true;
            }
            // 3 is DragEvent.ACTION_DROP
            if (dragEvent.getAction() == DragEvent.ACTION_DROP && clipDescription != null && clipDescription.hasMimeType("text/plain") && canEnterSearch) {
                HwNotePadLog.info("NotePadNewFragment", " search drag enter state");
                notePadNewFragment.enterSearchState();
            }
        }
        return false;
    }

    public SearchDragListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }
}
