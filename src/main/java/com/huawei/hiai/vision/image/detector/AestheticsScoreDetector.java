/*
 * Scores images and videos for aesthetics and selects video covers, serving two request styles
 * over two service paths chosen by VisionBase.sPluginServiceFlag. The JSON-returning methods call
 * the service binder directly with a Feature. The int-returning methods build a Bundle and a
 * service callback and hand both to getResult. Each request first validates its input: at most ten
 * videos per call, each 5 s to 10 min long with a shorter side of 144 to 2160 pixels. It then
 * records the detect type through setPrepareState and calls prepare(). When the path a method
 * needs is not available, the two styles call each other and convert results with the convert
 * methods. State shared between calls is mImageDetectType, which selects the API ID and plugin
 * request, plus the result codes that the callbacks write for a blocked caller to read.
 */
package com.huawei.hiai.vision.image.detector;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.AEDetectVideoStatus;
import com.huawei.hiai.vision.visionkit.image.detector.AEModelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AEVideoResult;
import com.huawei.hiai.vision.visionkit.image.detector.AeVisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticVideoCover;
import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticVideoLiveCover;
import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticVideoStaticCover;
import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticVideoSummerization;
import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticsScorePlus;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.video.VideoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API provides the aesthetics score results of images and videos, and the covers of videos.
 */
public class AestheticsScoreDetector extends VisionBase {

    private static final String TAG = "AestheticsScoreDetector";

    /**
     * Upper bound on the number of videos that checkVideos accepts in one call; an array of 11
     * paths is rejected with 200 before any file is opened.
     */
    private static final int LENGTH_TEN = 10;
    /**
     * Accepted duration range in milliseconds, compared with METADATA_KEY_DURATION in filterVideo:
     * 5000 to 600000 inclusive, that is 5 s to 10 min.
     */
    private static final int VIDEO_LENGTH_LIMIT_MIN = 5 * 1000;
    private static final int VIDEO_LENGTH_LIMIT_MAX = 600 * 1000;

    /**
     * Bounds in pixels for the shorter side of a frame. A 1920x1080 video is checked as 1080 and
     * passes; a 3840x2160 video is checked as 2160 and also passes.
     */
    private static final int VIDEO_WIDTH_MIN = 144;
    private static final int VIDEO_WIDTH_MAX = 2160;

    // sync or async result
    private int mVideoScoreResultCode = -1;
    /**
     * Both result-code fields are written by the service callbacks: 0 on a parsed result, or the
     * error code on onError. After a blocking getResult returns 0, they are read to give the real
     * outcome. They stay -1 until a callback has run.
     */
    private int mImageScoreResultCode = -1;

    // detect type
    private int mImageDetectType = 131074;

    /**
     * Supplies the process mode that every int-returning entry point checks first, and the base
     * Bundle that getParam() returns for each plugin request.
     */
    private AeVisionConfiguration mVisionConfiguration;
    /**
     * Serialised to JSON with Gson for every request: as the Feature parameters on the direct
     * service, or as "ae_config" in the Bundle. setAeModelConfiguration never leaves it null.
     */
    private AEModelConfiguration mAeModelConfiguration = new AEModelConfiguration();

    public AestheticsScoreDetector(Context context) {
        super(context);
        mVisionConfiguration = new AeVisionConfiguration.Builder().build();
    }

    /**
     * The configuration is stored as given. A null one makes the first getProcessMode() call in
     * detectImage, detectVideo or getCover throw a NullPointerException.
     */
    public AestheticsScoreDetector(Context context, AeVisionConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }

