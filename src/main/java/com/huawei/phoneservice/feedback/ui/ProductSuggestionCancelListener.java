/*
 * Click handler for cancelling a product suggestion. It drops repeated clicks, closes the
 * activity's alert dialog if one exists, and then hands control to the activity's handleCancel, so
 * handleCancel runs with the dialog already dismissed.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProductSuggestionCancelListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;
    ProductSuggestionCancelListener(ProductSuggestionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        AlertDialog importantDialog = activity.alertDialog;
        if (importantDialog != null) {
            importantDialog.dismiss();
        }
        activity.handleCancel();
    }
}
