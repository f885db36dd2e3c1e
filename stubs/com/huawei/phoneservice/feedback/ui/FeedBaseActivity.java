package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Stand-in for the feedback SDK's FeedBaseActivity: the base of the SDK's screens over
 * FeedbackAbstractBaseActivity, with no default side margin and the normal display mode, and one
 * prompt dialog at a time ({@link #alertDialog}) built around a given view.
 */
public abstract class FeedBaseActivity extends FeedbackAbstractBaseActivity {
    /**
     * The prompt on screen, or null.
     */
    public AlertDialog alertDialog;

    @Override
    protected int getDefaultMarginRes() {
        return 0;
    }

    @Override
    protected int getDisplayMode() {
        return 0;
    }

    /**
     * Shows a prompt holding the view, replacing any prompt on screen.
     */
    public void showAlertDialog(View view) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dismissDialogs();
        alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.show();
    }

    /**
     * Closes the prompt on screen, if any.
     */
    public void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissDialogs();
        super.onDestroy();
    }
}
