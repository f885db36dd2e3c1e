package com.huawei.android.hicloud.sync.update;

import android.app.Activity;

import app.log.HwNotePadLog;

/**
 * Stand-in for the cloud sync SDK's UpdateManager, which asks the app market whether a newer cloud
 * app exists. No update server is reached here, so every check reports CHECK_FAILED to the callback.
 */
public final class UpdateManager {
    private static final String TAG = "UpdateManager";

    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateCheckCallback callback;

    /** Result listener of an update check. */
    public interface UpdateCheckCallback {
        void onCheckHiCloudResult(int resultCode);
    }

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Activity activity, UpdateCheckCallback checkCallback) {
        this.callback = checkCallback;
    }

    /** Runs the check off the caller's thread. */
    public void updateQuery() {
        new Thread(new UpdateCheckTask(this), TAG).start();
    }

    /** No update server is reachable from this stand-in: reports CHECK_FAILED. */
    synchronized void updateCheck() {
        HwNotePadLog.info(TAG, "update check: no update server available");
        if (callback != null) {
            callback.onCheckHiCloudResult(UpdateResultCode.CHECK_FAILED);
        }
    }
}
