/*
 * Treats a press on any dialog button as permission granted: whatever which is, it calls
 * onPermissionAllowed on the stored callback, or does nothing when that callback is null.
 */
package com.example.android.notepad.util;

import android.content.DialogInterface;

public final class DialogCallbackListener implements DialogInterface.OnClickListener {
    public final PermissionUtils.PermissionResultCallback callback;

    public DialogCallbackListener(PermissionUtils.PermissionResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onPermissionAllowed();
        }
    }

}
