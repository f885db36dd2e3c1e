/*
 * Refreshes the notes adapter's list whenever the read_intr_version preference changes; every
 * other key is ignored.
 */
package com.example.android.notepad;

import android.content.SharedPreferences;

/**
 * 介绍版本变化时刷新列表
 */
class IntroVersionPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final NotesAdapter owner;

    IntroVersionPreferenceListener(NotesAdapter notesAdapter) {
        this.owner = notesAdapter;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Comparing from the literal side keeps a null key from throwing.
        if ("read_intr_version".equals(key)) {
            this.owner.refreshList();
        }
    }
}
