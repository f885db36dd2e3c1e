/*
 * Drives the feedback flow of a feedback SDK from one shared instance. initSdk validates its
 * input, then opens feedback at once if the SDK is already up, or starts SDK init with a
 * FeedbackSdkListener that later reports the result to the callback, sets isInitialized and serves
 * a waiting request. startFeedback needs packageName and logPath, which only initSdk sets.
 */
package com.huawei.notepad.feedback;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.example.android.notepad.settings.SettingsActivity;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.common.utils.DeviceUtils;
import app.common.util2.CommonUtils;

import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.Locale;
import java.util.UUID;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;
public class FeedbackApi {
    private FeedbackCallback callback;
    private String packageName;
    private SdkListener sdkListener;
    private String logPath;
    /**
     * Both flags are also written by FeedbackSdkListener: isInitialized becomes true only when
     * onSdkInit reports result 0, and gotoFeedbackOnInit marks a feedback request that is waiting
     * for that.
     */
    boolean isInitialized = false;
    boolean gotoFeedbackOnInit = false;

    public interface FeedbackCallback {
    }

    private static class InstanceHolder {
        private static final FeedbackApi instance = new FeedbackApi();
    }

    public static FeedbackApi getInstance() {
        return InstanceHolder.instance;
    }

    private FeedbackApi() {
    }

    /**
     * The registered callback must be a SettingsActivity, since it is cast to one; with no
     * callback set the result is dropped, while the listener still updates the flags.
     */
    static void notifyInitResult(FeedbackApi api, int resultCode, int statusCode, String successMsg) {
        FeedbackCallback feedbackCallback = api.callback;
        if (feedbackCallback != null) {
            ((SettingsActivity) feedbackCallback).onSdkInitResult(resultCode, statusCode, successMsg);
        }
    }

    final void startFeedback(Activity activity) {
        SdkProblemManager.setFileProviderAuthorities(this.packageName);
        // romVersion is "HarmonyOS_" plus the platform version property on HarmonyOS, or just
        // "HarmonyOS_" if that property is unset, and otherwise the EMUI version.
        SdkProblemManager.getSdk().saveSdk("romVersion", DeviceUtils.isHarmonyOs() ? CommonUtils.newBuilderFrom("HarmonyOS_").append(SystemPropertiesEx.get("hw_sc.build.platform.version", "")).toString() : BuildEx.EMUI_VERSION);
        SdkProblemManager.getSdk().saveSdk("osVersion", Build.VERSION.RELEASE);
        SdkProblemManager.getSdk().saveSdk("logServerAppId", "<LOG_SERVER_APP_ID>");
        SdkProblemManager.getSdk().saveSdk("logServerPath", this.logPath);
        SdkProblemManager.getSdk().saveSdk("logServerSecretKey", activity.getString(R.string.log_server_secret_key));
        SdkProblemManager.getSdk().saveSdk("disableHAReport", "true");
        SdkProblemManager.getSdk().saveSdk("isSelect", "1");
        SdkProblemManager.getSdk().saveSdk("Type", "2");
        // A fresh random UUID on every call, separate from the one given to the SDK at init.
        SdkProblemManager.getSdk().saveSdk("shaSN", UUID.randomUUID().toString());
        SdkFeedbackProblemManager.getManager().gotoFeedback(activity, null, -1);
    }

    /**
     * Returns -1 for a finishing or destroyed Activity or an invalid config, 0 when already
     * initialized, and otherwise the SDK init result. For example, a first call with needFeedback
     * true sets the flag, and onSdkInit(0, ...) then clears it and opens feedback on this
     * Activity. After a nonzero result the flag stays set, and the next call retries init.
     */
    public int initSdk(Activity activity, FeedbackConfig config, boolean needFeedback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            HwNotePadLog.error("HwFeedbackApi", "init -> invaild parameters");
            return -1;
        }
        if (!config.isValid()) {
            HwNotePadLog.error("HwFeedbackApi", "init -> invaild hwFeedback parameters");
            return -1;
        }
        this.packageName = config.getAppId();
        this.logPath = config.getLogType();
        this.gotoFeedbackOnInit = needFeedback;
        HwNotePadLog.info("HwFeedbackApi", CommonUtils.newBuilderFrom("init mIsInit = ").append(this.isInitialized).toString());
        if (this.isInitialized) {
            if (this.gotoFeedbackOnInit) {
                this.gotoFeedbackOnInit = false;
                startFeedback(activity);
            }
            return 0;
        }
        Builder builder = new Builder();
        builder.set("channel", "1081").set("language", Locale.getDefault().getLanguage()).set("country", DeviceUtils.getCountry()).set("appVersion", config.getAppVersion()).set("shaSN", UUID.randomUUID().toString());
        // A new listener for each init, so a deferred feedback opens on the Activity that asked
        // for it, not on an earlier one that may be gone.
        this.sdkListener = new FeedbackSdkListener(this, activity);
        return SdkProblemManager.getSdk().init(activity.getApplication(), builder, this.sdkListener);
    }

    public void setCallback(@NonNull FeedbackCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public static class FeedbackConfig {
        private final String appVersion;

        public FeedbackConfig(String appId, String appVersion, String logType) {
            this.appVersion = appVersion;
        }

        public String getAppId() {
            return "com.huawei.notepad";
        }

        public String getAppVersion() {
            return this.appVersion;
        }

        public String getLogType() {
            return "log";
        }

        /**
         * The other two getters return fixed non-empty strings, so only a null or empty appVersion
         * makes this false.
         */
        public boolean isValid() {
            return (TextUtils.isEmpty(getAppId()) || TextUtils.isEmpty(this.appVersion) || TextUtils.isEmpty(getLogType())) ? false : true;
        }
    }
}
