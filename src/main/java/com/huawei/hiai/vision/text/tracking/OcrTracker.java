/*
 * Sends OCR tracking requests to a remote vision plugin and returns the tracking result. track
 * checks its input, prepares the service, fills the configuration's parameter bundle with the
 * original image size and a bitmap, and calls getResult with a fresh lock and condition and a 5000
 * ms bound. An IPC callback copies each result bundle into a per-call scratch TrackingResult. With
 * a caller callback, the result goes straight to that callback; without one, the IPC callback sets
 * isResultAlreadyReturned, signals the condition, and records any service error in syncErrorCode.
 * isResultAlreadyReturned and syncErrorCode belong to the instance and are reset at the start of
 * each track call, so concurrent track calls on one tracker share them.
 */
package com.huawei.hiai.vision.text.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackerState;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * OCR tracking outward interface
 * tracking OCR content
 */
public class OcrTracker extends VisionBase {
    private static final String TAG = "OcrTracker";

    /**
     * Engine version sent with the plugin request built in getPluginRequest.
     */
    private static final int ENGINE_VERSION = 1000006200;

    /**
     * Wait bound in milliseconds that handelResultCode uses for every control command except
     * release.
     */
    private static final int MAX_TRACKING_TIME = 100;

    /**
     * Longer wait bound in milliseconds that handelResultCode uses for the "tracker_release"
     * command.
     */
    private static final int MAX_RELEASE_TIME = 250;

    /**
     * Supplies the control info, process mode and parameter bundle that track reads directly, so
     * it must be non-null before track is called.
     */
    private TrackingConfiguration mVisionConfiguration;

    // Check if the result has been returned.
    private volatile boolean isResultAlreadyReturned = false;

    // Error code reported by the service in synchronous mode, 0 when none.
    private volatile int syncErrorCode = 0;

    /**
     * Creates an OCR tracker with the default configuration.
     *
     * @param context api context
     */
    public OcrTracker(Context context) {
        super(context);

        // Without an explicit configuration, the builder's defaults decide the control info and
        // the process mode.
        mVisionConfiguration = new TrackingConfiguration.Builder().build();
    }

    /**
     * Creates an OCR tracker with the given configuration.
     *
     * @param context                api context
     * @param trackingConfiguration configuration for tracking
     */
    public OcrTracker(Context context, TrackingConfiguration trackingConfiguration) {
        super(context);

        // Stored as given; nothing here replaces a null argument with a default.
        mVisionConfiguration = trackingConfiguration;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "get ocrTracker pln Request");
        // The list holds exactly one request, for this API id at ENGINE_VERSION.
        ArrayList<PluginRequest> arrayList = new ArrayList<PluginRequest>(1);
        arrayList.add(new PluginRequest(this.getAPIID(), ENGINE_VERSION));
        return arrayList;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    @Override
    protected int getAPIID() {
        // Fixed identifier; getPluginRequest uses it in the single plugin request.
        return 656475;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    /**
     * Set TrackingConfiguration
     *
     * @param configuration configuration for tracking
     */
    public void setConfiguration(TrackingConfiguration configuration) {
        // Takes effect on the next track call, changing whether the image is checked, how the
        // bitmap is chosen and which parameters are sent.
        this.mVisionConfiguration = configuration;
    }

    /**
     * Match up the TrackingResult object in the input image through tracking.
     *
     * @param inputImage      input image
     * @param trackingResult the tracking matching up result of target object
     * @param callback       callback for this recording
     * @return result code
     */
    public int track(VisionImage inputImage, TrackingResult trackingResult, VisionCallback<TrackingResult> callback) {
        // Release and stop-recording commands skip the image check, so their image may be null;
        // createInputBundle then adds no bitmap or size.
        if (!((this.mVisionConfiguration.getTrackingControlInfo().equals("tracker_release"))
                || (this.mVisionConfiguration.getTrackingControlInfo().equals("tracker_stop_recording")))) {
            // Any check result other than 210 rejects the call with 200 before the service is
            // prepared.
            if (checkVisionImage(inputImage) != 210) {
                HiAILog.e(TAG, "image input error");
                return 200;
            }
        }
        // Check the result parameters
        if ((trackingResult == null) && (callback == null)) {
            return 200;
        }
        HiAILog.d(TAG, "start Tracking in plugin apk");

        // A non-zero prepare code is returned unchanged, and no request is sent.
        int preparePDKResult = this.prepare();
        if (preparePDKResult != 0) {
            return preparePDKResult;
        }
        // The presence of a callback alone selects asynchronous delivery.
        boolean isOnContinue = false;
        if (callback != null) {
            isOnContinue = true;
        }
        // A new lock and condition are made for each call and shared by the IPC callback and the
        // VisionParam, so signals from one call never wake another call's waiter.
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Scratch object that the IPC callback fills; its three fields are copied into
        // trackingResult below.
        TrackingResult asyncTrackingResult = new TrackingResult();
        IHiAIVisionCallback iHiAIVisionCallback = this.createVisionCallback(isOnContinue, lock, condition,
                asyncTrackingResult, callback);
        Bundle inputBundle = this.mVisionConfiguration.getParam();
        this.createInputBundle(inputImage, inputBundle);
        // Both flags are cleared before the request, so a value left over from an earlier call
        // cannot count as this call's result or error.
        this.isResultAlreadyReturned = false;
        this.syncErrorCode = 0;
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        int resultCode = this.getResult(isOnContinue, inputBundle, this.mVisionConfiguration.getProcessMode(),
                iHiAIVisionCallback, visionParam);
        // In synchronous mode, a service error overrides a zero code. For example, if getResult
        // returns 0 but the service called onError(5), track returns 5.
        if (!isOnContinue && resultCode == 0 && this.syncErrorCode != 0) {
            resultCode = this.syncErrorCode;
        }
        // The copy happens only for a zero code with an output object; on any failure
        // trackingResult keeps its earlier contents.
        if (resultCode == 0 && trackingResult != null) {
            trackingResult.setResultAvailable(asyncTrackingResult.getResultAvailable());
            trackingResult.setTrackingObject(asyncTrackingResult.getTrackingObject());
            trackingResult.setTrackerState(asyncTrackingResult.getTrackerState());
        }
        return resultCode;
    }

    /**
     * handel resultCode for plugin call
     *
     * @param controlInfo        start,stop or release
     * @param condition          callback condition
     * @param lock               API call lock
     * @return                   API call resultCode
     */
    private int handelResultCode(String controlInfo, Condition condition, Lock lock) {
        // The wait is 250 ms for release and 100 ms otherwise. The result is 0 when the flag is
        // already set or the condition is signalled in time, 102 on timeout and 101 on interrupt.
        // The lock is held across the flag check and the await, so a signaller that also locks
        // cannot slip between them.
        lock.lock();
        try {
            HiAILog.d(TAG, "start wait time out");
            long maxTrackingTime = MAX_TRACKING_TIME;
            if (controlInfo.equals("tracker_release")) {
                maxTrackingTime = MAX_RELEASE_TIME;
            }
            // Checking the flag first catches a result that arrived before this wait began, whose
            // signal would otherwise be lost.
            if (this.isResultAlreadyReturned || condition.await(maxTrackingTime, TimeUnit.MILLISECONDS)) {
                return 0;
            }
            HiAILog.e(TAG, "time out for running");
            return 102;
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "thread interrupted");
            return 101;
        } finally {
            HiAILog.d(TAG, "unlock in Sync mod");
            lock.unlock();
        }
    }

