/*
 * Runnable that sets the path string as the description of every quick-note element whose uri
 * equals the given one. Then, only when the manager reports that all files exist and an activity
 * is present, it stores every element's label, each followed by a semicolon, under NewPicturePaths
 * and sends message 2 to the handler.
 */
package com.example.android.notepad.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.example.android.notepad.quicknote.QuickNoteManager;

/**
 * Sets the description of the quick-note element with the given uri; when all
 * files exist, saves the element labels to SharedPreferences and sends
 * message 2 to the handler.
 */
public final class QuickNoteSaveTask implements Runnable {
    public final Activity activity;
    public final android.net.Uri uri;
    public final Handler handler;
    public final String path;

    public QuickNoteSaveTask(Activity activity, android.net.Uri uri, Handler handler, String path) {
        this.activity = activity;
        this.uri = uri;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public final void run() {
        Activity act = this.activity;
        android.net.Uri imagePath = this.uri;
        Handler handler = this.handler;
        String description = this.path;
        QuickNoteManager manager = QuickNoteManager.getInstance(act);
        int size = manager.getElements().size();
        for (int i = 0; i < size; i++) {
            // Uris are compared by value, so an equal but distinct Uri instance is
            // matched.
            android.net.Uri elementUri = manager.getElements().get(i).getUri();
            if (elementUri == imagePath || (imagePath != null && imagePath.equals(elementUri))) {
                manager.getElements().get(i).setDescription(description);
            }
        }
        // Descriptions are already updated when this returns early; only saving and the message
        // are skipped.
        if (!manager.allFilesExist() || act == null) {
            return;
        }
        SharedPreferences prefs = act.getSharedPreferences("QuickNoteManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int layoutSize = manager.getElements().size();
        StringBuffer strBuf = new StringBuffer(16);
        // For example, labels a and b are stored as a;b; with a trailing separator.
        for (int i2 = 0; i2 < layoutSize; i2++) {
            strBuf.append(manager.getElements().get(i2).getLabel());
            strBuf.append(";");
        }
        editor.putString("NewPicturePaths", strBuf.toString());
        // commit writes synchronously, so the preferences are saved before the handler is
        // signalled.
        editor.commit();
        if (handler != null) {
            // sendEmptyMessageAtTime takes an absolute uptime, so 100 is already past and the
            // message is handled as soon as the queue reaches it.
            handler.sendEmptyMessageAtTime(2,
                    100
                            );
        }
    }
}
