/*
 * Shows the items already selected in the inherited preview pager, taking them from the launch
 * intent. onCreate reads the selection list from a bundle extra, fills the adapter and opens the
 * pager at the position extra, which defaults to 0.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;

import app.language.LanguageUtils;

import java.util.ArrayList;

public class SelectedPreviewActivity extends BasePreviewActivity {
    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundleExtra = intent.getBundleExtra("extra_default_bundle");
            // Without the bundle, or if the superclass left the adapter or pager unset, the screen
            // closes instead of showing an empty preview.
            if (bundleExtra == null || this.adapter == null || this.viewPager == null) {
                finish();
                return;
            }
            ArrayList parcelableArrayList = bundleExtra.getParcelableArrayList("state_selection");
            // A null or empty list keeps the adapter's existing items, but the position below is
            // still applied.
            if (!FaqCommonUtils.isEmpty(parcelableArrayList)) {
                this.adapter.setItems(parcelableArrayList);
                this.adapter.notifyDataSetChanged();
            }
            // Passing false jumps straight to the page without a scroll animation.
            this.viewPager.setCurrentItem(intent.getIntExtra("position", 0), false);
        }
    }
}
