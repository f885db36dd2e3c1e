/*
 * Requests portrait tracking from a HiAI service and delivers face and body rectangles to the
 * caller as a PortraitTrackingResult. detect checks the callback and calls prepare. It then pairs
 * a new result object with the caller's callback inside a binder stub and sends the
 * configuration's Bundle, tagged with detect mode 1, through getAsyncResult. When the service
 * answers, the stub filters two Parcelable lists down to their Rect entries and stores them on the
 * result before calling back. getAvailability queries a content provider independently of detect,
 * and the configuration field is the only state that lasts between calls.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.InputParametersForVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.PortraitTrackingConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PortraitTrackingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a {@link PortraitTracking} instance to detect the portrait location information.The portrait location information specifically refers to the location of the face and the location of the human body.
 */

public class PortraitTracking extends VisionBase {
    /**
     * Detect mode value for portrait tracking.
     */
    private static final int PORTRAIT_TRACKING = 1;
    /**
     * Serves both as the provider method name and as the boolean key read from the reply.
     */
    private static final String PORTRAIT_TRACKING_METHOD = "portrait_tracking_method";
    private static final String TAG = "portraitTracking";
    /**
     * Read on each detect call; setConfiguration replaces it for later calls.
     */
    private PortraitTrackingConfiguration mVisionConfiguration;

    /**
     * Starts with a configuration built from a builder with no options set.
     */
    public PortraitTracking(Context context) {
        super(context);
        mVisionConfiguration = new PortraitTrackingConfiguration.Builder().build();
    }

    /**
     * Construction method.
     *
     * @param context the application context.
     * @param configuration the detection configuration.
     *
     * @see PortraitTrackingConfiguration
     */
    public PortraitTracking(Context context, PortraitTrackingConfiguration configuration) {
        super(context);
        // Kept as given; detect dereferences it, so a null here must be replaced before detect is
        // called.
        mVisionConfiguration = configuration;
    }

    /**
     * The stub holds one PortraitTrackingResult per detect call, so repeated onResult calls
     * overwrite and redeliver that same instance.
     */
    private IHiAIVisionCallback createVisionCallback(InputParametersForVisionCallback<PortraitTrackingResult> inputParams) {
        final PortraitTrackingResult asyncResult = inputParams.getAsyncResult();
        final VisionCallback mangeResultCallback = inputParams.getVisionCallBack();
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "portraitTracking onResult start!!");
                // Either list may be null when its key is missing from the Bundle.
                ArrayList<Parcelable> faceList = bundle.getParcelableArrayList("portrait_tracking_face_coordinate");
                ArrayList<Parcelable> humanList = bundle.getParcelableArrayList("portrait_tracking_human_coordinate");

                // Fresh lists are built for every result, so a missing or empty source list yields
                // an empty list on the result, never null.
                ArrayList<Rect> face = new ArrayList();
                ArrayList<Rect> human = new ArrayList();
                HiAILog.d(TAG, "portraitTracking start convert Rect");
                // Only Rect elements are kept. For example, a face list of [Rect, other
                // Parcelable, Rect] gives two face rectangles, in their original order.
                if(faceList != null) {
                    for (Parcelable rect : faceList) {
                        if (!(rect instanceof Rect)) {
                            continue;
                        } else {
                            face.add((Rect)rect);
                        }
                    }
                }

                // Handled exactly like the face list, so a missing human list also ends as an
                // empty list.
                if(humanList !=null) {
                    for (Parcelable rect : humanList) {
                        if (!(rect instanceof Rect)) {
                            continue;
                        } else {
                            human.add((Rect)rect);
                        }
                    }
                }

                HiAILog.d(TAG, "portraitTracking end convert Rect");
                asyncResult.setFaceCoordinate(face);
                asyncResult.setHumanCoordinate(human);
                // The callback runs only after both coordinate lists are set on the result.
                mangeResultCallback.onResult(asyncResult);
                HiAILog.d(TAG, "portraitTracking onResult end!!");
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "portraitTracking onError");
                // The error code passes through unchanged.
                mangeResultCallback.onError(i);
            }

            // Info bundles are ignored.
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {

            }
        };
    }

    /**
     * Interface to get result of detection.
     *
     * @param callback the instance of {@link VisionCallback} to receive the detection result.
     * @return the status code of detection result.
     * @see VisionCallback
     * @see PortraitTrackingResult
     */
    public int detect(VisionCallback<PortraitTrackingResult> callback) {
        // A null callback gives 200 without touching the service.
        if (callback == null) {
            return 200;
        }
        // A non-zero prepare code is returned as is, and detection stops there.
        int result = prepare();
        if (result != 0) {
            return result;
        }
        PortraitTrackingResult asyncResult = new PortraitTrackingResult();
        InputParametersForVisionCallback<PortraitTrackingResult> inputParams = new InputParametersForVisionCallback<>();
        inputParams.setAsyncResult(asyncResult);
        inputParams.setVisionCallBack(callback);
        IHiAIVisionCallback iVisionCallback = createVisionCallback(inputParams);

        // Process mode 0 returns -2 without any request being sent.
        if(mVisionConfiguration.getProcessMode() == 0) {
            return -2;
        }

        Bundle bundleParams = mVisionConfiguration.getParam();
        // Mode 1 marks this request as portrait tracking; the gesture and posture classes put 3
        // and 0 under the same key.
        bundleParams.putInt("manager_detect_mode", PORTRAIT_TRACKING);
        return getAsyncResult(bundleParams, 1, iVisionCallback);
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected int getAPIID() {
        // Matches the id passed to PluginRequest in getPluginRequest.
        HiAILog.d(TAG, "get api id is 664579");
        return 664579;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "portrait tracking getAvailability");
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // Called with only the method name; arg and extras are null.
        Bundle bundle = getContext().getContentResolver().call(uri, PORTRAIT_TRACKING_METHOD, null, null);
        HiAILog.i(TAG, "portraitTracking get bundle");
        // A missing reply or a reply without the key is reported as -2, the same as an explicit
        // false.
        if (bundle == null || !bundle.containsKey(PORTRAIT_TRACKING_METHOD)) {
            HiAILog.e(TAG, "portraitTracking there is something wrong with call method");
            return -2;
        }
        boolean availabilityResult = bundle.getBoolean(PORTRAIT_TRACKING_METHOD);
        HiAILog.i(TAG, "portraitTracking get availabilityResult");
        // For example, true under "portrait_tracking_method" returns 0, and false returns -2.
        if (availabilityResult) {
            HiAILog.i(TAG, "portraitTracking available");
            return 0;
        }
        HiAILog.i(TAG, "portraitTracking unavailable");
        return -2;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Wraps a single PluginRequest for id 664579 for VisionBase to use.
        return CommonUtils.singleRequestList(1, new PluginRequest(664579));
    }

    /**
     * Set detection configuration.
     *
     * @param configuration the instance of {@link PortraitTrackingConfiguration}.
     * @see PortraitTrackingConfiguration
     */
    public void setConfiguration(PortraitTrackingConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * Get detection configuration.
     *
     * @return the instance of {@link PortraitTrackingConfiguration}.
     * @see PortraitTrackingConfiguration
     */
    @Override
    public PortraitTrackingConfiguration getConfiguration() {
        return mVisionConfiguration;
    }
}
