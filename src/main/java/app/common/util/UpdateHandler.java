/*
 * Runs install requests for an InstallDialog on the looper passed in, choosing by message code
 * which AbilityLauncher request to make and which receiver reports its outcome back to the dialog.
 */
package app.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class UpdateHandler extends Handler {
    public final InstallDialog dialog;

    public UpdateHandler(InstallDialog dialog, Looper mainLooper) {
        super(mainLooper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        AbilityLauncher launcher = AbilityLauncher.INSTANCE;
        // what 1 installs pendingInfo; what 2 free-installs the AbilityInfo in obj and ignores any
        // other obj type.
        if (msg.what == 1) {
            // 免安装启动目标应用
            launcher.requestInstall(this.dialog.pendingInfo, true, new InstallDialogReceiver(this.dialog));
        } else if (msg.what == 2) {
            if(msg.obj instanceof  AbilityInfo) {
                launcher.requestFreeInstall((AbilityInfo) msg.obj, true, new FreeInstallReceiver(this.dialog));
            }
        }
        // Passes every message on to the base Handler after any request has been made.
        super.handleMessage(msg);
    }
}
