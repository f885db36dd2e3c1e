/*
 * Passes the location privacy dialog's answer to the to-do editor: true on agree, false on
 * disagree, with 1 as the second argument in both cases.
 */
package com.example.android.notepad;

import com.example.android.notepad.settings.services.locationdialog.LocationPrivacyUpdateDialog;

class SettingsChangeListener implements LocationPrivacyUpdateDialog.PrivacyDialogListener {
    final ToDoEditorFragment fragment;

    SettingsChangeListener(ToDoEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAgree() {
        fragment.handleLocationTipResult(true, 1);
    }

    @Override
    public void onDisagree() {
        fragment.handleLocationTipResult(false, 1);
    }
}
