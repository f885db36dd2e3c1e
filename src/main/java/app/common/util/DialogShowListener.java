/*
 * Clears FLAG_NOT_FOCUSABLE on the given window once its dialog is shown, so the window can take
 * focus and keyboard input from then on.
 */
package app.common.util;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Window window;

    public DialogShowListener(Window window) {
        this.window = window;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
