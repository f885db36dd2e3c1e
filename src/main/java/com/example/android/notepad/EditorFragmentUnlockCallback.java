/*
 * Receives the result of an authentication request made for the editor. onAuthDone hands the
 * result code to an EditorPostLoadRunnable that is posted on the fragment's uiHandler after 700
 * ms; onAbilityResult has no effect.
 */
package com.example.android.notepad;



import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.coauth.fusion.FusionAuthType;

import app.log.HwNotePadLog;
class EditorFragmentUnlockCallback implements FusionAuthHelper.AuthAbilityListener {
    final EditorFragment fragment;

    @Override // com.huawei.android.notepad.locked.auth.FusionAuthHelper.AuthAbilityListener
    public void onAbilityResult(boolean isOk, FusionAuthType fusionAuthType) {
    }

    EditorFragmentUnlockCallback(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override // com.huawei.android.notepad.locked.auth.FusionAuthHelper.AuthAbilityListener
    public void onAuthDone(int resultCode) {
        // With no handler the result is only logged and nothing else reacts to the outcome.
        if (this.fragment.uiHandler == null) {
            HwNotePadLog.info("EditorFragment", "unLockNote mHandler is null");
        } else {
            this.fragment.uiHandler.postDelayed(new EditorPostLoadRunnable(this, resultCode), 700);
        }
    }
}
