/*
 * Links the privacy agreement dialog to the editor's voice input. Agreeing prepares speech
 * recognition. Disagreeing clears the fragment's asrActive flag without preparing anything.
 */
package com.example.android.notepad;



import com.huawei.notepad.base.privacy.OnAgreeListener;

import app.log.HwNotePadLog;
class PrivacyAgreeListener implements OnAgreeListener {
    final EditorFragment fragment;

    PrivacyAgreeListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAgree() {
        HwNotePadLog.info("EditorFragment", "confirm privacy agreement");
        fragment.prepareAsr();
    }

    @Override
    public void onDisagree() {
        fragment.asrActive = false;
    }
}
