/*
 * Marker implementation that keeps a reference to the notes activity and adds no behaviour.
 */
package com.example.android.notepad;

import com.huawei.android.notepad.callback.Marker;

class NotePadActivityCallback implements Marker {
    final NotePadActivity activity;

    NotePadActivityCallback(NotePadActivity activity) {
        this.activity = activity;
    }

}
