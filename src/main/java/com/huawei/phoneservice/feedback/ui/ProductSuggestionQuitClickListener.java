/*
 * Quit handler for the product-suggestion activity. After a tap passes the double-click check, it
 * closes any dialog, quits the submission through the submit helper, and reports a Quit click to
 * the SDK with the activity's class name and current bean.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProductSuggestionQuitClickListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;

    ProductSuggestionQuitClickListener(ProductSuggestionActivity productSuggestionActivity) {
        this.activity = productSuggestionActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick(v)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.submitHelper.quitSubmit();
            FaqSdk.getISdk().onClick(this.activity.getClass().getName(), "Quit", this.activity.feedbackBean);
        }
    }
}
