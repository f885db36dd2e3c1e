/*
 * Runnable that, for non-empty text, hands it to the view's insertText; for null or empty text it
 * instead invokes TextView's stopTextActionMode on the same view, logging and swallowing any
 * reflective failure.
 */
package com.example.android.notepad.ui;

import android.text.TextUtils;

import app.log.HwNotePadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Inserts the given text into the {@link NoteTextView}, or hides its text
 * action menu when the text is empty.
 */
class ClearTextMenuTask implements Runnable {
    final NoteTextView view;
    final String text;

    ClearTextMenuTask(NoteTextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        // TextUtils.isEmpty treats null and the empty string alike, so both fall through to
        // closing the action menu.
        if (!TextUtils.isEmpty(text)) {
            view.insertText(text);
            return;
        }
        // TextView.stopTextActionMode is hidden, so it is called through reflection.
        try {
            Method stopTextActionMode = Class.forName("android.widget.TextView")
                    .getDeclaredMethod("stopTextActionMode");
            // setAccessible lets invoke succeed even when the declared method is not public;
            // without it such a method would raise IllegalAccessException.
            stopTextActionMode.setAccessible(true);
            stopTextActionMode.invoke(view);
        } catch (ClassNotFoundException e) {
            HwNotePadLog.error("NoteTextView", "clearTextMenu -> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("NoteTextView", "clearTextMenu -> NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("NoteTextView", "clearTextMenu -> IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("NoteTextView", "clearTextMenu -> InvocationTargetException");
        }
    }
}
