/*
 * Writes a partial speech result and its suffix into the note element that has focus, and does
 * nothing if the note manager or audio controller is missing. Short recordings only get the text.
 * Longer ones choose between a hint and the result text, refresh pendingTag, react to the
 * character limit, and scroll when the edit view gains lines beyond the count kept in mode.
 */
package com.example.android.notepad;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public final class EditorFragmentSaveRunnable implements Runnable {
    public final EditorFragment.EditorFragmentHolder holder;
    public final String text;
    public final String suffix;

    @Override // java.lang.Runnable
    public final void run() {
        EditorFragment.EditorFragmentHolder editorFragmentHolder = this.holder;
        if (editorFragmentHolder.fragment.noteManager != null && editorFragmentHolder.fragment.audioController != null) {
            // At 1000 ms or less the text is applied with an empty suffix and the method returns;
            // for example at 800 ms, none of the hint, limit or scroll steps run.
            if (editorFragmentHolder.fragment.audioController.getRecordingTime() <= 1000) {
                EditorFragment.updatePartialSpeechResult(editorFragmentHolder.fragment, text, "");
                return;
            }
            editorFragmentHolder.fragment.pendingTag = editorFragmentHolder.fragment.noteManager.getFocusedText();
            if (!TextUtils.isEmpty(editorFragmentHolder.fragment.pendingTag)) {
                // Focused text equal to exactly this markup string is treated as empty, so the
                // hint check below sees no content.
                if ("<hw_font size =\"1.0\">&#160;</hw_font>".equals(editorFragmentHolder.fragment.pendingTag)) {
                    editorFragmentHolder.fragment.pendingTag = "";
                }
            }
            // Example: with pendingTag "" and text "", the element hint becomes draftContent plus
            // suffix; if either one has content, the hint is cleared and the result is written
            // instead.
            if (TextUtils.isEmpty(editorFragmentHolder.fragment.pendingTag + text)) {
                editorFragmentHolder.fragment.noteManager.setElementHint(editorFragmentHolder.fragment.draftContent + suffix);
            } else {
                editorFragmentHolder.fragment.noteManager.setElementHint("");
                EditorFragment.updatePartialSpeechResult(editorFragmentHolder.fragment, text, suffix);
            }
            EditorFragment editorFragment = editorFragmentHolder.fragment;
            // Read again after the update so that pendingTag holds the text now in the focused
            // element.
            editorFragment.pendingTag = editorFragment.noteManager.getFocusedText();
            // When the limit is reached, the toast is shown and onRecordingSave is called on the
            // audio controller.
            if (editorFragmentHolder.fragment.noteManager.isCharLimitReached()) {
                editorFragmentHolder.fragment.noteManager.showContentMaxToast();
                editorFragmentHolder.fragment.audioController.onRecordingSave();
            }
            // mode holds the last line count seen, and 0 turns this step off. Example: mode 3 and
            // an EditText now at 5 lines sets mode to 5 and scrolls to the bottom; a later call
            // still at 5 lines does nothing.
            if (editorFragmentHolder.fragment.mode != 0 && editorFragmentHolder.fragment.noteManager != null && editorFragmentHolder.fragment.noteManager.getFocusElement() != null) {
                View view = editorFragmentHolder.fragment.noteManager.getFocusElement().getDisplayView();
                if (view instanceof EditText) {
                    int lineCount = ((EditText) view).getLineCount();
                    if (lineCount > editorFragmentHolder.fragment.mode) {
                        editorFragmentHolder.fragment.mode = lineCount;
                        EditorFragment.scrollToEditBottom(editorFragmentHolder.fragment, view);
                    }
                }
            }
        }
    }

    public EditorFragmentSaveRunnable(EditorFragment.EditorFragmentHolder editorFragmentHolder, String text, String suffix) {
        this.holder = editorFragmentHolder;
        this.text = text;
        this.suffix = suffix;
    }
}
