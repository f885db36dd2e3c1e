package compat.harmony.ability.adapter.install;

import android.content.Context;
import android.content.Intent;

import app.common.util.AbilityInfo;
import app.common.util.FreeInstallManager;

/**
 * Stand-in for the HarmonyOS free-install adapter's install-on-demand task: run on its own thread,
 * it only starts the ability when it is already installed, as nothing can be installed here.
 */
public class InstallTask implements Runnable {
    private final FreeInstallManager manager;
    private final Intent intent;
    private final Context context;
    private final int requestCode;

    public InstallTask(FreeInstallManager manager, Intent intent, Context context, int requestCode) {
        this.manager = manager;
        this.intent = intent;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        manager.startAbility(context, intent, false, requestCode, AbilityInfo.AbilityType.UNKNOWN);
    }
}
