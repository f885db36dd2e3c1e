/*
 * Runs video analysis through a remote plugin and reports results keyed by detect type. detect
 * validates the video and configuration, refuses while a callback is still held, prepares the
 * service, stores a new IPC callback in mCvCallback, fills the parameter bundle and calls
 * getResult with a 20-minute bound. The IPC callback turns each result bundle into a SparseArray
 * with one entry per configured detect type and hands it to the AnalyzerCallback. mCvCallback and
 * currentType are shared instance state: a present mCvCallback blocks a new detect with -7, and
 * currentType records whether a plain (1) or continue (2) run is active, with 0 meaning none. Both
 * are reset on result, on error and on failing paths, and stopDetect needs currentType to be 1 or
 * 2.
 */
package com.huawei.hiai.vision.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.video.CameraMovementResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoSemantic;
import com.huawei.hiai.vision.visionkit.video.VideoShotTypeResult;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Video analysis interface
 * analysis video content
 */
@TargetApi(Build.VERSION_CODES.N)
public class VideoAnalyzer extends VisionBase {
    private static final String TAG = "VideoAnalyzer";

    /**
     * SUCCESS_CODE
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * Upper length bound, 3,600,000, passed with the minimum to checkVideoValid by both detect and
     * stopDetect.
     */
    private static final int VIDEO_LENGTH_LIMIT_MAX = 60 * 60 * 1000;

    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;

    /**
     * Progress reported when an info bundle lacks "progress_callback".
     */
    private static final float DEFAULT_PROCESS = 1f;

    /**
     * Wait bound for a detect call, in minutes, as passed to VisionParam.
     */
    private static final int VIDEO_MAX_TIME = 20;

    /**
     * Value of currentType while a plain detect runs.
     */
    private static final int DETECT_TYPE = 1;

    /**
     * Value of currentType while a continue run is active; a second continue request is refused
     * while it holds.
     */
    private static final int CONTINUE_TYPE = 2;

    private static final int PLUGIN_ID = 662533;

    /**
     * Stays null until setVideoConfiguration is called, and getCheckCode then rejects every detect
     * with 200.
     */
    private VideoAnalysisConfiguration mVisionConfiguration;

    /**
     * Set by getInputBundle, reset to 0 by the IPC callback and the failing paths of detect, and
     * read by stopDetect.
     */
    private int currentType = 0;

    /**
     * Non-empty while a detect or stop callback is outstanding; getCheckCode uses this to refuse
     * overlapping detect calls.
     */
    private Optional<IHiAIVisionCallback> mCvCallback = Optional.empty();

