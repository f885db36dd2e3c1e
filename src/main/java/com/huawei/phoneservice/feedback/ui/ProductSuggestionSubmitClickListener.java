/*
 * Click handler that, unless the click is reported as repeated, has the activity dismiss its
 * dialogs and then submit the feedback, in that order.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProductSuggestionSubmitClickListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;
    ProductSuggestionSubmitClickListener(ProductSuggestionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
      activity.dismissDialogs();
      activity.submitFeedback();
    }
}
