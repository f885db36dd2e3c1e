/*
 * Confirm-button handler: closes the host's alert and, only when installable is set, launches the
 * host's target through FreeInstallManager.
 */
package app.common.util;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

    public final InstallDialog host;

    public ConfirmClickListener(InstallDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.alertDialog.dismiss();
        if (host.installable) {
            FreeInstallManager.instance.launch(host.caller, host.target, host.requestCode, false, host.options);
        }
    }
}
