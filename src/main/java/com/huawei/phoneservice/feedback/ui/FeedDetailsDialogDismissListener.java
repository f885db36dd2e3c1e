/*
 * Click handler that closes the activity's alert dialog, if one is open, and then makes the given
 * image view visible again. Clicks that the double-click utility reports as repeated are ignored.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class FeedDetailsDialogDismissListener implements View.OnClickListener {
    final FeedDetailsActivity activity;
    final ImageView imageView;
    FeedDetailsDialogDismissListener(FeedDetailsActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        // The dialog is read from the activity on each click rather than stored, so a null dialog
        // is skipped and the image is still shown.
        AlertDialog importantDialog = activity.alertDialog;
        if (importantDialog != null) {
            importantDialog.dismiss();
        }
        imageView.setVisibility(View.VISIBLE);
    }
}