    /**
     * Detect the aesthetics of image, video or bitmap.
     *
     * @param frame Data to be detected.
     * @param callback Callback function.
     * @return JSONObject variable.
     * @deprecated The method is deprecated, use {@link #detectImage(VisionImage, AestheticsScore, VisionCallback)} instead.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "detect");
        // Switches to the image type before detectInner reads mImageDetectType. getEngineType,
        // getAPIID and getPluginRequest then answer for image scoring.
        setPrepareState(131074);
        return detectInner(frame, callback, mImageDetectType);
    }

    /**
     * Detecting video.
     *
     * @param video the video to be detected.
     * @param callback the callback of asynchronous results.
     * @return Video score forecast result. The results are returned in JSONObject format.
     * @deprecated The method is deprecated, use {@link #detectVideo(Video, List, VisionCallback)} instead.
     */
    @Deprecated
    public JSONObject detectVideo(Video video, IVisionCallback callback) {
        HiAILog.d(TAG, "detectVideo");
        // checkVideos returns 210 only when every video passes the count, path, metadata, duration
        // and size checks. Any other status goes to the callback and comes back as result-code
        // JSON.
        int checkStatus = checkVideos(new Video[] {video});
        if (checkStatus != 210) {
            onDetectedError(checkStatus, callback);
            return assemblerResultCode(checkStatus);
        }
        // Only the plugin path needs the type switch. Otherwise mImageDetectType keeps whatever
        // value the previous request left.
        if (VisionBase.sPluginServiceFlag) {
            setPrepareState(131092);
        }
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("detectVideo Can't start engine, try restart app, status ", status, TAG);
            onDetectedError(status, callback);
            return assemblerResultCode(status);
        }
        // With service null and the plugin flag set, the request goes through the int-returning
        // detectVideo, and detectVideoNew repacks its score list into this method's JSON shape.
        if (null == service) {
            if (VisionBase.sPluginServiceFlag) {
                return detectVideoNew(video);
            }
            HiAILog.e(TAG, "detectVideo null == service");
            return assemblerResultCode(500);
        }
        Gson gson = getGson();
        try {
            Feature feature = new Feature();
            // The model settings go in as JSON parameters and the video score type as the detect
            // type, matching what the plugin path sends as "ae_config".
            feature.setParameters(gson.toJson(mAeModelConfiguration));
            feature.addDetectType(131092);
            AnnotateResult annotateResult =
                    service.visionDetectVideoScore(video.getPath(), feature, callback);
            // A null AnnotateResult or a null result string yields 101 without calling
            // onDetectedError. The exception paths below do report through the callback.
            if (annotateResult != null && annotateResult.getResult() != null) {
                return new JSONObject(annotateResult.getResult());
            }
            HiAILog.e(TAG, "detectVideo detect error: result is null");
            return assemblerResultCode(101);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error has RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "detectVideo: convert json error has JSONException");
        }

        // Reached only after a RemoteException or JSONException; both are reported to the callback
        // and returned as 101.
        onDetectedError(101, callback);
        return assemblerResultCode(101);
    }

    /**
     * Get static cover of video.
     *
     * @param video video to be detected.
     * @param callback asynchronous results callback.
     * @return Highlight cover results. The results are returned in JSONObject format.
     * @deprecated The method is deprecated, use {@link #getCover(String[], AEVideoResult, int, VisionCallback)} instead.
     */
    @Deprecated
    public JSONObject getVideoStaticCover(Video video, IVisionCallback callback) {
        return getVideoCover(new Video[] {video}, callback, 131093);
    }

    /**
     * Get live cover of video highlight.
     *
     * @param video input video
     * @param callback asynchronous results callback
     * @return Highlight cover results. The results are returned in JSONObject format.
     * @deprecated The method is deprecated, use {@link #getCover(String[], AEVideoResult, int, VisionCallback)} instead.
     */
    @Deprecated
    public JSONObject getVideoLiveCover(Video video, IVisionCallback callback) {
        return getVideoCover(new Video[] {video}, callback, 131094);
    }

    /**
     * Get video summerization result.
     *
     * @param videos input video
     * @param callback asynchronous results callback
     * @return Highlight cover results. The results are returned in JSONObject format.
     * @deprecated The method is deprecated, use {@link #getCover(String[], AEVideoResult, int, VisionCallback)} instead.
     */
    @Deprecated
    public JSONObject getVideoSummerization(Video[] videos, IVisionCallback callback) {
        // The only cover entry that takes several videos; up to ten are accepted by checkVideos.
        return getVideoCover(videos, callback, 131095);
    }

    /**
     * Detect the aesthetics of image, video or bitmap.
     *
     * @param image image to be detected
     * @param score receives the score result
     * @return detection state, if the returned value is 0, the operation is successful.
     */
    public int detectImage(VisionImage image, AestheticsScore score,
                           VisionCallback<AestheticsScore> callback) {
        HiAILog.d(TAG, CommonUtils.newBuilderFrom("aesthetics detect image, mode = ")
                .append(mVisionConfiguration.getProcessMode()).toString());
        // Process mode 0 is rejected with -2 before any input is examined. When a callback is
        // present it also receives -2.
        if (mVisionConfiguration.getProcessMode() == 0) {
            if (null != callback) {
                callback.onError(-2);
                return -2;
            }
            return -2;
        }

        HiAILog.i(TAG, "process mode is later");

        // The image type is recorded before validation, so the prepare() further down targets
        // image scoring on either path.
        setPrepareState(131074);
        boolean isImageIllegal = false;
        // checkVisionImage yields 210 for an acceptable image. Every other status collapses to 200
        // here instead of being passed through.
        int imageStatus = checkVisionImage(image, false);
        if (imageStatus != 210) {
            isImageIllegal = true;
        }
        HiAILog.i(TAG, "AestheticsScore detector detectImage using plugin interface, isImageIllegal: "
                + isImageIllegal);
        if (isImageIllegal) {
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }

        // adapt old interface
        if (!VisionBase.sPluginServiceFlag) {
            return detectOld(image, score, callback);
        }

        // A non-zero prepare status is returned as it is and, unlike the input checks above, is
        // not sent to the callback.
        int status = prepare();
        if (status != 0) {
            return status;
        }

        return getImageScoreCode(image, score, callback);
    }

    /**
     * Detect the aesthetics of video.
     *
     * @param video video to be detected
     * @param score if the returned value is 0, the score result will store in this parameter
     * @param callback callback function
     * @return detection state, if the returned value is 0, the operation is successful.
     */
    public int detectVideo(Video video, List<AestheticsScore> score,
                           VisionCallback<List<AestheticsScore>> callback) {
        // if this mode is immediate return unsupport
        if (mVisionConfiguration.getProcessMode() == 0) {
            if (null != callback) {
                callback.onError(-2);
                return -2;
            }
            return -2;
        }

        // The video score type is recorded before validation, so the plugin request below is built
        // for video scoring.
        setPrepareState(131092);
        HiAILog.i(TAG, "AestheticsScore detector detectVideo using plugin interface");

        int videosStatus = checkVideos(new Video[] {video});
        if (videosStatus != 210) {
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }

        // A null video is already caught inside checkVideos. This test adds the rule that the
        // caller must supply a score list, a callback, or both; with neither, the result is 200.
        if ((video == null) || (score == null && callback == null)) {
            return 200;
        }

        // Without the plugin flag, detectVideoOld calls the JSON-returning detectVideo with no
        // callback and appends its scores to score.
        if (!VisionBase.sPluginServiceFlag) {
            return detectVideoOld(video, score, callback);
        }

        int prepareStatus = prepare();
        if (prepareStatus != 0) {
            return prepareStatus;
        }

        // The lock and condition are handed to getResult through VisionParam. The service callback
        // signals them when no caller callback exists, and otherwise calls the caller's callback.
        boolean isAsync = null != callback;
        ReentrantLock callbackLock = new ReentrantLock();
        Condition callbackCondition = callbackLock.newCondition();
        // Filled by the service callback. It is copied into score only after getResult returns 0.
        List<AestheticsScore> asyncAeResult = new ArrayList<>();

        IHiAIVisionCallback detectVideoCallback =
                getDetectVideoCallback(isAsync, asyncAeResult, callback, callbackLock,
                        callbackCondition);
        // "ae_config" carries the model settings. "video_input" carries the single path as a
        // one-element array, the same key that getVideoSummaryCode fills with several paths.
        Bundle bundleParam = mVisionConfiguration.getParam();
        bundleParam.putString("ae_config", getGson().toJson(mAeModelConfiguration));
        bundleParam.putStringArray("video_input", new String[] {video.getPath()});

        // The wait limit for video scoring is given with TimeUnit.SECONDS, while getImageScoreCode
        // passes the same 5000 with TimeUnit.MILLISECONDS.
        VisionParam visionParam = new VisionParam(callbackLock, callbackCondition, 5000, TimeUnit.SECONDS);
        int resultCode = getResult(isAsync, bundleParam, mVisionConfiguration.getProcessMode(), detectVideoCallback, visionParam);
        HiAILog.d(TAG, "detectVideo resultCode is " + resultCode);
        // A 0 from getResult means only that the call went through. The outcome is the code the
        // callback stored, for example 101 when the reply had no "ae_result" string.
        if (resultCode == 0) {
            resultCode = mVideoScoreResultCode;
            for (AestheticsScore scores : asyncAeResult) {
                score.add(scores);
            }
        }
        return resultCode;
    }

    /**
     * Get the cover of video, used for browsing video highlight cover.
     *
     * @param videoPath array of video path to be detected
     * @param aeResult result of AEVideoResult object for storing result
     * @param type the getting cover type including video summerization, static cover and live cover
     * @return detection state, if the returned value is 0, the operation is successful.
     */
    public int getCover(String[] videoPath, AEVideoResult aeResult, int type,
                        VisionCallback<AEVideoResult> callback) {
        if (mVisionConfiguration.getProcessMode() == 0) {
            if (null != callback) {
                callback.onError(-2);
                return -2;
            }
            return -2;
        }
        // A null path array is rejected before anything else. An empty one reaches checkVideos and
        // also gets 200.
        if (videoPath == null) {
            return 200;
        }
        // With the plugin flag set, the detector prepares for the requested cover type. Otherwise
        // it is reset to the image type and marked unprepared, and detectCoverOld passes type
        // straight to the direct service call.
        if (VisionBase.sPluginServiceFlag) {
            setPrepareState(type);
        } else {
            mIsPrepared = false;
            mImageDetectType = 131074;
            HiAILog.i(TAG, "old getCover set default mImageType!");
        }

        HiAILog.i(TAG, "AestheticsScore detector getCover using plugin interface: " + type);
        // The String[] overload wraps each path in a Video, so cover requests face the same count,
        // duration and size rules as scoring.
        int videosStatus = checkVideos(videoPath);
        if (videosStatus != 210) {
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }

        // The caller must supply a result object or a callback; with neither, the result is 200,
        // even after the videos passed.
        if ((aeResult == null && callback == null)) {
            return 200;
        }

        if (!VisionBase.sPluginServiceFlag) {
            return detectCoverOld(videoPath, aeResult, type, callback);
        }

        int prepareStatus = prepare();
        if (prepareStatus != 0) {
            return prepareStatus;
        }

        // getVideoSummaryCode sends all paths in one request and returns the code the cover
        // callback recorded.
        return getVideoSummaryCode(videoPath, aeResult, type, callback);
    }

    /**
     * Asks the service to stop work on the given videos, passing resultCode as the Feature's
     * detect type. The videos go through the same checks as detection, so a video that would be
     * rejected there cannot be stopped. Returns false on a failed check, on a non-zero
     * prepareService status or on a RemoteException.
     */
    public boolean stopDetectVideo(Video[] videos, int resultCode) {
        int checkStatus = checkVideos(videos);
        if (checkStatus != 210) {
            return false;
        }
        if (prepareService() != 0) {
            return false;
        }

        try {
            Feature feature = new Feature();
            feature.addDetectType(resultCode);
            // The service receives paths only, in the same order as the array.
            String[] videoPaths = new String[videos.length];
            for (int i = 0; i < videos.length; i++) {
                videoPaths[i] = videos[i].getPath();
            }
            return service.visionStopDetectVideo(videoPaths, feature);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "stopDetectVideo error has RemoteException");
        }

        HiAILog.e(TAG, "stopDetectVideo: does not supported now");
        return false;
    }

    /**
     * Builds the old JSON shape from a cover result: the static cover is stored as its time stamp and
     * the live cover as a Gson string, and the keys are written with null when absent.
     */
    public AnnotateResult convertAeResult(AEVideoResult result) {
        AnnotateResult aResult = new AnnotateResult();
        AestheticVideoCover coverResult = new AestheticVideoCover();

        Gson gson = GsonUtil.getGson();
        JSONObject object = new JSONObject();
        try {
            // The static cover is stored as its raw time stamp. The live cover and the
            // summarisation are stored as nested JSON strings, which is how
            // convertVideoSummaryResult reads them back with getLong and Gson.
            if (result.getVideoStaticCover() != null) {
                AestheticVideoStaticCover staticCover = new AestheticVideoStaticCover();
                staticCover.setFrameTimeStamp(result.getVideoStaticCover());
                coverResult.setVideoStaticCover(staticCover);
                object.put("videoStaticCover", result.getVideoStaticCover());
            } else {
                // With a null value, org.json's put removes the key instead of storing JSON null,
                // so a missing cover leaves no key in the output.
                object.put("videoStaticCover", null);
            }
            if (result.getVideoLiveCover() != null) {
                AestheticVideoLiveCover liveCover = new AestheticVideoLiveCover();
                liveCover.setStartFrameTimeStamp(result.getVideoLiveCover().first);
                liveCover.setEndFrameTimeStamp(result.getVideoLiveCover().second);
                coverResult.setVideoLiveCover(liveCover);
                object.put("videoLiveCover",
                        gson.toJson(coverResult.getVideoLiveCover()));
            } else {
                object.put("videoLiveCover", null);
            }

            // The summarisation is copied even when it is null; Gson then writes the string "null"
            // under the key.
            coverResult.setVideoSummerization(result.getVideoSummerization());
            object.put("videoSummerization",
                    gson.toJson(coverResult.getVideoSummerizations()));
            object.put("resultCode", 0);

            aResult.setResult(object.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error has JSONException");
            aResult.setResult(null);
        }
        return aResult;
    }

    /**
     * Packs a score list into the JSON shape of the direct service. The same Gson string is stored
     * under both "aestheticsScore" and "aestheticsScoreList", so readers of either key find it;
     * convertVideoScoreResult reads the list key back.
     */
    public AnnotateResult convertAeScoreListResult(List<AestheticsScore> aestheticsScore) {
        AnnotateResult aResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject object = new JSONObject();
            object.put("aestheticsScore", gson.toJson(aestheticsScore));
            object.put("aestheticsScoreList", gson.toJson(aestheticsScore));
            object.put("resultCode", 0);
            aResult.setResult(object.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertAeScoreListResult json error");
            aResult.setResult(null);
        }
        return aResult;
    }

    /**
     * Same shape for a single score. convertResult prefers "aestheticsScoreList", which here holds
     * one object rather than an array, and parses it as a single AestheticsScore.
     */
    public AnnotateResult convertAeScoreResult(AestheticsScore aestheticsScore) {
        AnnotateResult aResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject object = new JSONObject();
            object.put("aestheticsScore", gson.toJson(aestheticsScore));
            object.put("aestheticsScoreList", gson.toJson(aestheticsScore));
            object.put("resultCode", 0);
            aResult.setResult(object.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error");
            aResult.setResult(null);
        }
        return aResult;
    }

    /**
     * Reads "processingStatus" and "processPercent" as integers. A missing or non-integer key
     * gives null, just like a null input.
     */
    public AEDetectVideoStatus convertDetectVideoStatusResult(JSONObject result) {
        if (null == result) {
            HiAILog.e(TAG, "convertDetectVideoStatusResult: Input JSONObject is null");
            return null;
        }
        try {
            int videoStatus = result.getInt("processingStatus");
            int videoPercent = result.getInt("processPercent");
            return new AEDetectVideoStatus(videoStatus, videoPercent);
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertDetectVideoStatusResult get json string error has JSONException");
        }
        return null;
    }

    /**
     * Inverse of convertAeResult. It returns null for a null input, for an object without any of
     * the three cover keys, or on a JSONException; otherwise each key that is present fills its
     * field.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public AEVideoResult convertVideoSummaryResult(JSONObject result) {
        if (null == result) {
            HiAILog.e(TAG, "Input JSONObject is null");
            return null;
        }
        if ((!result.has("videoStaticCover"))
                && (!result.has("videoLiveCover"))
                && (!result.has("videoSummerization"))) {
            HiAILog.e(TAG, "convertResult no AEVideoResult result ");
            return null;
        }
        Gson gson = getGson();

        String jsonString = null;
        AEVideoResult aestheticsScore = new AEVideoResult();
        try {
            if (result.has("videoStaticCover")) {
                // getLong throws JSONException if the value cannot be read as a number, and the
                // whole conversion then returns null.
                aestheticsScore.setVideoStaticCover(
                        result.getLong("videoStaticCover"));
            }

            if (result.has("videoLiveCover")) {
                jsonString = result.getString("videoLiveCover");
                AestheticVideoLiveCover liveCover =
                        gson.fromJson(jsonString, AestheticVideoLiveCover.class);
                // A "videoLiveCover" string holding JSON null makes Gson return null, and the live
                // cover is then left unset.
                if (liveCover != null) {
                    aestheticsScore.setVideoLiveCover(
                            new Pair<>(liveCover.getStartFrameTimeStamp(),
                                    liveCover.getEndFrameTimeStamp()));
                }
            }

            if (result.has("videoSummerization")) {
                jsonString = result.getString("videoSummerization");
                AestheticVideoSummerization[] summerizations =
                        gson.fromJson(jsonString,
                                AestheticVideoSummerization[].class);
                // A summarisation of JSON null returns the covers parsed so far, with no
                // summarisation list.
                if (summerizations == null) {
                    HiAILog.e(TAG, "videoSummary result is null ");
                    return aestheticsScore;
                }
                aestheticsScore.setVideoSummerization(Arrays.asList(summerizations));
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error has JSONException");
            return null;
        }
        return aestheticsScore;
    }

    /**
     * Convert JSONObject to Aesthetics Score object.
     *
     * @param result input JSONObject.
     * @return Aesthetics Score object.
     */
    public AestheticsScore convertResult(JSONObject result) {
        if (null == result) {
            HiAILog.e(TAG, "convertResult: Input JSONObject is null");
            return null;
        }

        // When both keys exist, "aestheticsScoreList" is preferred; "aestheticsScore" is only the
        // fallback.
        String nodeName = "aestheticsScoreList";
        if ((!result.has("aestheticsScoreList"))
                && (!result.has("aestheticsScore"))) {
            HiAILog.e(TAG, "convertResult no aesthetics score result ");
            return null;
        }
        if (!result.has("aestheticsScoreList")) {
            nodeName = "aestheticsScore";
        }

        Gson gson = getGson();
        String jsonString = null;
        try {
            jsonString = result.getString(nodeName);
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertResult get json string error has JSONException");
            return null;
        }
        if (null == jsonString) {
            HiAILog.d(TAG, "There is no value in the object(result)");
            return null;
        }

        // The string must hold one JSON object, because Gson is asked for a single
        // AestheticsScore, not an array.
        return gson.fromJson(jsonString, AestheticsScore.class);
    }

    /**
     * Convert JSONObject to Aesthetics Score object
     *
     * @param result JSONObject.
     * @return Aesthetics Score list object.
     */
    public List<AestheticsScore> convertVideoScoreResult(JSONObject result) {
        // Each failure returns an empty fixed-size list rather than null, so callers such as
        // detectVideoOld can iterate over the result without a check.
        if (null == result) {
            HiAILog.e(TAG, "Input JSONObject is null");
            return Arrays.asList(new AestheticsScore[0]);
        }

        if (!result.has("aestheticsScoreList")) {
            HiAILog.e(TAG, "convertResult no AestheticsScore[] result ");
            return Arrays.asList(new AestheticsScore[0]);
        }

        Gson gson = getGson();
        String jsonString = null;
        try {
            jsonString = result.getString("aestheticsScoreList");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertVideoScoreResult: get json string error has JSONException");
            return Arrays.asList(new AestheticsScore[0]);
        }
        if (null == jsonString) {
            HiAILog.d(TAG, "There is no value in the object(result)");
            return Arrays.asList(new AestheticsScore[0]);
        }

        // Unlike convertResult, this path expects a JSON array under "aestheticsScoreList".
        AestheticsScore[] aestheticsScores =
                gson.fromJson(jsonString, AestheticsScore[].class);
        return Arrays.asList(aestheticsScores);
    }

    /**
     * A null argument replaces the current settings with a fresh default instead of keeping the
     * previous configuration.
     */
    public void setAeModelConfiguration(AEModelConfiguration configuration) {
        if (null != configuration) {
            mAeModelConfiguration = configuration;
        } else {
            mAeModelConfiguration = new AEModelConfiguration();
            HiAILog.w(TAG, "setAeModelConfiguration: configuration is null, using default value");
        }
    }

    @Override
    public AeVisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Reports the current detect type, so the value follows every setPrepareState call and the
     * direct assignments in getCover and getCoverNew.
     */
    @Override
    public int getEngineType() {
        return mImageDetectType;
    }

    /**
     * Maps the detect type to an API ID. The image type and any unknown type give 656385, the
     * video score type gives 656386, and the three cover types share 656387.
     */
    @Override
    protected int getAPIID() {
        switch (mImageDetectType) {
            case 131074:
                HiAILog.d(TAG, "case1: getAPIID is 656385");
                return 656385;
            case 131092:
                HiAILog.d(TAG, "case2: getAPIID is 656386");
                return 656386;
            case 131093:
            case 131094:
            case 131095:
                HiAILog.d(TAG, "case3: getAPIID is 656387");
                return 656387;
            default:
                HiAILog.d(TAG, "case4: getAPIID is 656385");
                return 656385;
        }
    }

    /**
     * Applies the same type-to-ID mapping as getAPIID and builds exactly one PluginRequest for it.
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request;
        switch (mImageDetectType) {
            case 131092:
                request = new PluginRequest(656386);
                break;
            case 131093:
            case 131094:
            case 131095:
                request = new PluginRequest(656387);
                break;
            default:
                request = new PluginRequest(656385);
                break;
        }
        return CommonUtils.singleRequestList(1, request);
    }

    /**
     * Rejects a null or empty array, or more than ten videos, with 200 before filterVideo reads
     * any metadata. For example, 11 valid videos fail without a file being opened.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private int checkVideos(Video[] videos) {
        if (!checkVideosNotNull(videos)) {
            return 200;
        }

        if (videos.length > LENGTH_TEN) {
            HiAILog.e(TAG, "getVideoCover too many videos, larger than 10");
            return 200;
        }
        return filterVideo(videos);
    }

    /**
     * Each path, including a null one, becomes a Video, and filterVideo then rejects the null
     * path. A null array would throw here, so getCover tests for it before calling.
     */
    private int checkVideos(String[] videoPaths) {
        ArrayList<Video> videos = new ArrayList<>();
        for (int i = 0; i < videoPaths.length; i++) {
            Video video = new Video();
            video.setPath(videoPaths[i]);
            videos.add(video);
        }
        return checkVideos(videos.toArray(new Video[videos.size()]));
    }

    private boolean checkVideosNotNull(Video[] videos) {
        if (videos != null && videos.length != 0) {
            return true;
        }
        HiAILog.e(TAG, "getVideoCover no videos");
        return false;
    }

    private boolean checkVideoNotNull(Video video) {
        if (video != null && video.getPath() != null) {
            return true;
        }
        HiAILog.e(TAG, "Input frame or bitmap is null");
        return false;
    }

    /**
     * Checks the videos in order and stops at the first failure with 200. It returns 210 only when
     * every video has a path, readable metadata, a duration of 5 s to 10 min and a shorter side of
     * 144 to 2160 pixels.
     */
    public int filterVideo(Video[] videos) {
        for (Video video : videos) {
            if (!checkVideoNotNull(video)) {
                return 200;
            }
            // A new retriever is used for each video and released in the finally block, even when
            // setDataSource throws.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            long videoLength;
            String duration;
            String height;
            String width;
            try {
                mediaMetadataRetriever.setDataSource(
                        VideoUtils.getFileDescriptor(video.getPath(), getContext()));
                duration = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                height = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                width = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "filterVideo: IllegalArgumentException");
                return 200;
            } catch (IllegalStateException e) {
                HiAILog.e(TAG, "filterVideo: IllegalStateException");
                return 200;
            } finally {
                // VideoUtils.close() is called on every exit from the try, whether metadata was
                // read or not.
                VideoUtils.close();
                try {
                    // release() declares IOException on newer platforms
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    HiAILog.e(TAG, "filterVideo: release failed");
                }
            }

            HiAILog.v(TAG, "duration of the video selected, onActivityResult: " + duration);

            // Missing metadata gives null strings. Long.parseLong or Integer.parseInt then throw
            // NumberFormatException, which is reported as 200 like the other failures.
            try {
                // For example, a duration of "4500" is below 5000 and rejected, while "600000" is
                // exactly 10 min and accepted.
                videoLength = 0 + Long.parseLong(duration);
                if ((videoLength < VIDEO_LENGTH_LIMIT_MIN) || (videoLength > VIDEO_LENGTH_LIMIT_MAX)) {
                    HiAILog.e(TAG, "Invalid video length, less than 5s or larger than 10min");
                    return 200;
                }

                int videoScale;
                // The shorter side is the one checked: 720x1280 portrait gives 720 and passes,
                // while 100x200 gives 100 and fails the 144 minimum.
                if (Integer.parseInt(height) > Integer.parseInt(width)) {
                    videoScale = Integer.parseInt(width);
                } else {
                    videoScale = Integer.parseInt(height);
                }
                if (videoScale < VIDEO_WIDTH_MIN || videoScale > VIDEO_WIDTH_MAX) {
                    HiAILog.e(TAG, "Video is smaller than 144 or larger than 2160");
                    return 200;
                }
            } catch (NumberFormatException e) {
                HiAILog.e(TAG, "filterVideo: NumberFormatException");
                return 200;
            }
        }

        return 210;
    }

    /**
     * A checkFrame status of 210 selects the frame's bitmap and 211 its target bitmap. Every other
     * status goes to the callback and is returned as result-code JSON.
     */
    private JSONObject detectInner(Frame frame, IVisionCallback callback, int imageType) {
        HiAILog.d(TAG, "detectInner");

        Bitmap bitmap = null;
        int status = checkFrame(frame);
        switch (status) {
            case 210:
                bitmap = frame.getBitmap();
                break;
            case 211:
                bitmap = frame.getTargetBitmap();
                break;
            default:
                onDetectedError(status, callback);
                return assemblerResultCode(status);
        }

        return getJsonObject(frame, callback, imageType, bitmap);
    }

    /**
     * Sends the chosen bitmap to the direct service for the given type. recyclerBitmap is called
     * on every exit except the plugin reroute, which hands the frame on to detectNew.
     */
    private JSONObject getJsonObject(Frame frame, IVisionCallback callback, int ImageType,
                                     Bitmap bitmap) {
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("detectInner Can't start engine, try restart app, aesthetic status ", status, TAG);
            onDetectedError(status, callback);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(status);
        }

        if (null == service) {
            if (VisionBase.sPluginServiceFlag) {
                // detectNew builds a VisionImage from frame.getBitmap(), not from the bitmap that
                // checkFrame selected.
                return detectNew(frame);
            }
            HiAILog.e(TAG, "detectInner null == service");
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(500);
        }

        Gson gson = getGson();
        try {
            Feature feature = new Feature();
            feature.addDetectType(ImageType);
            feature.setParameters(gson.toJson(mAeModelConfiguration));
            // The bitmap is recycled only after the service call has returned.
            AnnotateResult annotateResult = service.visionDetectImage(bitmap, feature, callback);
            recyclerBitmap(frame, bitmap);
            if (annotateResult != null && annotateResult.getResult() != null) {
                return new JSONObject(annotateResult.getResult());
            }

            HiAILog.e(TAG, "detectInner detect error: result is null");
            return assemblerResultCode(101);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detectInner detect error has RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "detectInner convert json error has JSONException");
        }

        recyclerBitmap(frame, bitmap);
        onDetectedError(101, callback);
        return assemblerResultCode(101);
    }

    /**
     * Reached only when the plugin flag is set, so detectImage takes its plugin branch and never
     * comes back through detectOld. It runs synchronously (null callback) and repacks the score
     * with convertAeScoreResult.
     */
    private JSONObject detectNew(Frame frame) {
        // new function
        AestheticsScore aestheticsScore = new AestheticsScore();
        int resultCode = detectImage(VisionImage.fromBitmap(frame.getBitmap()), aestheticsScore, null);
        AnnotateResult annotateResult = null;
        if (resultCode == 0) {
            annotateResult = convertAeScoreResult(aestheticsScore);
            try {
                HiAILog.i(TAG, "detect from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "detect from plugin interface failed. json error has JSONException");
                resultCode = 101;
            }
        } else {
            HiAILog.e(TAG, "detect from plugin interface failed. result: " + resultCode);
        }
        return assemblerResultCode(resultCode);
    }

    /**
     * Bridges the int-returning image API to the JSON one. detect runs without a callback, and the
     * code inside the returned JSON decides between error reporting and copying the result.
     * Reached only when the plugin flag is clear, so getJsonObject cannot reroute back to
     * detectNew.
     */
    private int detectOld(VisionImage image, AestheticsScore score, VisionCallback<AestheticsScore> callback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject json = detect(frame, null);
        int resultCode = getResultCode(json);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("detectOld: detect from non-plugin interface failed. result: ", resultCode, TAG);
            // With a callback, the error is reported through it and the code is returned.
            if (null == callback) {
                return resultCode;
            } else {
                callback.onError(resultCode);
                return resultCode;
            }
        }

        HiAILog.i(TAG, "detectOld: detect from non-plugin interface successfully");
        // Without a callback, the four score fields are copied into the caller's object. That
        // object stays unchanged if convertResult finds no score key, yet 0 is still returned.
        if (null == callback) {
            AestheticsScore oldResult = convertResult(json);
            if (oldResult != null) {
                score.setScore(oldResult.getScore());
                score.setFrameTimeStamp(oldResult.getFrameTimeStamp());
                score.setHFSCore(oldResult.getHFSCore());
                score.setOSPScores(oldResult.getOSPScores());
            }
            return resultCode;
        }

        // With a callback, the converted score, which may be null, is delivered and 0 is returned.
        callback.onResult(convertResult(json));
        return 0;
    }

    /**
     * Video counterpart of detectOld. The JSON-returning detectVideo runs with no callback, and
     * scores are appended to the caller's list rather than replacing its contents.
     */
    private int detectVideoOld(Video video, List<AestheticsScore> score, VisionCallback<List<AestheticsScore>> callback) {
        JSONObject json = detectVideo(video, null);
        int resultCode = getResultCode(json);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("detectVideoOld: detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (null == callback) {
                return resultCode;
            } else {
                callback.onError(resultCode);
                return resultCode;
            }
        }

        HiAILog.i(TAG, "detectVideoOld: detect from non-plugin interface successfully");
        if (null == callback) {
            for (AestheticsScore videoScore : convertVideoScoreResult(json)) {
                score.add(videoScore);
            }
            return resultCode;
        }

        callback.onResult(convertVideoScoreResult(json));
        return 0;
    }

    /**
     * Runs the int-returning detectVideo synchronously and repacks the list with
     * convertAeScoreListResult. A non-zero code becomes result-code JSON.
     */
    private JSONObject detectVideoNew(Video video) {
        List<AestheticsScore> aestheticsScoreList = new ArrayList<>();
        int resultCode = detectVideo(video, aestheticsScoreList, null);
        AnnotateResult annotateResult = null;
        if (0 == resultCode) {
            annotateResult = convertAeScoreListResult(aestheticsScoreList);
            try {
                HiAILog.i(TAG, "detectVideoNew from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectVideoNew from plugin interface failed. json error has JSONException");
                resultCode = 101;
            }
        } else {
            HiAILog.e(TAG, "detectVideoNew from plugin interface failed. result: " + resultCode);
        }
        return assemblerResultCode(resultCode);
    }

    /**
     * Paths are wrapped again as Video objects for getVideoCover, which repeats the checks that
     * getCover already ran.
     */
    private int detectCoverOld(String[] videoPath, AEVideoResult aeResult, int type, VisionCallback<AEVideoResult> callback) {
        ArrayList<Video> videos = new ArrayList<>();
        for (String aPath : videoPath) {
            Video video = new Video();
            video.setPath(aPath);
            videos.add(video);
        }
        JSONObject json = getVideoCover(videos.toArray(new Video[videos.size()]), null, type);
        int resultCode = getResultCode(json);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("detectCoverOld: detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (null == callback) {
                return resultCode;
            } else {
                callback.onError(resultCode);
                return resultCode;
            }
        }

        HiAILog.i(TAG, "detectCoverOld: detect from non-plugin interface successfully");
        // When conversion returns null, only the static cover is cleared; the caller's live cover
        // and summarisation keep their earlier values.
        if (null == callback) {
            AEVideoResult oldResult = convertVideoSummaryResult(json);
            if (oldResult != null) {
                if (oldResult.getVideoStaticCover() != null) {
                    aeResult.setVideoStaticCover(oldResult.getVideoStaticCover());
                } else {
                    aeResult.setVideoStaticCover(null);
                }
                aeResult.setVideoLiveCover(oldResult.getVideoLiveCover());
                aeResult.setVideoSummerization(oldResult.getVideoSummerization());
            } else {
                aeResult.setVideoStaticCover(null);
            }
            return resultCode;
        }

        callback.onResult(convertVideoSummaryResult(json));
        return 0;
    }

    /**
     * The field is assigned directly, so the setPrepareState call inside getCover finds the type
     * unchanged and leaves mIsPrepared as it is. getCover then fills aeVideoResult synchronously.
     */
    private JSONObject getCoverNew(String[] videoPaths, int type) {
        mImageDetectType = type;
        AEVideoResult aeVideoResult = new AEVideoResult();
        int resultCode = getCover(videoPaths, aeVideoResult, type, null);
        AnnotateResult annotateResult = null;
        if (0 == resultCode) {
            annotateResult = convertAeResult(aeVideoResult);
            try {
                HiAILog.d(TAG, "getCoverNew from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "getCoverNew from plugin interface failed. json error has JSONException");
                resultCode = 101;
            }
        } else {
            HiAILog.e(TAG, "getCoverNew from plugin interface failed. result: " + resultCode);
        }
        return assemblerResultCode(resultCode);
    }

    /**
     * Get the cover of video, used for browsing video highlight cover, return JSONObject
     *
     * @param videos the video to be detected
     * @param callback callback function
     * @param detectType the getting cover type including video summerization, static cover and live cover
     * @return JSONObject_class:return the live cover collections and static cover results.
     */
    private JSONObject getVideoCover(Video[] videos, IVisionCallback callback, int detectType) {
        HiAILog.d(TAG, "getVideoCover");
        int checkStatus = checkVideos(videos);
        if (checkStatus != 210) {
            onDetectedError(checkStatus, callback);
            return assemblerResultCode(checkStatus);
        }
        // With the plugin flag set, the type becomes 131095 whatever detectType is, and
        // getCoverNew later overwrites it with detectType.
        if (VisionBase.sPluginServiceFlag) {
            setPrepareState(131095);
        }
        // get video paths
        String[] videoPaths = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            videoPaths[i] = videos[i].getPath();
        }

        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("getVideoCover Can't start engine, try restart app, status ", status, TAG);
            onDetectedError(status, callback);
            return assemblerResultCode(status);
        }
        // With service null and the plugin flag set, getCoverNew runs the int-returning getCover
        // and repacks its result through convertAeResult.
        if (null == service) {
            if (VisionBase.sPluginServiceFlag) {
                return getCoverNew(videoPaths, detectType);
            }
            HiAILog.e(TAG, "getVideoCover null == service");
            return assemblerResultCode(500);
        }

        Gson gson = getGson();
        try {
            Feature feature = new Feature();
            // detectType selects static cover, live cover or summarisation on the direct service,
            // and the model settings travel alongside as JSON.
            feature.setParameters(gson.toJson(mAeModelConfiguration));
            feature.addDetectType(detectType);
            AnnotateResult annotateResult =
                    service.visionGetVideoCover(videoPaths, feature, callback);
            if (annotateResult != null && annotateResult.getResult() != null) {
                return new JSONObject(annotateResult.getResult());
            }

            HiAILog.e(TAG, "getVideoCover detect error: result is null");
            return assemblerResultCode(101);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error has RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error has JSONException");
        }

        onDetectedError(101, callback);
        return assemblerResultCode(101);
    }

    /**
     * Builds the service callback for covers. Errors and empty replies store the code in
     * asyncAeResult and go through onFail; a reply with "ae_result" goes to onSuccess. Delivery
     * depends on whether the caller's callback is null.
     */
    private IHiAIVisionCallback getCoverCallback(boolean isAsync, AEVideoResult asyncAeResult,
                                                 VisionCallback<AEVideoResult> callback,
                                                 Lock callbackLock, Condition callbackCondition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(TAG, "getCover: onError resultCode is " + errCode);
                asyncAeResult.setResultCode(errCode);
                onFail(asyncAeResult, callback, callbackLock, callbackCondition, errCode);
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "getCover: onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "getCover: onResult cover");
                // A null bundle or a missing "ae_result" string is turned into error 101 through
                // this stub's own onError.
                if (null == result || result.getString("ae_result") == null) {
                    HiAILog.d(TAG, "getCover: BundleKey.AE_RESULT string is null!!");
                    onError(101);
                    return;
                }
                // The code is set to 0 before parsing, so a JSONException inside onSuccess still
                // leaves a success code with only some fields filled.
                asyncAeResult.setResultCode(0);
                onSuccess(result, asyncAeResult, callback, callbackLock, callbackCondition);
            }
        };
    }

    /**
     * Parses "ae_result" with the same key layout that convertVideoSummaryResult reads. It fills
     * asyncAeResult in place, then either hands the object to the caller's callback or wakes the
     * blocked thread.
     */
    private void onSuccess(Bundle result, AEVideoResult asyncAeResult,
                           VisionCallback<AEVideoResult> callback, Lock callbackLock,
                           Condition callbackCondition) {
        String dataInfo = result.getString("ae_result");
        JSONObject json = null;
        Gson gson = GsonUtil.getGson();
        try {
            json = new JSONObject(dataInfo);
            if (json.has("videoStaticCover")) {
                asyncAeResult.setVideoStaticCover(
                        json.getLong("videoStaticCover"));
            }
            if (json.has("videoLiveCover")) {
                String liveCover = json.getString("videoLiveCover");
                AestheticVideoLiveCover liveCoverPoint =
                        gson.fromJson(liveCover, AestheticVideoLiveCover.class);
                if (liveCoverPoint != null) {
                    asyncAeResult.setVideoLiveCover(new Pair<>(liveCoverPoint.getStartFrameTimeStamp(),
                            liveCoverPoint.getEndFrameTimeStamp()));
                }
            }
            if (json.has("videoSummerization")) {
                String summerization = json.getString("videoSummerization");
                AestheticVideoSummerization[] summerizations =
                        gson.fromJson(summerization, AestheticVideoSummerization[].class);
                // A JSON null for "videoSummerization" makes the Gson call return null; the list
                // is then left unset, as convertVideoSummaryResult also does.
                if (summerizations != null) {
                    asyncAeResult.setVideoSummerization(Arrays.asList(summerizations));
                }
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error has JSONException");
        }

        if (callback != null) {
            callback.onResult(asyncAeResult);
        } else {
            // Wakes the thread blocked in getVideoSummaryCode, which copies asyncAeResult into the
            // caller's result after getResult returns.
            signal(callbackLock, callbackCondition);
        }
    }

    /**
     * Builds the service callback that receives the image score result.
     */
    private IHiAIVisionCallback getDetectImageCallback(boolean isAsync,
                                                       AestheticsScore asyncAeResult,
                                                       VisionCallback<AestheticsScore> callback,
                                                       Lock callbackLock, Condition callbackCondition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(TAG, "detectImage: onError");
                // The shared field, not the per-call result object, carries the code back to
                // getImageScoreCode after the wait.
                mImageScoreResultCode = errCode;
                if (isAsync) {
                    callback.onError(errCode);
                } else {
                    signal(callbackLock, callbackCondition);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "detectImage: onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "detectImage: onResult image");
                if (null == result || result.getString("ae_result") == null) {
                    HiAILog.d(TAG, "detectImage: BundleKey.AE_RESULT string is null!!");
                    onError(101);
                    return;
                }
                mImageScoreResultCode = 0;
                String dataInfo = result.getString("ae_result");
                Gson gson = GsonUtil.getGson();
                // "ae_result" must hold a single score object. Its four fields are copied here and
                // copied again into the caller's score by getImageScoreCode.
                AestheticsScore aestheticsScore = gson.fromJson(dataInfo, AestheticsScore.class);

                asyncAeResult.setScore(aestheticsScore.getScore());
                asyncAeResult.setFrameTimeStamp(aestheticsScore.getFrameTimeStamp());
                asyncAeResult.setHFSCore(aestheticsScore.getHFSCore());
                asyncAeResult.setOSPScores(aestheticsScore.getOSPScores());

                // Only one of the two outcomes happens: a caller callback means no blocked thread
                // needs waking.
                if (isAsync) {
                    callback.onResult(asyncAeResult);
                } else {
                    signal(callbackLock, callbackCondition);
                }
            }
        };
    }

    private int getImageScoreCode(VisionImage image, AestheticsScore score,
                                  VisionCallback<AestheticsScore> callback) {

        // The bitmap comes from getTargetBitmap; its size is logged before it is placed in the
        // Bundle under "bitmap_input".
        Bitmap bitmap = getTargetBitmap(image);
        HiAILog.d(TAG, CommonUtils.newBuilderFrom("target bitmap is ").append(bitmap.getWidth())
                .append(" * ").append(bitmap.getHeight()).toString());

        boolean isAsync = null != callback;
        HiAILog.d(TAG, "detectImage, isAsync = " + isAsync);

        // A fresh lock, condition and result object for each call keep concurrent requests from
        // waking or filling each other's results.
        ReentrantLock callbackLock = new ReentrantLock();
        Condition callbackCondition = callbackLock.newCondition();
        AestheticsScore asyncAeResult = new AestheticsScore();

        IHiAIVisionCallback detectImageCallback =
                getDetectImageCallback(isAsync, asyncAeResult, callback, callbackLock, callbackCondition);
        Bundle parmMap = mVisionConfiguration.getParam();
        parmMap.putString("ae_config", getGson().toJson(mAeModelConfiguration));
        parmMap.putParcelable("bitmap_input", bitmap);

        // The lock and condition travel with the wait limit in VisionParam, the same ones the
        // callback signals when no caller callback exists.
        VisionParam visionParam = new VisionParam(callbackLock, callbackCondition, 5000, TimeUnit.MILLISECONDS);
        int resultCode = getResult(isAsync, parmMap, mVisionConfiguration.getProcessMode(), detectImageCallback, visionParam);
        HiAILog.d(TAG, "detectImage waitResultCode is " + resultCode);

        // After getResult returns 0, the code the callback stored becomes the result and the four
        // fields are copied. With score null the method returns 101, even for calls that passed a
        // callback.
        if (resultCode == 0) {
            if (null != score) {
                resultCode = mImageScoreResultCode;
                score.setScore(asyncAeResult.getScore());
                score.setFrameTimeStamp(asyncAeResult.getFrameTimeStamp());
                score.setHFSCore(asyncAeResult.getHFSCore());
                score.setOSPScores(asyncAeResult.getOSPScores());
            } else {
                HiAILog.e(TAG, "detectImage: aestheticsScore is null");
                resultCode = 101;
            }
        }
        return resultCode;
    }

    /**
     * Get the highlight cover of video, and return the video cover data.
     *
     * @param videoPath the video to be detected
     * @param aeResult get video summerization result of video cover, static cover and live cover
     * @param resultCode the getting cover type including video summerization, static cover and live cover
     * @param callback asynchronous results callback.if this param is null it will block current thread to return sync results.
     * @return detection state, if the returned value is 0, the operation is successful.
     */
    private int getVideoSummaryCode(String[] videoPath, AEVideoResult aeResult, int resultCode,
                                    VisionCallback<AEVideoResult> callback) {
        boolean isAsync = null != callback;
        HiAILog.i(TAG, "getVideoSummaryCode, isAsync = " + isAsync);

        ReentrantLock callbackLock = new ReentrantLock();
        Condition callbackCondition = callbackLock.newCondition();
        AEVideoResult asyncAeResult = new AEVideoResult();

        IHiAIVisionCallback getCoverCallback = getCoverCallback(isAsync, asyncAeResult, callback, callbackLock, callbackCondition);
        Bundle parmMap = mVisionConfiguration.getParam();
        // The requested cover type travels as "ae_type", next to every path under "video_input".
        parmMap.putInt("ae_type", resultCode);
        parmMap.putStringArray("video_input", videoPath);
        parmMap.putString("ae_config", getGson().toJson(mAeModelConfiguration));

        VisionParam visionParam = new VisionParam(callbackLock, callbackCondition, 5000, TimeUnit.SECONDS);
        int waitResultCode = getResult(isAsync, parmMap, mVisionConfiguration.getProcessMode(), getCoverCallback, visionParam);
        // The outcome is the code the cover callback stored in asyncAeResult. The fields are then
        // copied, with a missing static cover written as null explicitly.
        if (waitResultCode == 0) {
            waitResultCode = asyncAeResult.getResultCode();
            if (asyncAeResult.getVideoStaticCover() != null) {
                aeResult.setVideoStaticCover(asyncAeResult.getVideoStaticCover());
            } else {
                aeResult.setVideoStaticCover(null);
            }
            aeResult.setVideoLiveCover(asyncAeResult.getVideoLiveCover());
            aeResult.setVideoSummerization(asyncAeResult.getVideoSummerization());
        }
        return waitResultCode;
    }

    /**
     * Reports a cover error to the caller's callback when one exists. Otherwise it wakes the
     * blocked thread, which reads the code that getCoverCallback already stored in the result
     * object.
     */
    public void onFail(AEVideoResult asyncResult, VisionCallback<AEVideoResult> callback,
                       Lock callbackLock, Condition callbackCondition, int errCode) {
        HiAILog.d(TAG, "getCover: onError resultCode is " + errCode);
        if (null != callback) {
            callback.onError(errCode);
        } else {
            signal(callbackLock, callbackCondition);
        }
    }

    /**
     * Builds the service callback for video scores. It parses "ae_result" as a list and appends
     * every entry to the shared list that detectVideo copies from after a blocking wait.
     */
    private IHiAIVisionCallback getDetectVideoCallback(boolean isAsync,
                                                   List<AestheticsScore> asyncAeResult,
                                                   VisionCallback<List<AestheticsScore>> callback,
                                                   Lock callbackLock, Condition callbackCondition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(TAG, "detectVideo: onError");
                // Written before signalling, so the woken caller in detectVideo reads this code
                // instead of the -1 start value.
                mVideoScoreResultCode = errCode;
                if (isAsync) {
                    callback.onError(errCode);
                } else {
                    signal(callbackLock, callbackCondition);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "detectVideo: onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "detectVideo: onResult video");
                if (null == result || result.getString("ae_result") == null) {
                    HiAILog.d(TAG, "detectVideo: BundleKey.AE_RESULT string is null!!");
                    onError(101);
                    return;
                }
                mVideoScoreResultCode = 0;
                String dataInfo = result.getString("ae_result");

                Gson gson = GsonUtil.getGson();
                // The TypeToken keeps the generic element type, which a plain List.class would
                // lose, so Gson builds AestheticsScorePlus objects; the loop then adds each one as
                // an AestheticsScore.
                Type objectType = new TypeToken<List<AestheticsScorePlus>>() {
                }.getType();
                List<AestheticsScorePlus> aestheticsScore =
                        gson.fromJson(dataInfo, objectType);
                for (AestheticsScore score : aestheticsScore) {
                    asyncAeResult.add(score);
                }
                if (isAsync) {
                    callback.onResult(asyncAeResult);
                } else {
                    signal(callbackLock, callbackCondition);
                }
            }
        };
    }

    /**
     * Records the detect type. Only when the plugin flag is set and the type actually changes is
     * mIsPrepared cleared. For example, 131074 followed by 131092 clears it, while a second 131092
     * leaves it as it is.
     */
    private void setPrepareState(int priorityId) {
        // need prepare when detect type changes
        if (mImageDetectType != priorityId) {
            mImageDetectType = priorityId;
            if (VisionBase.sPluginServiceFlag) {
                HiAILog.d(TAG, "prepare state changed! " + priorityId);
                mIsPrepared = false;
            } else {
                HiAILog.i(TAG, "prepare state not changed! " + priorityId);
            }
        } else {
            HiAILog.i(TAG, "detectType not changed! " + priorityId);
        }
    }
}
