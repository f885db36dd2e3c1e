package com.huawei.notepad.feedback;

import android.app.Activity;

import app.common.util2.CommonUtils;


import com.huawei.phoneservice.faq.base.util.SdkListener;

import app.log.HwNotePadLog;
/**
 * SDK callback bridge for FeedbackApi. One is made for each initSdk call and keeps that call's
 * Activity, where a deferred feedback screen opens.
 */
class FeedbackSdkListener implements SdkListener {
    final Activity activity;
    final FeedbackApi feedbackApi;

    FeedbackSdkListener(FeedbackApi feedbackApi, Activity activity) {
        this.feedbackApi = feedbackApi;
        this.activity = activity;
    }

    @Override
    public boolean haveSdkErr(String key) {
        HwNotePadLog.warn("HwFeedbackApi", CommonUtils.concatTwo("initSdkListener haveSdkErr key:", key));
        // Returns true only for the "accessToken" key. Every error key is logged either way.
        return "accessToken".equals(key);
    }

    @Override
    public void onSdkErr(String key, String errMsg) {
        HwNotePadLog.warn("HwFeedbackApi", CommonUtils.concatTwo("initSdkListener onSdkErr key:", key));
    }

    @Override
    public void onSdkInit(int resultCode, int statusCode, String successMsg) {
        HwNotePadLog.info("HwFeedbackApi", CommonUtils.newBuilderMixed("initSdkListener onSdkInit result:", resultCode, " code:", statusCode, " msg:").append(successMsg).toString());
        // The callback runs before isInitialized is updated, so it still sees the previous value
        // of that flag.
        FeedbackApi.notifyInitResult(this.feedbackApi, resultCode, statusCode, successMsg);
        this.feedbackApi.isInitialized = resultCode == 0;
        // A feedback request made before the SDK was ready is served now
        if (this.feedbackApi.isInitialized && this.feedbackApi.gotoFeedbackOnInit) {
            this.feedbackApi.gotoFeedbackOnInit = false;
            this.feedbackApi.startFeedback(this.activity);
        }
    }
}
