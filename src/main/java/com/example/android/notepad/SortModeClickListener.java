/*
 * Handles a choice in the notes sort dialog. It closes the dialog and sends a message built from
 * the chosen index. Only when the index differs from the mode captured at dialog creation does it
 * store the index as sortMode in the notepad_sp preferences, reload the list for the current
 * content type, and then notify the widget provider and notifyFaChanged.
 */
package com.example.android.notepad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.common.util2.CommonUtils;


import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;

import java.util.Objects;

import app.log.HwNotePadLog;
/**
 * Applies the sort mode chosen in the sort dialog and reloads the notes.
 */
public final class SortModeClickListener implements DialogInterface.OnClickListener {
    public final NotePadNewFragment fragment;
    /**
     * Sort mode in effect when the dialog was built; compared with which so an unchanged choice
     * skips the write and reload.
     */
    public final int currentSortMode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotePadNewFragment fragment = this.fragment;
        int currentSortMode = this.currentSortMode;
        Objects.requireNonNull(fragment);
        if (dialog != null) {
            dialog.dismiss();
        }
        Context context = fragment.getContext();
        // The message is sent for every choice, even an unchanged one; without a context only a
        // warning is logged.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter", "reportNotesSort error");
        } else {
            CommonUtils.showMessageFromText("{TYPE:", which, "}", context, 549);
        }
        // Picking the current mode again, e.g. 1 when currentSortMode is 1, only dismisses the
        // dialog and sends the message.
        if (currentSortMode != which) {
            SharedPreferences sharedPreferences = NotepadUtils.getAppContext(fragment.getContext()).getSharedPreferences(
                "notepad_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sortMode", which);
            // commit() writes synchronously, so the new mode is stored before refreshList below
            // runs.
            editor.commit();
            HwNotePadLog.info("NotePadNewFragment", CommonUtils.newBuilderFrom("createSortDialog "
                + "mCurrentContentType ").append(fragment.currentContentType).toString());
            // Reloads with an empty string and the fragment's current content type, so the same
            // category stays shown under the new order.
            fragment.refreshList("", fragment.currentContentType, false);
            NotesWidgetProvider.notifyDatasetChanged(fragment.activity);
            NotesUtils.notifyFaChanged(fragment.activity);
        }
    }

    public SortModeClickListener(NotePadNewFragment fragment, int currentSortMode) {
        this.fragment = fragment;
        this.currentSortMode = currentSortMode;
    }
}
