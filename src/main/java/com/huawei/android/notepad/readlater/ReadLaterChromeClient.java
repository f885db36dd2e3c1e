/*
 * Routes WebView chrome events into the activity's shared views. It tracks load progress on the
 * progress bar and hides the loading layouts when the page reaches maxProgress. Full-screen video
 * is entered through the activity's showVideoCustomView and left here by undoing that work.
 */
package com.huawei.android.notepad.readlater;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.huawei.haf.common.utils.network.NetworkUtil;

import java.util.Objects;

class ReadLaterChromeClient extends WebChromeClient {
    final ReadLaterDetailActivity activity;

    ReadLaterChromeClient(final ReadLaterDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returns an empty full-size FrameLayout as the video loading view, so no spinner content
        // is drawn while a video buffers.
        final FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onHideCustomView() {
        final ReadLaterDetailActivity activity = this.activity;

        Objects.requireNonNull(activity);
        HwNotePadLog.info("WebViewBaseActivity", "hideVideoCustomView");
        // No custom view means nothing is shown, so a repeated hide call is a no-op and the
        // callback is not notified twice.
        if (activity.customView == null) {
            return;
        }

        // Undoes showVideoCustomView in reverse: restore the system bars, detach the container
        // from the decor view, clear both fields so a new video can be shown, then tell the
        // WebView the view is gone.
        activity.setFullScreen(false);
        if (activity.getWindow().getDecorView() instanceof FrameLayout) {
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(activity.customViewContainer);
        }

        activity.customViewContainer = null;
        activity.customView = null;
        if (activity.customViewCallback != null) {
            activity.customViewCallback.onCustomViewHidden();
        }

        if (activity.placeholderView != null) {
            activity.placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Only the exact value maxProgress (100) hides the loading UI; every lower value just
        // advances the bar, and only while it is visible.
        if (newProgress == activity.maxProgress) {
            // 加载进度条消失
            activity.progressBarLayout.setVisibility(View.GONE);
            // Offline, the placeholder stays up at 100 percent so it can still cover a failed
            // page.
            if (NetworkUtil.isConnected(activity.getApplicationContext())) {
                // 有网时隐藏占位视图
                activity.placeholderView.setVisibility(View.GONE);
            }
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
            HwNotePadLog.error("WebViewBaseActivity", CommonUtils.concatStringInt("newProgress", newProgress));
        } else {
            // 更新加载进度
            if ((activity.progressBar != null) && (activity.progressBar.getVisibility() == View.VISIBLE)) {
                activity.progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        activity.showVideoCustomView(view, callback);
    }
}