    /**
     * Creates a video analyzer.
     *
     * @param context api context
     */
    public VideoAnalyzer(Context context) {
        super(context);
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(PLUGIN_ID));
    }

    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    /**
     * Set VideoAnalysisConfiguration
     *
     * @param visionConfiguration the configuration, or null for the default one
     */
    public void setVideoConfiguration(VideoAnalysisConfiguration visionConfiguration) {
        // A null argument is replaced by a configuration built with the builder's defaults rather
        // than stored.
        if (visionConfiguration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            this.mVisionConfiguration = new VideoAnalysisConfiguration.Builder().build();
        } else {
            this.mVisionConfiguration = visionConfiguration;
        }
    }

    /**
     * check param
     *
     * @param video        video
     * @param callback     callback
     * @param <T> VisionCallback
     * @return result code
     */
    private <T> int getCheckCode(Video video, AnalyzerCallback<T> callback) {
        HiAILog.e(TAG, "getCheckCode");
        // A missing or invalid video, a missing configuration, or an empty detect-type list is
        // reported both through onError and as the return value 200.
        if (video == null || video.checkVideoValid(this.getContext(), this.VIDEO_LENGTH_LIMIT_MAX,
            this.VIDEO_LENGTH_LIMIT_MIN) != 210 || this.mVisionConfiguration == null ||
            this.mVisionConfiguration.getDetectTypeList() == null ||
            this.mVisionConfiguration.getDetectTypeList().isEmpty()) {
            HiAILog.e(TAG, "input error!");
            callback.onError(200);
            return 200;
        }

        // Check internal state
        if (this.mCvCallback.isPresent()) {
            HiAILog.e(TAG, "isPresent error!");
            callback.onError(-7);
            return -7;
        }

        // Prepare service
        int preparePDKResult = this.prepare();
        if (preparePDKResult != 0) {
            HiAILog.e(TAG, "prepare error!");
            callback.onError(preparePDKResult);
            return preparePDKResult;
        }
        return 0;
    }

    /**
     * video analysis, asynchronous result.
     *
     * @param <T>      VisionResult
     * @param video    video object.
     * @param callback analysis callback
     * @return result code
     */
    public <T> int detect(Video video, AnalyzerCallback<T> callback) {
        HiAILog.e(TAG, "VideoAnalyzer detect");
        int checkResult = getCheckCode(video, callback);
        if (checkResult != 0) {
            return checkResult;
        }

        // Save the result of the output
        VideoAnalyzeResult videoAnalyzeResult = new VideoAnalyzeResult();
        // New lock and condition for this call; the IPC callback signals them only in synchronous
        // mode.
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Stored before the bundle is built, so the refusal path below can clear it again.
        mCvCallback = Optional.ofNullable(getCallback(videoAnalyzeResult, callback, lock, condition));

        // Prepare and filtered the parameters
        Bundle inputBundle = this.mVisionConfiguration.getParam();
        // True only when a continue is requested while another continue is recorded;
        // getInputBundle has already reported 101, so the callback is dropped and 101 returned
        // without resetting currentType.
        if (getInputBundle(video, callback, inputBundle)) {
            HiAILog.e(TAG, "getInputBundle == true");
            clearMemberCallback();
            return 101;
        }
        VisionParam visionParam = new VisionParam(lock,
            condition,
            VIDEO_MAX_TIME,
            TimeUnit.MINUTES);
        // Call the plug-in service and get the result type
        int resultCode = this.getResult(callback.getAsync(),
            inputBundle,
            this.mVisionConfiguration.getProcessMode(),
            mCvCallback.get(),
            visionParam);
        // The callback's shared array receives codes passed to its onError. If getResult returned
        // 0 but index 0 is, say, 5, the state is reset, 5 is reported through onError again and
        // returned.
        int[] videoResultCode = callback.getResultCode();
        if (resultCode == 0 && videoResultCode[0] != 0) {
            HiAILog.e(TAG, "final result");
            this.currentType = 0;
            clearMemberCallback();
            callback.onError(videoResultCode[0]);
            return videoResultCode[0];
        }
        // Code 700 and 0 leave the state running; any other code resets currentType, drops the
        // callback and is reported before being returned.
        if (resultCode != 0 && resultCode != 700) {
            this.currentType = 0;
            clearMemberCallback();
            HiAILog.e(TAG, "onResultCode final result");
            callback.onError(resultCode);
        }
        return resultCode;
    }

    private <T> boolean getInputBundle(Video video, AnalyzerCallback<T> callback, Bundle inputBundle) {
        // A continue request forwards the callback's video parameter bundle under "video_analyze"
        // and is refused only when currentType is already CONTINUE_TYPE.
        if (callback.getOnContinue()) {
            inputBundle.putBundle("video_analyze", callback.getVideoParameter());
            HiAILog.i(TAG, "continue begin currentType:" + this.currentType);
            if (this.currentType == this.CONTINUE_TYPE) {
                callback.onError(101);
                return true;
            }
            this.currentType = this.CONTINUE_TYPE;
        } else {
            this.currentType = this.DETECT_TYPE;
        }
        // Every request carries the continue flag and the video path, whichever branch set
        // currentType.
        inputBundle.putBoolean("video_continue_type", callback.getOnContinue());
        inputBundle.putString("video_input", video.getPath());
        return false;
    }

    /**
     * check result
     *
     * @param detectResultMap detectResultMap
     */
    private void checkResult(SparseArray<Object> detectResultMap) {
        // Passes each configured detect type to a SparseResultChecker built over the result map.
        this.mVisionConfiguration.getDetectTypeList().forEach(new SparseResultChecker(detectResultMap));
    }

    /**
     * Stop video analyzing.
     *
     * @param stopVideo set video input path
     * @param callback  callback for this recording
     * @param <T> VisionCallback
     * @return stopResultType
     */
    public <T> int stopDetect(Video stopVideo, AnalyzerCallback<T> callback) {
        // The same video and detect-type checks as detect apply, but a failure here returns 200
        // without checking currentType.
        if (stopVideo.checkVideoValid(this.getContext(), this.VIDEO_LENGTH_LIMIT_MAX,
            this.VIDEO_LENGTH_LIMIT_MIN) == 210 && this.mVisionConfiguration.getDetectTypeList() != null &&
            !this.mVisionConfiguration.getDetectTypeList().isEmpty()) {
            // Prepare the parameters
            HiAILog.i(TAG, "currentType:"+ this.currentType);
            // A stop is accepted only while a plain or continue run is active; once the IPC
            // callback has reported a result or error, currentType is 0 and a stop yields 101.
            if (this.currentType != this.DETECT_TYPE && this.currentType != this.CONTINUE_TYPE) {
                callback.onError(101);
                return 101;
            }
            Bundle param = this.mVisionConfiguration.getParam();
            param.putString("video_input", stopVideo.getPath());
            param.putInt("stop_type", 1);
            // Replaces the stored callback of the running analysis with one for the stop request,
            // built without a lock or condition.
            mCvCallback = Optional.ofNullable(getCallback(new VideoAnalyzeResult(), callback, null, null));
            return super.stop(param, mCvCallback.get());
        } else {
        callback.onError(200);
        return 200;
        }
    }

    private <T> IHiAIVisionCallback getCallback(VideoAnalyzeResult videoAnalyzeResult, AnalyzerCallback<T> callback, Lock lock,Condition condition) {
        IHiAIVisionCallback iHiAIVisionCallback = new IHiAIVisionCallback.Stub() {
            // save the analysis result, For each analysis result, check the data format
            @Override
            public void onResult(@NonNull Bundle resultBundle) throws RemoteException {
                // Reset first, so a stopDetect issued after this result is refused.
                currentType = 0;
                HiAILog.i(TAG, "onResult currentType: 0");
                SparseArray<Object> detectResultMap = getObjectSparseArray(resultBundle);
                checkResult(detectResultMap);
                // The detect-local result object keeps the map, while the caller receives a
                // separate VideoAnalyzeResult built on the same map.
                videoAnalyzeResult.setResultMap(detectResultMap);

                // The analysis result is returned through the callback
                callback.onResult(new VideoAnalyzeResult(detectResultMap));

                //clear mCvCallback
                clearMemberCallback();

                // Only a synchronous caller waits, so only then is signal called with this call's
                // lock and condition.
                if (!callback.getAsync()) {
                    signal(lock, condition);
                }
            }

            // error
            @Override
            public void onError(int result) throws RemoteException {
                // Errors leave the same state as results: no active type and, after
                // clearMemberCallback, no stored callback.
                currentType = 0;
                HiAILog.e(TAG, "videoAnalyser: onError,currentType: 0");
                callback.onError(result);

                //clear mCvCallback
                clearMemberCallback();

                if (!callback.getAsync()) {
                    signal(lock, condition);
                }
            }

            // get analysis progress
            @Override
            public void onInfo(@NonNull Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "videoAnalyser: onInfo");
                // Progress comes from "progress_callback" and defaults to 1 when the key is
                // absent.
                callback.onProcessing(bundle.getFloat("progress_callback", DEFAULT_PROCESS));
            }
        };
        return iHiAIVisionCallback;
    }

    /**
     * Builds one entry per configured type: 1, 2 and 3 read "video_semantic", "video_shot" and
     * "camera_movement", a missing bundle gives a null entry, and other types are skipped. For
     * example, types [1, 3] with only "camera_movement" present give {1: null, 3:
     * CameraMovementResult}.
     */
    private SparseArray<Object> getObjectSparseArray(@NonNull Bundle resultBundle) {
        SparseArray<Object> detectResultMap = new SparseArray<>();
        for (int detectType : this.mVisionConfiguration.getDetectTypeList()) {
            switch (detectType) {
                case 1:
                    HiAILog.d(TAG, "mCvCallback set null now!VideoAnalysisConstraint.VIDEO_SEMANTIC:"
                            + (resultBundle.getBundle("video_semantic") == null));
                    if (resultBundle.getBundle("video_semantic") == null) {
                        detectResultMap.put(1, null);
                    } else {
                        detectResultMap.put(1,
                                VideoSemantic.fromBundle(resultBundle.getBundle("video_semantic")));
                    }
                    break;
                case 2:
                    if (resultBundle.getBundle("video_shot") == null) {
                        HiAILog.d(TAG, "detectVideo result is null!!");
                        detectResultMap.put(2, null);
                    } else {
                        detectResultMap.put(2,
                                VideoShotTypeResult.fromBundle(resultBundle.getBundle("video_shot")));
                    }
                    break;
                case 3:
                    if (resultBundle.getBundle("camera_movement") == null) {
                        HiAILog.d(TAG, "detectVideo result is null!!");
                        detectResultMap.put(3, null);
                    } else {
                        detectResultMap.put(3,
                                CameraMovementResult.fromBundle(resultBundle.getBundle("camera_movement")));
                    }
                    break;
                default: break;
            }
        }
        return detectResultMap;
    }

    /**
     * Emptying the field lets the next detect pass the -7 check in getCheckCode.
     */
    private void clearMemberCallback() {
        if (mCvCallback.isPresent()) {
            HiAILog.d(TAG, "mCvCallback set null now!");
            mCvCallback = Optional.empty();
        }
    }
}
