/*
 * Handles the result of an upgrade install. It starts the ability through
 * FreeInstallManager.startAbility whatever the result, and also logs any non-zero code.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpgradeInstallCallback extends Installer.ResultCallback {

    public final FreeInstallManager launcher;
    public final Intent intent;
    public final Context context;
    public final int resultCode;

    public UpgradeInstallCallback(FreeInstallManager launcher, Intent intent, Context context, int resultCode) {
        this.launcher = launcher;
        this.intent = intent;
        this.context = context;
        this.resultCode = resultCode;
    }


    @Override
    public void onResult(int resultCode, String resultMsg) {
        if (resultCode != 0) {
            Log.e("AbilityProxy", "upgradeInstall onFinished resultCode = " + resultCode + ",resultMsg = " + resultMsg);
        }
        // this.resultCode is the stored code to pass on, not the install result parameter it
        // shares a name with.
        FreeInstallManager.startAbility(launcher, intent, context, this.resultCode);
    }
}
