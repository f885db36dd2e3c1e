/*
 * Runs up to four image analyses (label, faces, common_text, aestheticsScore) on one Frame and
 * merges their JSON results into a single object. The deprecated detect checks the frame and the
 * configuration set through setMultiDetectConfiguration. It then turns the configured task names
 * into detect type codes through FEATURE_MAP. With sPluginServiceFlag set it runs detectNew, where
 * each per-type method prepares, runs and releases its own sub-detector and puts in a placeholder
 * carrying the error code when a step fails; otherwise the bitmap goes to the remote service in
 * one call. convertResult later turns one keyed entry of the merged result back into a typed
 * object by reflection.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IResultConverter;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.MultiDetectConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDetector extends VisionBase implements IResultConverter {
    /**
     * Maps configured task names to the detect type codes put into the Feature; the codes must
     * stay equal to the case labels in detectNew, which maps them back to the same names.
     */
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(4) {
        {
            put("label", 131073);
            put("faces", 65537);
            put("common_text", 196609);
            put("aestheticsScore", 131074);
        }
    };
    /**
     * Checked in checkFrame through getPicelLimit: 2560 x 2560 = 6553600 is exactly at the limit
     * and passes, while 2561 x 2560 = 6556160 is rejected.
     */
    private static final int PICEL_LIMIT_MULTI = 6553600;
    private static final String TAG = "MultiDetector";
    private static int DEFAULT_LABEL_CATEGORY = -2;
    private static final int FEATURE_MAP_SIZE = 4;
    private LabelDetector mLabelDetector;
    private FaceDetector mFaceDetector;
    private TextDetector mTextDetector;
    private AestheticsScoreDetector mAestheticsScoreDetector;
    /**
     * Stays null until setMultiDetectConfiguration is called, and detect returns code 200 while it
     * is null.
     */
    private MultiDetectConfiguration mConfig;

    /**
     * The four sub-detectors are created once with the same context and reused by every detection;
     * each is prepared and released around a single run in the detectX methods.
     */
    public MultiDetector(Context context) {
        super(context);
        mFaceDetector = new FaceDetector(context);
        mAestheticsScoreDetector = new AestheticsScoreDetector(context);
        mLabelDetector = new LabelDetector(context);
        mTextDetector = new TextDetector(context);
    }

    /**
     * Builds a json string holding the given result code and an empty result for the given api.
     *
     * @param resultCode result code to report
     * @param apiName result key of the detector
     * @return constructed json string, or an empty string if building failed
     */
    private String assembleNoneSuccessResult(int resultCode, String apiName) {
        // Returned unchanged when building fails, and detectNew skips empty results, so a failure
        // here drops the type from the merged output.
        String mulitipleResult = "";
        try {
            JSONObject mulitipleResultJson = new JSONObject();
            mulitipleResultJson.put("resultCode", resultCode);
            // Each known api name gets an empty result of the usual shape: label, common_text and
            // aestheticsScore are stored as JSON text strings, faces as an empty JSONArray, and an
            // unknown name leaves only resultCode.
            switch (apiName) {
                case "aestheticsScore":
                    AestheticsScore aestheticsScore = new AestheticsScore();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("score", aestheticsScore.getScore());
                    mulitipleResultJson.put(apiName, jsonObject.toString());
                    mulitipleResultJson.put("aestheticsScoreList", GsonUtil.getGson().toJson(aestheticsScore));
                    break;
                case "faces":
                    List<Object> faces = new ArrayList<>();
                    mulitipleResultJson.put("faces",
                            new JSONArray(GsonUtil.getGson().toJson(faces)));
                    break;
                case "label":
                    Label label = new Label();
                    label.setCategory(DEFAULT_LABEL_CATEGORY);
                    label.setLabelContent(new ArrayList<>());
                    mulitipleResultJson.put("label", GsonUtil.getGson().toJson(label));
                    break;
                case "common_text":
                    mulitipleResultJson.put(apiName, GsonUtil.getGson().toJson(new Text()));
                    break;
                default:
                    break;
            }
            mulitipleResult = mulitipleResultJson.toString();
        } catch (JSONException e) {
            CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("convert json error: "), TAG);
        }
        return mulitipleResult;
    }

    /**
     * Detects aestheticsScore with the specified image.
     *
     * @param frame multi frame
     * @param callback Callback
     * @param apiName result key of the aesthetics score detector
     * @return Result for AestheticsScore detection
     */
    private String detectAestheticsScore(Frame frame, IVisionCallback callback, String apiName) {
        // Availability is checked before prepare; -2 is passed through unchanged while any other
        // nonzero value is reported as 601.
        int availability = mAestheticsScoreDetector.getAvailability();
        if (availability != 0) {
            if (availability == -2) {
                return assembleNoneSuccessResult(availability, apiName);
            } else {
                return assembleNoneSuccessResult(601, apiName);
            }
        }
        // prepare, detect and release run in this order on each call, and release is reached only
        // when prepare returned 0; a failed prepare puts its own code into the placeholder.
        int prepareResult = mAestheticsScoreDetector.prepare();
        if (prepareResult == 0) {
            JSONObject aestheticsScoreResult = mAestheticsScoreDetector.detect(frame, callback);
            mAestheticsScoreDetector.release();
            return getAssembleNoneSuccessResult(aestheticsScoreResult, apiName);
        } else {
            return assembleNoneSuccessResult(prepareResult, apiName);
        }
    }

    /**
     * Detects faces with the specified image.
     *
     * @param frame multi frame
     * @param callback Callback
     * @param apiName result key of the face detector
     * @return Result for faces detection
     */
    private String detectFace(Frame frame, IVisionCallback callback, String apiName) {
        // Face and label detection go straight to prepare, without the availability check done for
        // text and aesthetics score.
        int prepareResult = mFaceDetector.prepare();
        if (prepareResult == 0) {
            JSONObject faceResult = mFaceDetector.detect(frame, callback);
            mFaceDetector.release();
            return getAssembleNoneSuccessResult(faceResult, apiName);
        } else {
            return assembleNoneSuccessResult(prepareResult, apiName);
        }
    }

    /**
     * Detects label with the specified image.
     *
     * @param frame multi frame
     * @param callback Callback
     * @param apiName result key of the label detector
     * @return Result for label detection
     */
    private String detectLabel(Frame frame, IVisionCallback callback, String apiName) {
        int prepareResult = mLabelDetector.prepare();
        if (prepareResult == 0) {
            JSONObject labelResult = mLabelDetector.detect(frame, callback);
            mLabelDetector.release();
            HiAILog.d(TAG, "multiResult detectLabel = " + labelResult.toString());
            return getAssembleNoneSuccessResult(labelResult, apiName);
        } else {
            return assembleNoneSuccessResult(prepareResult, apiName);
        }
    }

    /**
     * Detects text with the specified image.
     *
     * @param frame multi frame
     * @param callback Callback
     * @param apiName result key of the text detector
     * @return Result for text detection
     */
    private String detectText(Frame frame, IVisionCallback callback, String apiName) {
        int availability = mTextDetector.getAvailability();
        if (availability != 0) {
            if (availability == -2) {
                return assembleNoneSuccessResult(availability, apiName);
            } else {
                return assembleNoneSuccessResult(601, apiName);
            }
        }
        int prepareResult = mTextDetector.prepare();
        if (prepareResult == 0) {
            JSONObject textResult = mTextDetector.detect(frame, callback);
            mTextDetector.release();
            return getAssembleNoneSuccessResult(textResult, apiName);
        } else {
            return assembleNoneSuccessResult(prepareResult, apiName);
        }
    }

    /**
     * Returns assembleNoneSuccessResult when result not success
     */
    private String getAssembleNoneSuccessResult(JSONObject faceResult, String apiName) {
        try {
            // A missing or non-numeric resultCode makes getInt throw, which becomes a placeholder
            // with -1; for example {"resultCode":5} becomes the placeholder for apiName with code
            // 5, while a result with code 0 is returned whole as text.
            int resultCodeTemp = faceResult.getInt("resultCode");
            if (resultCodeTemp != 0) {
                return assembleNoneSuccessResult(resultCodeTemp, apiName);
            }
        } catch (JSONException e) {
            CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("get json string error"), TAG);
            return assembleNoneSuccessResult(-1, apiName);
        }
        return faceResult.toString();
    }

    /**
     * Returns false as soon as one input source is usable, a non-empty file path or a bitmap with
     * a nonzero byte count; a frame with neither counts as empty.
     */
    private boolean isInputNull(Frame frame) {
        if (frame == null) {
            return true;
        }
        if (!TextUtils.isEmpty(frame.getFilePath())) {
            return false;
        }
        if (frame.getBitmap() != null && frame.getBitmap().getByteCount() != 0) {
            return false;
        }
        return true;
    }

    @Override
    protected int checkFrame(Frame frame) {
        // Only the base result 210 goes on to the size check; every other base result is reported
        // as 200 rather than passed on.
        int superCheckResult = super.checkFrame(frame);
        if (superCheckResult == 210) {
            Bitmap bitmap = frame.getBitmap();
            // An image over getPicelLimit pixels returns 200, while one at or under it keeps 210,
            // which detect treats as success.
            int bitmapPiece = bitmap.getWidth() * bitmap.getHeight();
            if (bitmapPiece > getPicelLimit()) {
                HiAILog.e(TAG, CommonUtils.newBuilderFrom("Image is too large than ").append(getPicelLimit())
                        .toString());
                return 200;
            }
            return superCheckResult;
        } else {
            return 200;
        }
    }

    @Override
    public <T> T convertResult(JSONObject result, String apiName) {
        try {
            String resultStr = result.getString(apiName);
            HiAILog.d(TAG, "result : " + resultStr);
            if (resultStr != null) {
                JSONObject jsonObject = new JSONObject(resultStr);
                // The class comes from API_CLZ_MAP by api name; an instance is built through its
                // declared Context constructor and its declared convertResult(JSONObject) is
                // invoked. Any parsing or reflection failure is logged and yields null.
                Object detector = API_CLZ_MAP.get(apiName).getDeclaredConstructor(
                        Context.class).newInstance(getContext());
                return (T) API_CLZ_MAP.get(apiName).getDeclaredMethod(
                        "convertResult", JSONObject.class).invoke(detector, jsonObject);
            } else {
                HiAILog.w(TAG, apiName + " result is null");
                return null;
            }
        } catch (JSONException | InstantiationException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("get json string error: ").append(e.getMessage()).toString());
            return null;
        }
    }

    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "detect");
        // Checks run in a fixed order: configuration and input presence, then checkFrame, then
        // prepare; each failure returns only a result code object.
        if (mConfig == null || isInputNull(frame)) {
            return assemblerResultCode(200);
        }
        int checkResult = checkFrame(frame);
        if (checkResult != 210) {
            return assemblerResultCode(checkResult);
        }
        // prepare
        int prepareResult = prepare();
        if (prepareResult != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
            return assemblerResultCode(prepareResult);
        }
        try {
            // detect
            Feature feature = new Feature();
            HiAILog.d(TAG, mConfig.getTaskList().toString());
            // Each task name is translated through FEATURE_MAP, so task names must be keys of that
            // map.
            for (String task : mConfig.getTaskList()) {
                feature.addDetectType(FEATURE_MAP.get(task));
            }
            feature.setParameters(getGson().toJson(mConfig));
            // In plugin mode the sub-detectors run one after another through detectNew, and the
            // merged text is parsed back into a JSONObject.
            if (sPluginServiceFlag) {
                String resultValue = detectNew(feature, frame, callback);
                return new JSONObject(resultValue);
            }
            // Otherwise only the frame's bitmap and the feature go to the service; a null result
            // or null result text, like the remote and JSON errors caught below, ends in code 101.
            AnnotateResult result = service.visionMultiDetect(frame.getBitmap(), feature, callback);
            if (result == null || result.getResult() == null) {
                HiAILog.e(TAG, "get null result from service");
                return assemblerResultCode(101);
            }
            return new JSONObject(result.getResult());
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("MultiDetect error: "), TAG);
        } catch (JSONException e) {
            CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("convert json error: "), TAG);
        }
        return assemblerResultCode(101);
    }

    /**
     * Runs each requested detector locally and joins their results into one json object string.
     *
     * @param feature requested detect types
     * @param frame multi frame
     * @param callback Callback
     * @return json result
     */
    public String detectNew(Feature feature, Frame frame, IVisionCallback callback) {
        List<Integer> detectTypes = feature.getDetectTypes();
        String resultValue = null;
        // The merged object is built as text: the opening brace here, one "name":value entry per
        // type, and the closing brace written with the entry at the last index.
        StringBuffer multiResult = new StringBuffer();
        String apiName = null;
        multiResult.append("{");
        for (int i = 0; i < detectTypes.size(); i++) {
            // The codes are the FEATURE_MAP values; an unknown code sets name and value to null so
            // nothing is appended for it.
            switch (detectTypes.get(i)) {
                // label
                case 131073:
                    apiName = "label";
                    resultValue = detectLabel(frame, callback, apiName);
                    HiAILog.d(TAG, "multiResult detectLabel resultValue = " + resultValue);
                    break;
                // face
                case 65537:
                    apiName = "faces";
                    resultValue = detectFace(frame, callback, apiName);
                    HiAILog.d(TAG, "multiResult detectFace resultValue = " + resultValue);
                    break;
                // text
                case 196609:
                    apiName = "common_text";
                    resultValue = detectText(frame, callback, apiName);
                    HiAILog.d(TAG, "multiResult detectText resultValue = " + resultValue);
                    break;
                // aestheticsScore
                case 131074:
                    apiName = "aestheticsScore";
                    resultValue = detectAestheticsScore(frame, callback, apiName);
                    HiAILog.d(TAG, "multiResult detectAestheticsScore resultValue = " + resultValue);
                    break;
                default:
                    apiName = null;
                    resultValue = null;
                    break;
            }
            String comma = "\"%s\":%s,";
            String braces = "\"%s\":%s}";
            // For types [131073, 65537] the output is {"label":<label result>,"faces":<face
            // result>}, the first entry using the comma form and the last the brace form.
            String type = (i == detectTypes.size() - 1 ? braces : comma);
            // Values are inserted as raw JSON text without quoting, so each must itself be valid
            // JSON.
            if (apiName != null && resultValue != null && resultValue.length() > 0) {
                multiResult.append(String.format(Locale.ROOT, type, apiName, resultValue));
            }
        }
        String multiResultStr = multiResult.toString();
        HiAILog.d(TAG, "multiResult = " + multiResultStr);
        return multiResultStr;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return new ArrayList<>(1);
    }

    @Override
    public int prepare() {
        // In plugin mode the per-type methods prepare and release each sub-detector themselves, so
        // the base prepare is skipped and 0 is reported.
        if (sPluginServiceFlag) {
            return 0;
        } else {
            return super.prepare();
        }
    }

    @Override
    public int release() {
        if (sPluginServiceFlag) {
            return 0;
        } else {
            return super.release();
        }
    }

    @Override
    public int getAvailability() {
        // Always 0; text and aesthetics score availability is checked per type inside detectNew
        // instead.
        return 0;
    }

    /**
     * Must be called before detect; the configuration supplies the task list and the parameters
     * sent with the feature.
     */
    public void setMultiDetectConfiguration(MultiDetectConfiguration multiDetectConfiguration) {
        this.mConfig = multiDetectConfiguration;
    }

    @Override
    public int getEngineType() {
        return 131075;
    }

    @Override
    protected int getPicelLimit() {
        return PICEL_LIMIT_MULTI;
    }
}
