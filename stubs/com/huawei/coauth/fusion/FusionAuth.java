package com.huawei.coauth.fusion;

import android.content.Context;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the co-auth service's FusionAuth. No face or fingerprint is enrolled on this
 * device, so a template query answers with no templates and the app keeps to its password path.
 * There is no co-auth screen either: a request is started and then finished with
 * RESULT_NOT_AVAILABLE under the PIN way, never with success.
 */
public final class FusionAuth {
    private static final String TAG = "FusionAuth";

    /** Result code of a finished request that could not be authenticated here. */
    public static final int RESULT_NOT_AVAILABLE = 2;

    private static final FusionAuth INSTANCE = new FusionAuth();

    /** Progress and result of one authentication request. */
    public interface FusionAuthCallback {
        void onAuthStart(FusionAuthContext context);

        void onAuthProcess(FusionAuthContext context, int type);

        void onAuthFinish(FusionAuthContext context, int resultCode);
    }

    /** Answer to a template query: the enrolled template ids, or a failure code. */
    public interface FusionTemplateIdCallback {
        void onSuccess(List<String> templateIds);

        void onFailed(int errorCode);
    }

    private FusionAuth() {
    }

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    /** Nothing is enrolled: answers with an empty template list. */
    public void queryTemplateId(Context context, FusionAuthType type, FusionTemplateIdCallback callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<>());
        }
    }

    /** No co-auth screen is available: the request finishes with RESULT_NOT_AVAILABLE. */
    public void fusionAuth(FusionAuthContext context, FusionAuthCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        HwNotePadLog.warn(TAG, "co-auth not available on this device");
        callback.onAuthStart(context);
        context.setAuthToken(new FusionAuthContext.AuthToken(FusionAuthType.PIN));
        callback.onAuthFinish(context, RESULT_NOT_AVAILABLE);
    }

    /** Nothing is running to cancel. */
    public void cancelAuth(FusionAuthContext context) {
    }
}
