/*
 * Cancel handler for the product-suggestion activity. After a tap passes the double-click check,
 * it closes any dialog, cancels the submission through the submit helper, and reports a Cancel
 * click to the SDK with the activity's class name and current bean.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProductSuggestionCancelClickListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;

    ProductSuggestionCancelClickListener(ProductSuggestionActivity productSuggestionActivity) {
        this.activity = productSuggestionActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick(v)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.submitHelper.cancelSubmit();
            FaqSdk.getISdk().onClick(this.activity.getClass().getName(), "Cancel", this.activity.feedbackBean);
        }
    }
}
