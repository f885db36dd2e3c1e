/*
 * Combines asynchronous text detection by a TextDetector with a frame tracker, so most frames are
 * tracked and full OCR runs only when the tracker needs fresh text. trackText is the entry point
 * and chooses release, forced OCR or a normal frame. For a normal frame with autoRestartOcr set,
 * setFrame uses the last tracker feedback to either track this frame or start OCR. OCR first tells
 * the tracker to record images, then runs detection on a copied bitmap. The detection callback
 * feeds the recognised text back to the tracker with the copy of the frame it came from. One
 * ReentrantLock serialises runTracking, callOcr and both OCR callbacks. isOcrWorking and
 * nextOcrTimeStamp keep OCR calls at least 300 ms apart and allow only one at a time.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.tracking.OcrTracker;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TextTrackingParam;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackerState;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingResult;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public class OcrAndTracker {
    /**
     * Minimum pause in milliseconds, counted from the end of one OCR, before the next may start.
     */
    private static final long OCR_MIN_TIME_GAP = 300;
    private static final String TAG = "OcrAndTracker";
    private static final long ZERO_LONG_NUM = 0;
    /**
     * Volatile because the OCR callbacks set it; 0 lets the first OCR through, and callOcr parks
     * it at Long.MAX_VALUE while detection runs.
     */
    private volatile long nextOcrTimeStamp = ZERO_LONG_NUM;
    /**
     * When false, setFrame skips all decisions and tracks every frame.
     */
    private boolean autoRestartOcr = true;
    private AtomicReference<VisionTextConfiguration> config = new AtomicReference<>();
    /**
     * Copy of the frame last sent to OCR, kept so the OCR result can be handed to the tracker with
     * the image it was computed on.
     */
    private Bitmap lastBitmap = null;
    private final ReentrantLock lock = new ReentrantLock();
    private TextDetector mTextDetector;
    private OcrTracker mOcrTracker;
    /**
     * Second copy owned by the running detection; the OCR callbacks recycle it once detection
     * ends.
     */
    private Bitmap ocrBitmap = null;
    /**
     * Volatile because the detector's callback clears it while trackText and forceOcr read it.
     */
    private volatile boolean isOcrWorking = false;
    private boolean needToOcr = false;
    /**
     * Set by each runTracking call that reaches the tracker; while it is null, setFrame tracks
     * without a decision.
     */
    private TrackingResult latestTrackerFeedback = null;
    private VisionCallback<Text> mTextVisionCallback = null;
    private TrackerState trackerState = null;

    /**
     * decideMovement yields only TRACK or OCR; setFrame treats IDEL as nothing to do and returns
     * 0.
     */
    public enum MovementDecision {
        IDEL,
        TRACK,
        OCR
    }

    OcrAndTracker(Context context, TextDetector textDetector, boolean autoRestart) {
        this.mTextDetector = textDetector;
        this.mOcrTracker = new OcrTracker(context);
        this.autoRestartOcr = autoRestart;
    }

    /**
     * The tracker takes the detector's process mode, falling back to a default text configuration
     * when the detector has none. Without a detector the tracker is prepared with whatever
     * configuration it already holds.
     */
    public int prepare() {
        if (this.mTextDetector != null) {
            VisionConfiguration detectorConfig = this.mTextDetector.getConfiguration();
            if (detectorConfig == null) {
                detectorConfig = new VisionTextConfiguration.Builder().build();
            }
            this.mOcrTracker.setConfiguration(new TrackingConfiguration.Builder().setProcessMode(detectorConfig.getProcessMode()).build());
        }
        return this.mOcrTracker.prepare();
    }

    /**
     * Sends "tracker_release", which needs no image, and then releases the tracker; the tracking
     * step's return code is not used.
     */
    public int release(VisionImage tracking_img, TrackingResult result, VisionCallback<TrackingResult> pVisionCallBack) {
        runTracking(tracking_img, result, pVisionCallBack, "tracker_release");
        return this.mOcrTracker.release();
    }

    /**
     * With autoRestartOcr on, the decision is based on the feedback from the previous tracker call
     * rather than on this frame.
     */
    private int setFrame(VisionImage img, TrackingResult result, VisionCallback<TrackingResult> pVisionCallBack) {
        if (this.autoRestartOcr) {
            MovementDecision movement = MovementDecision.TRACK;
            if (this.latestTrackerFeedback != null) {
                movement = decideMovement(this.latestTrackerFeedback);
            }
            switch (movement) {
                case TRACK:
                    HiAILog.d(TAG, "tracking movement track");
                    return runTracking(img, result, pVisionCallBack, "tracker_track");
                case OCR:
                    HiAILog.d(TAG, "tracking movement ocr");
                    return callOcr(img, result, pVisionCallBack);
                case IDEL:
                    HiAILog.d(TAG, "tracking movement idle");
                    return 0;
            }
            return 200;
        }
        return runTracking(img, result, pVisionCallBack, "tracker_track");
    }

    /**
     * OCR is allowed only strictly after nextOcrTimeStamp. For example, an OCR ending at t=1000
     * sets it to 1300; a frame at 1300 is refused, one at 1301 passes.
     */
    private boolean isTimeThresholdAllowToOcr() {
        long currentStamp = System.currentTimeMillis();
        if (this.nextOcrTimeStamp >= currentStamp) {
            HiAILog.d(TAG, "ocr calling too frequent");
            return false;
        }
        return true;
    }

    /**
     * No new OCR while one is running or while the tracker is waiting for an OCR result, working
     * or has no result yet; any other state, UNKNOW included, asks for OCR.
     */
    private boolean needToOcrByTrackingState() {
        if (this.isOcrWorking) {
            return false;
        }
        switch (this.trackerState) {
            case WAITING_OCR_RESULT:
            case TRACKING_WORKING:
            case TRACKING_NO_RESULT_YET:
                return false;
            default:
                return true;
        }
    }

    /**
     * needToOcr alone is not enough; the time gap must also have passed, otherwise the frame is
     * just tracked.
     */
    private MovementDecision decideMovement(TrackingResult trackingResult) {
        updateState(trackingResult);
        if (this.needToOcr) {
            if (isTimeThresholdAllowToOcr()) {
                HiAILog.d(TAG, "decideMovement decide ocr");
                return MovementDecision.OCR;
            }
            HiAILog.d(TAG, "decideMovement decide track need to ocr but time blocked");
            return MovementDecision.TRACK;
        }
        HiAILog.d(TAG, "decideMovement decide track don't need to ocr");
        return MovementDecision.TRACK;
    }

    /**
     * A missing feedback object is treated as UNKNOW, which requests OCR unless one is already
     * running.
     */
    private void updateState(TrackingResult trackingResult) {
        if (trackingResult == null) {
            HiAILog.d(TAG, "tracker_state is null");
            this.trackerState = TrackerState.UNKNOW;
        } else {
            this.trackerState = trackingResult.getTrackerState();
            HiAILog.d(TAG, CommonUtils.newBuilderFrom("Tracking State ").append(TrackerState.trackerStateToString(this.trackerState)).toString());
        }
        this.needToOcr = needToOcrByTrackingState();
        HiAILog.d(TAG, CommonUtils.newBuilderFrom("needToOcr: ").append(this.needToOcr).toString());
    }

    /**
     * The callback is built once and reused for every later OCR, so its lock handling and state
     * resets apply to each run.
     */
    private void initTextVisionCallback() {
        if (this.mTextVisionCallback == null) {
            this.mTextVisionCallback = new VisionCallback<Text>() {

                @Override // com.huawei.hiai.vision.common.VisionCallback
                public void onProcessing(float curPos) {
                }

                @Override // com.huawei.hiai.vision.common.VisionCallback
                public void onResult(Text result) {
                    HiAILog.d(OcrAndTracker.TAG, "focus ocr result callback");
                    OcrAndTracker.this.lock.lock();
                    try {
                        OcrAndTracker.this.isOcrWorking = false;
                        // Restarts the 300 ms gap from the moment the result arrives, replacing
                        // the Long.MAX_VALUE block set in callOcr.
                        OcrAndTracker.this.nextOcrTimeStamp = System.currentTimeMillis() + OcrAndTracker.OCR_MIN_TIME_GAP;
                        if (!(OcrAndTracker.this.ocrBitmap == null || OcrAndTracker.this.ocrBitmap.isRecycled())) {
                            HiAILog.d(OcrAndTracker.TAG, "recycle ocrbitmap!" + String.valueOf(OcrAndTracker.this.ocrBitmap));
                            OcrAndTracker.this.ocrBitmap.recycle();
                        }
                        TrackingResult tr_result = new TrackingResult();
                        tr_result.setTrackingObject(result.toBundle());
                        // The tracker receives the recognised text with lastBitmap; no callback is
                        // passed, so the outcome is seen only through latestTrackerFeedback.
                        OcrAndTracker.this.runTracking(VisionImage.fromBitmap(OcrAndTracker.this.lastBitmap), tr_result, null, "tracker_update_detect_result");
                    } finally {
                        OcrAndTracker.this.lock.unlock();
                    }
                }

                @Override // com.huawei.hiai.vision.common.VisionCallback
                public void onError(int status) {
                    OcrAndTracker.this.lock.lock();
                    try {
                        OcrAndTracker.this.isOcrWorking = false;
                        HiAILog.d(OcrAndTracker.TAG, "focus ocr error callback " + status);
                        // Errors also reopen OCR after 300 ms, so a failing detector is retried at
                        // that pace.
                        OcrAndTracker.this.nextOcrTimeStamp = System.currentTimeMillis() + OcrAndTracker.OCR_MIN_TIME_GAP;
                        if (!(OcrAndTracker.this.ocrBitmap == null || OcrAndTracker.this.ocrBitmap.isRecycled())) {
                            HiAILog.d(OcrAndTracker.TAG, "recycle ocrbitmap!" + String.valueOf(OcrAndTracker.this.ocrBitmap));
                            OcrAndTracker.this.ocrBitmap.recycle();
                        }
                        TrackingResult trackingResult = new TrackingResult();
                        // After a failed OCR the tracker is told to stop recording images, a
                        // control that needs no image.
                        OcrAndTracker.this.runTracking(null, trackingResult, null, "tracker_stop_recording");
                    } finally {
                        OcrAndTracker.this.lock.unlock();
                    }
                }
            };
        }
    }

    /**
     * Starts recording on the tracker first, then, if the frame's bitmap is usable, marks OCR busy
     * and launches asynchronous detection on a private copy. Returns the code of the recording
     * step, not of detection, and 200 for a null or recycled bitmap.
     */
    private int callOcr(VisionImage img, TrackingResult tracking_result, VisionCallback<TrackingResult> pVisionCallBack) {
        HiAILog.d(TAG, "callOcr ");
        this.lock.lock();
        try {
            int ret = runTracking(img, tracking_result, pVisionCallBack, "tracker_start_recording_images");
            Bitmap bitmap = img.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                HiAILog.e(TAG, "callOcr using a null or recycled bitmap");
                return 200;
            }
            this.isOcrWorking = true;
            // Blocks the time check for the whole detection; the callback later replaces it with
            // end time plus 300 ms.
            this.nextOcrTimeStamp = Long.MAX_VALUE;
            if (this.lastBitmap == null || this.lastBitmap.isRecycled()) {
                HiAILog.d(TAG, "last bitmap is recycled!");
            } else {
                HiAILog.d(TAG, "last bitmap is recycling!");
                // The earlier copy is recycled before being replaced, so only one held frame
                // exists at a time.
                this.lastBitmap.recycle();
                this.lastBitmap = null;
            }
            // Both copies are mutable and independent of the caller's bitmap, which the caller may
            // then reuse or recycle.
            this.lastBitmap = bitmap.copy(bitmap.getConfig(), true);
            this.ocrBitmap = bitmap.copy(bitmap.getConfig(), true);
            HiAILog.d(TAG, "hold bitmap " + this.lastBitmap + " ocr bitmap " + this.ocrBitmap + " tracking bitmap " + bitmap);
            VisionConfiguration configuration = this.mTextDetector.getConfiguration();
            if (configuration instanceof VisionTextConfiguration) {
                this.config.set((VisionTextConfiguration) configuration);
            }
            initTextVisionCallback();
            // No result object is given; the outcome arrives only through mTextVisionCallback.
            this.mTextDetector.detect(VisionImage.fromBitmap(this.ocrBitmap), null, this.mTextVisionCallback);
            return ret;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns 200 for a null control string, an unusable image on controls that need one, or an
     * unknown control; in the first two cases result receives an empty TrackingResult. Otherwise
     * the tracker runs with a configuration carrying the control string, and its feedback is
     * stored for the next decision.
     */
    private int runTracking(VisionImage img, TrackingResult result, VisionCallback<TrackingResult> pVisionCallBack, String controlInfo) {
        this.lock.lock();
        try {
            TrackingResult tr_result = new TrackingResult();
            if (controlInfo == null) {
                HiAILog.d(TAG, "controlInfo input null");
                if (result != null) {
                    result.setTrackingResult(tr_result);
                }
                return 200;
            }
            // release and stop-recording need no image; every other control needs a usable bitmap
            if (!"tracker_release".equals(controlInfo) && !"tracker_stop_recording".equals(controlInfo)
                    && (img == null || img.getBitmap() == null || img.getBitmap().isRecycled())) {
                HiAILog.d(TAG, "image input error");
                if (result != null) {
                    result.setTrackingResult(tr_result);
                }
                return 200;
            }
            HiAILog.d(TAG, "start control tracking process " + controlInfo);
            // The process mode is read from the detector's configuration on every call, so later
            // detector configuration changes reach the tracker.
            TrackingConfiguration.Builder tr_config_builder = new TrackingConfiguration.Builder().setProcessMode(this.mTextDetector.getConfiguration().getProcessMode()).setTrackingContolInfo(controlInfo);
            VisionImage image = null;
            Bitmap bitmap;
            switch (controlInfo) {
                case "tracker_update_detect_result":
                    if (result != null) {
                        tr_config_builder.setTrackingObject(result.getTrackingObject());
                    }
                    bitmap = img.getBitmap();
                    // The tracker gets an immutable copy, leaving the passed image free to be
                    // recycled by its owner.
                    image = VisionImage.fromBitmap(bitmap.copy(bitmap.getConfig(), false));
                    break;
                case "tracker_track":
                case "tracker_start_recording_images":
                    bitmap = img.getBitmap();
                    image = VisionImage.fromBitmap(bitmap.copy(bitmap.getConfig(), false));
                    break;
                case "tracker_release":
                case "tracker_stop_recording":
                    break;
                default:
                    return 200;
            }
            this.mOcrTracker.setConfiguration(tr_config_builder.build());
            int ret = this.mOcrTracker.track(image, tr_result, pVisionCallBack);
            // Stored even on failure codes, since it drives the next decideMovement.
            this.latestTrackerFeedback = tr_result;
            if (result != null) {
                result.setTrackingResult(tr_result);
            }
            return ret;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Yields Text only when the feedback marks a result available and its tracking object is a
     * Bundle; every other case is empty.
     */
    private Optional<Text> parseTrackerFeedbackBundle(TrackingResult feedback) {
        if (feedback == null) {
            return Optional.empty();
        }
        if (feedback.getResultAvailable()) {
            Parcelable data = feedback.getTrackingObject();
            if (data == null || !(data instanceof Bundle)) {
                return Optional.empty();
            }
            return Optional.ofNullable(Text.fromBundle((Bundle) data));
        }
        return Optional.empty();
    }

    /**
     * Order of precedence: a null detector or parameter gives 200, then release, then forced OCR,
     * then normal per-frame handling. Code 2002 means an OCR is still running.
     */
    public int trackText(VisionImage img, TrackingResult result, TextTrackingParam param, VisionCallback<TrackingResult> visionCallback) {
        if (this.mTextDetector == null || param == null) {
            HiAILog.e(TAG, " TextDetector or tracking parameter is null");
            return 200;
        } else if (param.getTrackingRelease() != 0) {
            HiAILog.d(TAG, "release tracking cached images");
            return release(img, result, visionCallback);
        } else if (param.getIsForceOcr() != 0) {
            HiAILog.d(TAG, "force detect text in image");
            long startTime = System.currentTimeMillis();
            int errorCode = forceOcr(img, result, param, visionCallback);
            HiAILog.d(TAG, CommonUtils.newBuilderFrom("forceOcr cost time : ").append(System.currentTimeMillis() - startTime).toString());
            if (errorCode == 2002) {
                HiAILog.e(TAG, "ocr is working, cannot process now");
                return 2002;
            }
            return errorCode;
        } else {
            return setFrame(img, result, visionCallback);
        }
    }

    /**
     * Bypasses the 300 ms gap but not the busy check; returns 0 once callOcr has been called,
     * whatever callOcr itself returned.
     */
    public int forceOcr(VisionImage img, TrackingResult result, TextTrackingParam param, VisionCallback<TrackingResult> pVisionCallBack) {
        if (this.isOcrWorking) {
            HiAILog.d(TAG, "forceRestartOCR called while ocr is running!");
            return 2002;
        }
        callOcr(img, result, pVisionCallBack);
        return 0;
    }
}
