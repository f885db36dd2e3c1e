/*
 * Shows a reminder dialog with a caller-supplied title inside a FeedBaseActivity, with a cancel
 * button that dismisses that activity's dialogs. Whether it appears depends on the state of the
 * instance passed to showIfNotCancelled, where state 2 suppresses it; state starts at 0.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.entity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.ui.FeedBaseActivity;

public class RemindDialog {
    private int state = 0;
    private String title;

    public RemindDialog(String title) {
        this.title = title;
    }

    private void showRemindDialog(Context context) {
        // Any other kind of context is ignored without a dialog, because showAlertDialog and
        // dismissDialogs exist only on FeedBaseActivity.
        if (context instanceof FeedBaseActivity) {
            View dialogView = View.inflate(context, R.layout.feedback_sdk_dialog_remind_view, null);
            ((TextView) dialogView.findViewById(R.id.title)).setText(this.title);
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(context));
            ((FeedBaseActivity) context).showAlertDialog(dialogView);
        }
    }

    public void showIfNotCancelled(Context context, RemindDialog remindDialog) {
        // Checks the argument's state, not this instance's, while the title shown is always this
        // instance's.
        if (!(remindDialog.state == 2)) {
            showRemindDialog(context);
        }
    }

    /**
     * Holds the context for the cast in onClick; showRemindDialog creates it only after confirming
     * the context is a FeedBaseActivity.
     */
    static class CancelClickListener implements View.OnClickListener {
        final Context context;

        CancelClickListener(Context context) {
            this.context = context;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            ((FeedBaseActivity) this.context).dismissDialogs();
        }
    }
}
