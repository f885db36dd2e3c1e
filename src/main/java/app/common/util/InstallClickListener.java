/*
 * On click, marks the host InstallDialog's install as started, hides and disables its install
 * button, shows the progress view, then installs.
 */
package app.common.util;

import android.os.Message;
import android.view.View;

public class InstallClickListener implements View.OnClickListener {

    public final InstallDialog host;

    public InstallClickListener(InstallDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.installStarted = true;
        host.installButton.setAlpha(0.38F);
        host.installButton.setEnabled(false);
        host.installButton.setVisibility(View.INVISIBLE);
        host.progressView.setVisibility(View.VISIBLE);

        // When async install is on, a message with what=1 carrying host.info goes to the host's
        // handler; otherwise installDirectly runs in this click handler.
        if (FeatureFlags.isAsyncInstall()) {
            Message task = Message.obtain();
            task.what = 1;
            task.obj = host.info;
            host.handler.sendMessage(task);
        } else {
            host.installDirectly();
        }
    }
}
