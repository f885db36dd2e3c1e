/*
 * On click, cancels the host InstallDialog first, then closes its alert dialog.
 */
package app.common.util;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final InstallDialog dialogHost;

    public DismissClickListener(InstallDialog dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(View view) {
        dialogHost.cancel();
        dialogHost.alertDialog.dismiss();
    }
}
