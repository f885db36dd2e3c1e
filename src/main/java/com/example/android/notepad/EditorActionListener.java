/*
 * Intercepts editor actions from the keyboard so that a plain Enter finishes editing the last
 * element. Other keys, and Enter while voice input is paused on an empty note, are passed on.
 */
package com.example.android.notepad;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final EditorFragment fragment;

    EditorActionListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // An action that comes with no key event is consumed here and does not reach the editor.
        if (keyEvent == null) {
            return true;
        }
        // Returning false lets the view handle Enter by default, so a new line is inserted in this
        // state.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && fragment.asrPaused && fragment.emptyNote) {
            return false;
        }
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        EditorFragment.finishLastElementEdit(fragment);
        return true;
    }
}
