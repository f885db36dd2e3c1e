/*
 * Click handler that resets a product suggestion to a blank state. After filtering repeated clicks
 * and closing the alert dialog, it removes the saved "productLastSubmit" entry from the product
 * cache. It then replaces the activity's feedback bean with a new one and refreshes the
 * description text and the media adapter from that fresh bean.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;

class ProductSuggestionResetListener implements View.OnClickListener {
    final ProductSuggestionActivity activity;
    ProductSuggestionResetListener(ProductSuggestionActivity activity){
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
        // The cache may be absent; in that case only the in-memory bean and the views are reset.
        if (activity.productCache != null) {
            activity.productCache.remove("productLastSubmit");
        }
        activity.feedbackBean = new FeedbackBean();
        activity.descriptionView.setText(activity.feedbackBean.getProblemDesc());
        activity.adapter.setMedias(activity.feedbackBean.getMedias());
    }
}
