/*
 * Returns the chosen problem to the caller of the product-suggestion activity. It closes the
 * dialog and puts three extras into an intent: the parent problem id given at construction, plus
 * the bean's problem id and SR code. It then sets the intent as an OK result and finishes the
 * activity.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProductSuggestionResultClickListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;
    /**
     * This id is fixed when the listener is made, while the other two extras are read from the
     * bean at click time.
     */
    final String parentProblemId;

    ProductSuggestionResultClickListener(ProductSuggestionActivity productSuggestionActivity, String parentProblemId) {
        this.activity = productSuggestionActivity;
        this.parentProblemId = parentProblemId;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick(v)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            Intent intent = new Intent();
            intent.putExtra("parentProblemId", this.parentProblemId);
            intent.putExtra("problemId", this.activity.feedbackBean.getProblemId());
            intent.putExtra("srCode", this.activity.feedbackBean.getSrCode());
            // The result is set before finish so that it is delivered to the calling activity.
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }
}
