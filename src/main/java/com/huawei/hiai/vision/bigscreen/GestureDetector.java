/*
 * Requests gesture detection from a HiAI service and turns the returned Bundle into a
 * GestureResult for the caller. detect checks the callback and runs prepare. It then wraps a fresh
 * GestureResult and the caller's VisionCallback in a binder stub built by createVisionCallback,
 * and sends the configuration's parameters, tagged with detect mode 3, through getAsyncResult. The
 * stub later copies status, event, offset, portrait status and two rectangles from the result
 * Bundle and passes the filled object on. getAvailability asks a content provider separately, and
 * mVisionConfiguration is the only state kept between calls.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.Context;
import android.graphics.Rect;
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
import com.huawei.hiai.vision.visionkit.bigscreen.GestureConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.GestureResult;

import java.util.List;

/**
 * Create bigscreen scene gesture detection instance to detect gesture status,gesture event and some other detection results.
 */

public class GestureDetector extends VisionBase {
    /**
     * Detect mode value for gesture detection.
     */
    private static final int GESTURE = 3;

    /**
     * Used twice in getAvailability: as the provider method name and as the key expected in the
     * returned Bundle.
     */
    private static final String GESTURE_METHOD = "gesture_method";
    private static final String TAG = "gestureDetector";
    /**
     * Read on every detect call, so a configuration swapped in through setConfiguration applies
     * from the next detect onward.
     */
    private GestureConfiguration mVisionConfiguration;

    /**
     * Set {@link Context} to create {@link GestureDetector} instance.
     *
     * @param context the context of application.
     */
    public GestureDetector(Context context) {
        super(context);
        // A builder with no options set supplies the default configuration.
        mVisionConfiguration = new GestureConfiguration.Builder().build();
    }

    /**
     * @param context the context of application.
     * @param config  {@link GestureConfiguration} instance.
     */
    public GestureDetector(Context context, GestureConfiguration config) {
        super(context);
        // Stored without a null check; detect calls getProcessMode on it, so it must be non-null
        // before detect runs.
        mVisionConfiguration = config;
    }

    /**
     * Both the result object and the caller's callback are captured by the stub, so every onResult
     * on this stub fills and delivers the same GestureResult instance.
     */
    private IHiAIVisionCallback createVisionCallback(InputParametersForVisionCallback<GestureResult> inputParams) {
        final GestureResult asyncResultGestureDetect = inputParams.getAsyncResult();
        final VisionCallback mangeResultCallbackGestureDetect = inputParams.getVisionCallBack();
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "GestureDetect onResult");
                // Bundle.getInt yields 0 for a missing key, so absent fields reach the result as 0
                // rather than failing.
                asyncResultGestureDetect.setGestureStatus(bundle.getInt("gesture_status"));
                asyncResultGestureDetect.setGestureEvent(bundle.getInt("gesture_event"));
                asyncResultGestureDetect.setGestureEventOffset(bundle.getInt("gesture_event_offset"));
                asyncResultGestureDetect.setPortraitStatus(bundle.getInt("portrait_status"));
                // getParcelable returns null when the key is absent, and that null is stored on
                // the result unchanged.
                Rect rect = bundle.getParcelable("gesture_rect");
                asyncResultGestureDetect.setGestureRect(rect);
                Rect faceRect = bundle.getParcelable("gesture_face_rect");
                asyncResultGestureDetect.setGestureFaceRect(faceRect);
                mangeResultCallbackGestureDetect.onResult(asyncResultGestureDetect);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "gestureDetector onError");
                // The service's error code is forwarded as is, without mapping.
                mangeResultCallbackGestureDetect.onError(errorCode);
            }

            // Info bundles from the service are ignored.
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {

            }
        };
    }

    /**
     * Interface to get result of detection.
     *
     * @param callback the instance of {@link VisionCallback} to receive the detection results.
     * @return the status code of detection result.
     * @see VisionCallback
     * @see GestureResult
     */
    public int detect(VisionCallback<GestureResult> callback) {
        // A null callback returns 200 without contacting the service.
        if (callback == null) {
            return 200;
        }
        // Any non-zero code from prepare is returned directly and no request is sent.
        int result = prepare();
        if (result != 0) {
            return result;
        }

        GestureResult asyncResultGestureDetect = new GestureResult();
        InputParametersForVisionCallback<GestureResult> inputParamsGestureDetect = new InputParametersForVisionCallback<>();
        inputParamsGestureDetect.setAsyncResult(asyncResultGestureDetect);
        inputParamsGestureDetect.setVisionCallBack(callback);
        IHiAIVisionCallback iVisionCallback = createVisionCallback(inputParamsGestureDetect);
        // Process mode 0 is rejected with -2 before getAsyncResult is reached.
        if(mVisionConfiguration.getProcessMode() == 0) {
            return -2;
        }
        Bundle bundleParams = mVisionConfiguration.getParam();
        // Mode 3 separates this request from the portrait tracking (1) and posture correction (0)
        // requests built the same way.
        bundleParams.putInt("manager_detect_mode", GESTURE);
        return getAsyncResult(bundleParams, 1, iVisionCallback);
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected int getAPIID() {
        // The same id is used in getPluginRequest.
        HiAILog.d(TAG, "get api id is 664580");
        return 664580;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "gesture detector getAvailability");
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // The method name is the only input; arg and extras are null.
        Bundle bundle = getContext().getContentResolver().call(uri, GESTURE_METHOD, null, null);
        HiAILog.i(TAG, "GestureDetect get bundle");
        // A null Bundle or one without the key reports -2, the same code as an explicit false.
        if (bundle == null || !bundle.containsKey(GESTURE_METHOD)) {
            HiAILog.e(TAG, "GestureDetect there is something wrong with call method");
            return -2;
        }
        boolean availabilityResult  = bundle.getBoolean(GESTURE_METHOD);
        HiAILog.i(TAG, "GestureDetect get availabilityResult");
        // For example, a Bundle holding true under "gesture_method" gives 0, and false gives -2.
        if (availabilityResult) {
            HiAILog.i(TAG, "GestureDetect available");
            return 0;
        }
        HiAILog.i(TAG, "GestureDetect unavailable");
        return -2;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(664580));
    }

    /**
     * Set detection configuration.
     *
     * @param configuration the instance of {@link GestureConfiguration}.
     * @see GestureConfiguration
     */
    public void setConfiguration(GestureConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * Returns the stored reference, or the one most recently passed to setConfiguration.
     */
    @Override
    public GestureConfiguration getConfiguration() {
        return mVisionConfiguration;
    }
}
