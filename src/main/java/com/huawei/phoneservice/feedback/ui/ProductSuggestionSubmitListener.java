/*
 * Click handler that only asks the activity to dismiss its dialogs; it submits nothing and has no
 * double-click check.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

class ProductSuggestionSubmitListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;
    ProductSuggestionSubmitListener(ProductSuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialogs();
    }
}
