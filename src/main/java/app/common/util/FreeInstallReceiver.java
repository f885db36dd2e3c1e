/*
 * Receives the outcome of a free-install request for an InstallDialog: any non-zero code is logged
 * and shown as an error, and code 0 makes the dialog go on to install.
 */
package app.common.util;

import android.util.Log;

import emui.color.InstallErrorInfo;

public class FreeInstallReceiver extends StatusReceiver.Stub {
    public final InstallDialog dialog;

    public FreeInstallReceiver(InstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int res, String msg) {
        if (res != 0) {
            Log.e("UpdateDialog", "free install update failed! resultCode = " + res + "resultMsg = " + msg);
            // Codes 11 and 12 show the download error; only the other failures also set hasError.
            if (res == 11 || res == 12) {
                InstallDialog.showError(this.dialog, InstallErrorInfo.download_failed_error_info);
            } else {
                InstallDialog.showError(this.dialog, InstallErrorInfo.other_error_info);
                dialog.hasError = true;
            }
            return;
        }
        this.dialog.install();
    }
}