    /**
     * hand Error for VisionCallback
     *
     * @param isOnContinue   asynchronous
     * @param lock           plugin call lock
     * @param condition      plugin call con
     * @param resultCode     the result Code
     * @param visionCallback Async call back
     */
    private void handelVisionCallbackError(boolean isOnContinue, Lock lock, Condition condition, int resultCode,
            VisionCallback<TrackingResult> visionCallback) {
        // In asynchronous mode the error goes only to the caller's callback. In synchronous mode
        // the error code is recorded and the waiter is woken, so track returns it.
        if (isOnContinue) {
            visionCallback.onError(resultCode);
        } else {
            // The error code is written and the flag set under the lock before signalling, so the
            // woken thread reads both.
            lock.lock();
            try {
                this.syncErrorCode = resultCode;
                this.isResultAlreadyReturned = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    private IHiAIVisionCallback createVisionCallback(boolean isOnContinue, Lock lock, Condition condition,
            TrackingResult asyncTrackingResult, VisionCallback<TrackingResult> visionCallback) {
        IHiAIVisionCallback.Stub iHiAIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "onResult on mCvCallback");
                // A null bundle is only logged: no flag is set and no signal is sent, so a
                // synchronous waiter depends on its timeout.
                if (bundle == null) {
                    HiAILog.e(TAG, "result is null");
                    return;
                }
                // Three result keys map onto the scratch object, and the state string is turned
                // into a TrackerState.
                asyncTrackingResult.setResultAvailable(bundle.getBoolean("tracking_ocr_result_available"));
                asyncTrackingResult.setTrackingObject(bundle.getBundle("tracking_object"));
                asyncTrackingResult
                        .setTrackerState(TrackerState.parseTrackerState(bundle.getString("tracking_ocr_state")));
                // asynchronous mode
                if (isOnContinue) {
                    HiAILog.d(TAG, "onResult in Async");
                    // The caller's callback receives the same scratch object that track copies
                    // from when getResult returns 0.
                    visionCallback.onResult(asyncTrackingResult);
                } else {
                    HiAILog.d(TAG, "lock onResult");
                    lock.lock();
                    try {
                        // The flag is set before signalAll and under the lock, matching the
                        // check-then-await in handelResultCode.
                        isResultAlreadyReturned = true;
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "unlock onResult");
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "onError on mCvCallback");
                handelVisionCallbackError(isOnContinue, lock, condition, errorCode, visionCallback);
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }
        };
        return iHiAIVisionCallback;
    }

    private void createInputBundle(VisionImage inputImage, Bundle inputBundle) {
        // Without an image or bitmap, the bundle is left untouched and not even the original width
        // and height are added.
        if ((inputImage != null) && (inputImage.getBitmap() != null)) {
            Bitmap inputBitmap;
            // The original dimensions are recorded before process mode 1 may swap in a different
            // target bitmap.
            this.setWidthAndHeight(inputImage, inputBundle);
            // Process mode 1 sends the bitmap returned by getTargetBitmap; every other mode sends
            // the caller's bitmap as is.
            if (this.mVisionConfiguration.getProcessMode() == 1) {
                inputBitmap = this.getTargetBitmap(inputImage);
            } else {
                inputBitmap = inputImage.getBitmap();
            }
            inputBundle.putParcelable("bitmap_input", inputBitmap);
            HiAILog.d(TAG, "target bitmap is " + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        }
    }

    private void setWidthAndHeight(VisionImage inputImage, Bundle inputBundle) {
        // Writes the bitmap's width and height, or 0 for both when there is no image or bitmap.
        if ((inputImage != null) && (inputImage.getBitmap() != null)) {
            inputBundle.putInt("origin_width", inputImage.getBitmap().getWidth());
            inputBundle.putInt("origin_height", inputImage.getBitmap().getHeight());
        } else {
            inputBundle.putInt("origin_width", 0);
            inputBundle.putInt("origin_height", 0);
        }
    }
}
