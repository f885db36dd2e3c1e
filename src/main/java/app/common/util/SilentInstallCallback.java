/*
 * Handles the result of a silent install. On result code 0 it starts the ability through
 * FreeInstallManager.startAbility with the stored launcher, intent, context and code; any other
 * code is only logged and nothing is started.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SilentInstallCallback extends Installer.ResultCallback {
    public final FreeInstallManager launcher;
    public final Intent intent;
    public final Context context;
    /**
     * The code passed on to startAbility; the onResult parameter of the same name shadows it, so
     * the method reads it as this.resultCode.
     */
    public final int resultCode;

    public SilentInstallCallback(FreeInstallManager launcher, Intent intent, Context context, int resultCode) {
        this.launcher = launcher;
        this.intent = intent;
        this.context = context;
        this.resultCode = resultCode;
    }

    @Override
    public void onResult(int resultCode, String resultMsg) {
        if (resultCode != 0) {
            Log.e("AbilityProxy", "silentInstallPageAbility onFinished resultCode = " + resultCode + ",resultMsg = " + resultMsg);
        } else {
            FreeInstallManager.startAbility(launcher, intent, context, this.resultCode);
        }
    }
}
