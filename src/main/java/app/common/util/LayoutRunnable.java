/*
 * Swaps the InstallDialog's main view for its content view and shows the string resource resId in
 * the message view.
 */
package app.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class LayoutRunnable implements Runnable {

    public final InstallDialog host;
    public final int resId;

    public LayoutRunnable(InstallDialog host, int resId) {
        this.host = host;
        this.resId = resId;
    }

    @Override
    public void run() {
        // Show the message view in place of the main view, at the same height
        int layoutHeight = host.mainView.getMeasuredHeight();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);

        // INVISIBLE rather than GONE keeps the main view's space in the layout.
        host.mainView.setVisibility(View.INVISIBLE);
        host.contentView.setLayoutParams(param);
        host.contentView.setVisibility(View.VISIBLE);

        host.messageView.setText(host.context.getResources().getString(resId));
    }
}
