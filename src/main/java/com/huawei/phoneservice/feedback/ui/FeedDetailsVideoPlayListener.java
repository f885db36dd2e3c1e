/*
 * Click handler that starts a video download for a feedback attachment. It drops repeated clicks
 * and closes the activity's alert dialog if one is present. It then builds a playback callback
 * through the activity for the cover, play and pause views, and asks the activity's presenter to
 * download the URL under the given file name. The views are only handed to the callback here; this
 * class never changes them itself.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.faq.base.util.VideoCallBack;
import com.huawei.phoneservice.feedback.presenter.FeedbackPresenter;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

class FeedDetailsVideoPlayListener implements View.OnClickListener {
    final FeedDetailsActivity activity;
    final String url;
    final ImageView coverView;
    final RelativeLayout playLayout;
    final RelativeLayout pauseLayout;
    final ImageView pauseView;
    final String fileName;

    FeedDetailsVideoPlayListener(FeedDetailsActivity activity
            , String url, ImageView coverView, RelativeLayout playLayout
            , RelativeLayout pauseLayout, ImageView pauseView, String fileName) {
        this.activity = activity;
        this.url = url;
        this.coverView = coverView;
        this.playLayout = playLayout;
        this.pauseLayout = pauseLayout;
        this.pauseView = pauseView;
        this.fileName = fileName;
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
        FeedbackPresenter presenter = activity.presenter;
        // The callback is built before the download is requested, because it is passed straight
        // into downloadFile.
        VideoCallBack callBack = activity.createVideoCallBack(coverView
                , playLayout, pauseLayout, pauseView);
        // The access token is read here but not passed to the download.
        SdkProblemManager.getSdk().getSdk("accessToken");
        presenter.downloadFile(
                url
                , callBack
                , fileName);
    }
}
