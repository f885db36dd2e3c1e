/*
 * Forwards window insets from the decor view to WebViewBaseActivity.applyWindowInsets, which
 * adjusts the side margins. The insets are returned as received, so the rest of the view tree
 * still sees them.
 */
package com.huawei.android.notepad.readlater;

import android.view.View;
import android.view.WindowInsets;

/**
 * 将窗口 insets 转交给 WebViewBaseActivity 处理
 */
public final class WebViewInsetsListener implements View.OnApplyWindowInsetsListener {
    public final WebViewBaseActivity activity;

    public WebViewInsetsListener(final WebViewBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
        activity.applyWindowInsets(view, windowInsets);
        return windowInsets;
    }
}
