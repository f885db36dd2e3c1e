package com.huawei.android.notepad.folder.ui;

import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.coauth.fusion.FusionAuthType;

/**
 * Auth callback for deleting a folder that holds locked notes. A result of 0 runs the delete task;
 * any other result does nothing.
 */
class FolderCreateAuthCallback implements FusionAuthHelper.AuthAbilityListener {
    final FolderCreateActivity folderActivity;

    FolderCreateAuthCallback(FolderCreateActivity activity) {
        this.folderActivity = activity;
    }

    @Override // com.huawei.android.notepad.locked.auth.FusionAuthHelper.AuthAbilityListener
    public void onAbilityResult(boolean isSupport, FusionAuthType type) {
    }

    @Override // com.huawei.android.notepad.locked.auth.FusionAuthHelper.AuthAbilityListener
    public void onAuthDone(int result) {
        if (result == 0) {
            // A new task instance is made on each success, since an AsyncTask-style execute can
            // run only once.
            this.folderActivity.new DeleteFolderTask().execute();
        }
    }
}
