/*
 * Asks a HiAI service whether a user is lying down or too close to the screen, and reports both
 * flags as a PostureCorrectionResult. detect checks the callback and runs prepare. It then builds
 * a binder stub around a new result and the caller's callback, and sends the configuration's
 * Bundle, tagged with detect mode 0, through getAsyncResult. The stub reads two booleans from the
 * reply Bundle and forwards the result. getAvailability queries a content provider on its own, and
 * mVisionConfiguration is the one piece of state shared by the methods.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.InputParametersForVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.PostureCorrectionConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PostureCorrectionResult;

import java.util.List;

/**
 * Create a {@link PostureCorrection} instance to detect if a user is lying or is too close to the screen.
 */

public class PostureCorrection extends VisionBase {
    /**
     * Detect mode value for posture correction.
     */
    private static final int POSTURE_CORRECTION = 0;
    /**
     * Check if the capability is available.
     */
    private static final String POSTURE_CORRECTION_METHOD = "posture_correction_method";

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "postureCorrection";
    /**
     * Read by each detect call; setConfiguration replaces it for later calls.
     */
    private PostureCorrectionConfiguration mVisionConfiguration;

    /**
     * Uses a configuration built from a builder with no options set.
     */
    public PostureCorrection(Context context) {
        super(context);
        mVisionConfiguration = new PostureCorrectionConfiguration.Builder().build();
    }

    public PostureCorrection(Context context, PostureCorrectionConfiguration configuration) {
        super(context);
        // Stored as passed; detect calls getProcessMode on it, so it must not be null by then.
        mVisionConfiguration = configuration;
    }

    /**
     * The captured result object is reused, so every onResult from this stub updates and
     * redelivers the same instance.
     */
    private IHiAIVisionCallback createVisionCallback(InputParametersForVisionCallback<PostureCorrectionResult> inputParams) {
        final PostureCorrectionResult asyncResultPostureCorrection = inputParams.getAsyncResult();
        final VisionCallback mangeResultCallbackPostureCorrection = inputParams.getVisionCallBack();
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PostureCorrection onResult");
                // Bundle.getBoolean returns false for a missing key, so an incomplete reply reads
                // as not lying and not close.
                asyncResultPostureCorrection.setIsLying(bundle.getBoolean("posture_correction_islying"));
                asyncResultPostureCorrection.setIsClose(bundle.getBoolean("posture_correction_isclose"));
                mangeResultCallbackPostureCorrection.onResult(asyncResultPostureCorrection);
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "PostureCorrection onError");
                // Forwards the service error code unchanged.
                mangeResultCallbackPostureCorrection.onError(i);
            }

            // Info bundles are ignored.
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {

            }
        };
    }

    /**
     * Interface to get the result of detection.
     *
     * @param callback the instance of {@link VisionCallback} to receive the detection results.
     * @return the status code of detection results.
     * @see PostureCorrectionResult
     * @see VisionCallback
     */
    public int detect(VisionCallback<PostureCorrectionResult> callback) {
        // Returns 200 for a null callback before any service work.
        if (callback == null) {
            return 200;
        }
        // A non-zero prepare result is propagated and no request is made.
        int result = prepare();
        if (result != 0) {
            return result;
        }

        PostureCorrectionResult asyncResultPostureCorrection = new PostureCorrectionResult();
        InputParametersForVisionCallback<PostureCorrectionResult> inputParamsPostureCorrection = new InputParametersForVisionCallback<>();
        inputParamsPostureCorrection.setAsyncResult(asyncResultPostureCorrection);
        inputParamsPostureCorrection.setVisionCallBack(callback);
        IHiAIVisionCallback iVisionCallback = createVisionCallback(inputParamsPostureCorrection);
        // Process mode 0 is rejected with -2 before getAsyncResult.
        if(mVisionConfiguration.getProcessMode() == 0) {
            return -2;
        }
        Bundle bundleParams = mVisionConfiguration.getParam();
        // Mode 0 selects posture correction; the other two detectors send 1 and 3 under the same
        // key.
        bundleParams.putInt("manager_detect_mode", POSTURE_CORRECTION);
        return getAsyncResult(bundleParams, 1, iVisionCallback);
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "get api id is 664578");
        return 664578;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "posture correction getAvailability");
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // Only the method name is sent; arg and extras are null.
        Bundle bundle = getContext().getContentResolver().call(uri, POSTURE_CORRECTION_METHOD, null, null);
        HiAILog.i(TAG, "PostureCorrection get bundle");
        // A null Bundle or one lacking the key yields -2, indistinguishable from an unavailable
        // result.
        if (bundle == null || !bundle.containsKey(POSTURE_CORRECTION_METHOD)) {
            HiAILog.e(TAG, "PostureCorrection there is something wrong with call method");
            return -2;
        }
        boolean availabilityResult = bundle.getBoolean(POSTURE_CORRECTION_METHOD);
        HiAILog.i(TAG, "PostureCorrection get availabilityResult");
        // For example, true under "posture_correction_method" returns 0, and false returns -2.
        if (availabilityResult) {
            HiAILog.i(TAG, "PostureCorrection available");
            return 0;
        }
        HiAILog.i(TAG, "PostureCorrection unavailable");
        return -2;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Returns a single PluginRequest for id 664578, the same id returned by getAPIID.
        return CommonUtils.singleRequestList(1, new PluginRequest(664578));
    }

    /**
     * Set detection configuration.
     *
     * @param configuration the instance of {@link PostureCorrectionConfiguration}.
     * @see PostureCorrectionConfiguration
     */
    public void setConfiguration(PostureCorrectionConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * Get detection configuration.
     *
     * @return the instance of {@link PostureCorrectionConfiguration}.
     * @see PostureCorrectionConfiguration
     */
    @Override
    public PostureCorrectionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }
}
