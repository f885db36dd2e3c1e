package com.huawei.android.notepad.views;

import com.example.android.notepad.settings.services.locationdialog.LocationPrivacyUpdateDialog;

/**
 * Forwards both privacy dialog outcomes to the activity, always with argument 1.
 */
class TodoRecordingListener implements LocationPrivacyUpdateDialog.PrivacyDialogListener {

    TodoRecordingListener(TodoCreateActivity activity) {
        this.activity = activity;
    }
    final TodoCreateActivity activity;

    @Override
    public void onAgree() {
        activity.agreeLocationPrivacy(1);
    }

    @Override
    public void onDisagree() {
        activity.forbidLocationPrivacy(1);
    }
}
