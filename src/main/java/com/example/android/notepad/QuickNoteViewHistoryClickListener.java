/*
 * Leaves the quick note screen for the notes list. It starts NotePadActivity with CLEAR_TOP and
 * request code 0, applies the back transition, finishes the host activity and reports the view
 * event. If the list activity cannot be found, this is only logged and the remaining steps still
 * run.
 */
package com.example.android.notepad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;



import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.HwAnimationReflection;

import java.util.Objects;

import app.log.HwNotePadLog;
public final class QuickNoteViewHistoryClickListener implements View.OnClickListener {
    public final QuickNoteFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        QuickNoteFragment quickNoteFragment = this.fragment;
        Objects.requireNonNull(quickNoteFragment);
        Intent intent = new Intent(quickNoteFragment.getActivity(), NotePadActivity.class);
        // CLEAR_TOP means that if NotePadActivity is already in the task, the activities above it
        // are removed instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            quickNoteFragment.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.debug("QuickNoteFragment", "view history fail");
        }
        new HwAnimationReflection(quickNoteFragment.getActivity())
                .overrideTransition(HwAnimationReflection.TYPE_BACK);
        quickNoteFragment.getActivity().finish();
        EventReporter.reportViewNotesList(quickNoteFragment.getActivity());
    }

    public QuickNoteViewHistoryClickListener(QuickNoteFragment quickNoteFragment) {
        this.fragment = quickNoteFragment;
    }
}
