/*
 * Receives the outcome of an install request for an InstallDialog, reporting failures the same way
 * as FreeInstallReceiver and, on success, launching the target ability and closing the dialog.
 */
package app.common.util;

import android.util.Log;

import emui.color.InstallErrorInfo;

public class InstallDialogReceiver extends StatusReceiver.Stub {
    public final InstallDialog dialog;

    public InstallDialogReceiver(InstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int res, String msg) {
        if (res != 0) {
            Log.e("UpdateDialog", "free install update failed! resultCode = " + res + "resultMsg = " + msg);
            if (res == 11 || res == 12) {
                InstallDialog.showError(this.dialog, InstallErrorInfo.download_failed_error_info);
            } else {
                InstallDialog.showError(this.dialog, InstallErrorInfo.other_error_info);
                dialog.hasError = true;
            }
            return;
        }
        // The launch happens only if the context reference still yields a context; the dialog is
        // dismissed after every success either way.
        if (this.dialog.contextRef.get() != null) {
            // 标记弹窗不再显示，并启动目标应用
            this.dialog.showing = false;
            AbilityLauncher.INSTANCE.launch(this.dialog.contextRef.get(), dialog.bundleName, dialog.abilityName,false, dialog.extras);
        }
        this.dialog.alertDialog.dismiss();
    }
}
