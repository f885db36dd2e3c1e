/*
 * Runs text recognition on images, either through a plugin service or through a direct engine
 * call, and converts engine output into Text results. The public detect(VisionImage, ...) entry
 * validates the image, then picks a path from VisionBase.sPluginServiceFlag: when the flag is
 * clear it goes through detectV1 to the deprecated detect(Frame, ...), and when it is set it calls
 * prepare and hands a parameter bundle to getResult. A Binder callback writes the result code into
 * a one-element array and, in synchronous mode, signals a condition tied to a per-call lock. Two
 * configuration objects, mVisionConfiguration and mTextConfiguration, describe the same settings;
 * every constructor and setter rebuilds one from the other. prepare has to succeed before
 * detection or tracking, because it loads the engine's size limits and supported languages that
 * the later checks rely on.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.TextConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.hiai.vision.visionkit.text.tracking.TextTrackingParam;
import com.huawei.hiai.vision.visionkit.text.tracking.TrackingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class TextDetector extends VisionBase {
    /**
     * Same value as the version that getPluginRequest passes in its extra request.
     */
    private static final int ARABIC_MIN_VERSION = 1000012200;

    private static final int DETECT_SCREEN_SHOT_MAXH = 15210;

    private static final int DETECT_SCREEN_SHOT_MAXW = 2200;

    private static final int DETECT_SCREEN_SHOT_MAX_GENERAL_H = 2560;

    private static final int DETECT_SCREEN_SHOT_MIN_GENERAL_WH = 30;

    /**
     * Same value as the 20000 ms limit that detect(VisionImage, ...) puts into its VisionParam.
     */
    private static final int MAX_DETECT_TIME = 20000;

    private static final String TAG = "TextDetector";

    private Context mContext;

    /**
     * Screenshot size limits used by checkFrame. They start at 15210 high by 2200 wide, and
     * prepare replaces them with the engine's max_height and max_width when those are non-zero.
     */
    private int maxScreenOcrHeight;

    private int maxScreenOcrWidth;

    private OcrAndTracker mOcrAndTracker;

    /**
     * mTextConfiguration and mVisionConfiguration are two forms of one setting. The constructors
     * and both setters derive one from the other, so change them only through those paths or they
     * drift apart.
     */
    private TextConfiguration mTextConfiguration;

    private VisionTextConfiguration mVisionConfiguration;

    /**
     * Language codes the engine accepts. prepare rejects the configured language with -2 when it
     * is not in this list.
     */
    private ArrayList<Integer> supportLanguageList;

    /**
     * Uses a default-built VisionTextConfiguration, so the detect type and language are whatever
     * that builder yields.
     */
    public TextDetector(Context context) {
        super(context);
        this.maxScreenOcrWidth = 2200;
        this.maxScreenOcrHeight = DETECT_SCREEN_SHOT_MAXH;
        this.mOcrAndTracker = null;
        this.mContext = context;
        this.mVisionConfiguration = new VisionTextConfiguration.Builder().build();
        this.mTextConfiguration = new TextConfiguration();
        this.supportLanguageList = new ArrayList();
        addDefaultLanguage();
    }

    public TextDetector(Context context, VisionTextConfiguration config) {
        super(context);
        this.maxScreenOcrWidth = 2200;
        this.maxScreenOcrHeight = DETECT_SCREEN_SHOT_MAXH;
        this.mOcrAndTracker = null;
        this.mContext = context;
        this.mVisionConfiguration = config;
        // The text configuration is derived from the supplied one, so both views start consistent.
        this.mTextConfiguration = VisionTextConfiguration.toTextConfiguration(config);
        this.supportLanguageList = new ArrayList();
        addDefaultLanguage();
    }

    /**
     * Fills the list with the eleven codes 0 through 10. prepare replaces them if the engine
     * reports a non-empty support_language_list, so with the defaults language 11 fails prepare.
     */
    private void addDefaultLanguage() {
        this.supportLanguageList.clear();
        this.supportLanguageList.add(Integer.valueOf(0));
        this.supportLanguageList.add(Integer.valueOf(1));
        this.supportLanguageList.add(Integer.valueOf(2));
        this.supportLanguageList.add(Integer.valueOf(3));
        this.supportLanguageList.add(Integer.valueOf(4));
        this.supportLanguageList.add(Integer.valueOf(5));
        this.supportLanguageList.add(Integer.valueOf(6));
        this.supportLanguageList.add(Integer.valueOf(7));
        this.supportLanguageList.add(Integer.valueOf(8));
        this.supportLanguageList.add(Integer.valueOf(9));
        this.supportLanguageList.add(Integer.valueOf(10));
    }

    /**
     * Pre-check of the raw bitmap size by detect type, using fixed literals rather than the limits
     * prepare can adjust. For example, type 196609 with a 2300 x 1000 image fails because the
     * width is over 2200, and type 196610 with a 20 x 500 image fails because a side is under 30.
     * Any other type always passes.
     */
    private boolean checkImage(VisionImage image) {
        int imageHeight = image.getBitmap().getHeight();
        int imageWidth = image.getBitmap().getWidth();
        switch (this.mVisionConfiguration.getDetectType()) {
            case 196609:
                if (imageWidth > 2200 || imageHeight > DETECT_SCREEN_SHOT_MAXH) {
                    return false;
                }
                return true;
            case 196610:
                if (imageWidth < 30 || imageHeight < 30) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Non-plugin path: wraps the bitmap in a Frame and runs the JSON-based detect. On failure the
     * code goes to the callback if there is one and is also returned. On success the parsed Text
     * goes either into result (sync) or to the callback (async).
     */
    private int detectV1(VisionImage image, Text result, VisionCallback<Text> visionCallBack) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        // Only reached when sPluginServiceFlag is clear, so the Frame-based detect does not route
        // back into detectV2 here.
        JSONObject sourceResult = detect(frame, (IVisionCallback) null);
        int status = getResultCode(sourceResult);
        if (status != 0) {
            CommonUtils.logHiAIStringInt("detect from non-plugin interface failed. result: ", status, TAG);
            if (visionCallBack != null) {
                visionCallBack.onError(status);
            }
            return status;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        // With no callback, the caller's result is filled in place. The caller guarantees result
        // is non-null in this case, because detect rejects a call where both are null.
        if (visionCallBack == null) {
            result.setText(convertResult(sourceResult));
            return status;
        }
        visionCallBack.onResult(convertResult(sourceResult));
        return 0;
    }

    /**
     * Plugin path for the deprecated Frame API. It runs the VisionImage detect synchronously and
     * rebuilds the JSON shape that convertResult expects: resultCode 0 plus the Text serialised
     * under common_text.
     */
    private JSONObject detectV2(Frame frame) {
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        Text result = new Text();
        int status = detect(image, result, (VisionCallback<Text>) null);
        if (status != 0) {
            return assemblerResultCode(status);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", 0);
            object.put("common_text", GsonUtil.getGson().toJson(result).toString());
            return object;
        } catch (JSONException e) {
            HiAILog.e(TAG, "detectV2 interface convert result to json object error");
            // On a JSON failure status is still 0 here, so the error object carries code 0 without
            // any common_text.
            return assemblerResultCode(status);
        }
    }

    /**
     * Builds the Binder callback for tracking. In async mode results and errors go straight to
     * visionCallBack. In sync mode the outcome is stored in resultCodeArr[0] and the waiting
     * thread is woken through condition, which must be signalled while holding callbackLock.
     */
    private IHiAIVisionCallback getTrackingCallback(final TrackingResult asyncResult, final VisionCallback<TrackingResult> visionCallBack, final Lock callbackLock, final Condition condition, final int[] resultCodeArr) {
        final boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(Bundle bundle) {
                HiAILog.d(TextDetector.TAG, "onResult");
                // The code is written before signalling, so a woken waiter never reads a stale
                // error value.
                resultCodeArr[0] = 0;
                asyncResult.setTrackingResult(TrackingResult.fromBundle(bundle));
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TextDetector.TAG, "text detector callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onError(int error) {
                HiAILog.d(TextDetector.TAG, "tracking callback onError");
                if (isAsync) {
                    visionCallBack.onError(error);
                } else {
                    resultCodeArr[0] = error;
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TextDetector.TAG, "text detector callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle bundle) {
            }
        };
    }

    /**
     * Same pattern as getTrackingCallback but for Text results. resultCodes is a one-element array
     * so the anonymous class can write a code the caller reads after getResult returns.
     */
    private IHiAIVisionCallback getVisionCallback(final Text asyncResult, final VisionCallback<Text> visionCallBack, final Lock callbackLock, final Condition condition, final int[] resultCodes) {
        final boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(Bundle bundle) {
                HiAILog.d(TextDetector.TAG, "onResult");
                resultCodes[0] = 0;
                // asyncResult is filled in both modes. In sync mode detect later copies it into
                // the caller's Text.
                asyncResult.setText(Text.fromBundle(bundle));
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TextDetector.TAG, "textDetector callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onError(int error) {
                HiAILog.d(TextDetector.TAG, "vision callback onError");
                if (isAsync) {
                    visionCallBack.onError(error);
                } else {
                    // Only the synchronous error path also records the code in the inherited
                    // syncResultCode field.
                    TextDetector.this.syncResultCode = error;
                    resultCodes[0] = error;
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TextDetector.TAG, "textDetector callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle bundle) {
            }
        };
    }

    /**
     * Creates the tracker lazily on first use and reuses it afterwards. prepare is called on every
     * tracking request.
     */
    private int prepareTracking() {
        if (this.mOcrAndTracker == null) {
            this.mOcrAndTracker = new OcrAndTracker(getContext(), this, true);
        }
        return this.mOcrAndTracker.prepare();
    }

    /**
     * Records the original image size in the request bundle, writing 0 x 0 when there is no image
     * or bitmap.
     */
    private void setWidthAndHeight(VisionImage image, Bundle bundle) {
        if (image == null || image.getBitmap() == null) {
            bundle.putInt("origin_width", 0);
            bundle.putInt("origin_height", 0);
            return;
        }
        bundle.putInt("origin_width", image.getBitmap().getWidth());
        bundle.putInt("origin_height", image.getBitmap().getHeight());
    }

    /**
     * Extends the base frame check with size limits per engine type. 210 accepts the frame's own
     * bitmap and 200 rejects it. For types 196611 and 196612 the size is only recorded and the
     * base status passes through unchanged.
     */
    @Override
    protected int checkFrame(Frame frame) {
        int status = super.checkFrame(frame);
        if (status == 200) {
            return status;
        }
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) {
            HiAILog.e(TAG, "bitmap is null");
            return 200;
        }
        int bmW = bitmap.getWidth();
        int bmH = bitmap.getHeight();
        int engineType = this.mTextConfiguration.getEngineType();
        if (engineType == 196609) {
            // Uses the limits prepare may have updated. With the defaults, a 2200 x 15210 bitmap
            // passes and a 2201-wide one is rejected.
            if (bmW > this.maxScreenOcrWidth || bmH > this.maxScreenOcrHeight) {
                HiAILog.e(TAG, CommonUtils.concatFive("bmW(", bmW, ")>DETECT_SCREEN_SHOT_MAXW || bmH(", bmH, ")>DETECT_SCREEN_SHOT_MAXH"));
                return 200;
            }
            // Screen shot frames within the size limits are used as they are
            return 210;
        } else if (engineType == 196610) {
            // This type keeps a fixed height cap of 2560 but shares the adjustable width cap.
            if (bmW > this.maxScreenOcrWidth || bmH > DETECT_SCREEN_SHOT_MAX_GENERAL_H) {
                HiAILog.e(TAG, CommonUtils.concatFive("bmW(", bmW, ")>DETECT_SCREEN_SHOT_MAXW || bmH(", bmH, ")>DETECT_SCREEN_SHOT_MAX_GENERAL_H"));
                return 200;
            }
            return 210;
        } else if (engineType == 196611 || engineType == 196612) {
            // The original dimensions go into the text configuration, which is serialised into the
            // engine request by detect.
            this.mTextConfiguration.setOriImageWidth(bmW);
            this.mTextConfiguration.setOriImageHeight(bmH);
            return status;
        }
        return status;
    }

    /**
     * Parses the common_text string of an engine JSON result into a Text with Gson. It returns
     * null for a null object, a missing key, a null string or a JSON read error.
     */
    public Text convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return (Text) Optional.empty().orElse(null);
        } else if (!jsonObject.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common text result ");
            return (Text) Optional.empty().orElse(null);
        } else {
            Gson gson = getGson();
            try {
                String objectResultString = jsonObject.getString("common_text");
                if (objectResultString != null) {
                    return (Text) gson.fromJson(objectResultString, new TypeToken<Text>() {
                    }.getType());
                }
                HiAILog.d(TAG, "There is no text in the object(result)");
                return (Text) Optional.empty().orElse(null);
            } catch (JSONException e) {
                HiAILog.e(TAG, "get json string error");
                return (Text) Optional.empty().orElse(null);
            }
        }
    }

    /**
     * Frame-based entry returning raw engine JSON. A null frame or a failing frame check returns
     * an error object. With sPluginServiceFlag set, the work is delegated to detectV2. Otherwise
     * the engine service is called directly with the serialised text configuration.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        AnnotateResult sourceResult;
        Bitmap targetBitmap;
        HiAILog.d(TAG, "Text detect");
        if (frame == null) {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }
        int checkFrameStatus = checkFrame(frame);
        // Status 211 selects the frame's target bitmap and 210 the original bitmap. Any other
        // status is returned as an error result before the engine is touched.
        if (checkFrameStatus == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (checkFrameStatus != 210) {
            return assemblerResultCode(checkFrameStatus);
        } else {
            targetBitmap = frame.getBitmap();
        }
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
            // Bitmaps are handed to recyclerBitmap on every exit of the direct service path, so
            // the bitmap must not be used after this method returns.
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(status);
        } else if (VisionBase.sPluginServiceFlag) {
            return detectV2(frame);
        } else {
            if (this.service == null) {
                HiAILog.e(TAG, "srevice == null");
                recyclerBitmap(frame, targetBitmap);
                return assemblerResultCode(500);
            }
            try {
                Feature feature = new Feature();
                feature.addDetectType(this.mTextConfiguration.getEngineType());
                Rect roi = this.mTextConfiguration.getROI();
                int tmpW = targetBitmap.getWidth();
                int tmpHeight = targetBitmap.getHeight();
                // Clamps the region of interest to the bitmap. For example, roi.right 3000 on a
                // 2000-wide bitmap becomes 2000, while roi.right 1500 stays 1500. The same applies
                // to bottom and height. The clamped rectangle is stored back into the
                // configuration before serialisation.
                if (roi != null) {
                    if (roi.right <= tmpW) {
                        tmpW = roi.right;
                    }
                    roi.right = tmpW;
                    if (roi.bottom <= tmpHeight) {
                        tmpHeight = roi.bottom;
                    }
                    roi.bottom = tmpHeight;
                    this.mTextConfiguration.setROI(roi);
                }
                feature.setParameters(getGson().toJson(this.mTextConfiguration));
                // The callback may be null here (detectV1 passes null). The returned
                // AnnotateResult holds the JSON string that is parsed below.
                sourceResult = this.service.visionDetectTexts(targetBitmap, feature, visionCallback);
                if (sourceResult != null) {
                    recyclerBitmap(frame, targetBitmap);
                    return new JSONObject(sourceResult.getResult());
                }
            } catch (RemoteException e) {
                HiAILog.e(TAG, "detect error: RemoteException");
            } catch (JSONException e) {
                HiAILog.e(TAG, "convert json error: JSONException");
            }
            // A null service result, a RemoteException or unparsable JSON all end here with code
            // 101.
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * Maps the configured detect type to the plugin API id used for availability and plugin
     * requests. For types 196611 and 196612 the id also depends on the end-cloud model value, and
     * unknown types share the 659468 id.
     */
    @Override
    protected int getAPIID() {
        switch (this.mVisionConfiguration.getDetectType()) {
            case 196609:
                return 659457;
            case 196610:
                return 659458;
            case 196611:
            case 196612:
                if (this.mVisionConfiguration.getDetectEndCloudModel() == 2) {
                    return 659487;
                }
                return 659468;
            default:
                return 659468;
        }
    }

    @Override
    public int getAvailability() {
        boolean isAvailable;
        int result = -1;
        // Without the plugin service, availability is simply the outcome of prepare.
        if (!VisionBase.sPluginServiceFlag) {
            return prepare();
        }
        // Returns -2 on lite products for this API id. Otherwise the base class decides.
        if (getAPIID() == 659457) {
            if (ProductTypeUtil.isLite()) {
                return -2;
            }
            return super.getAvailability();
        }
        IPluginService pluginService = getPluginService();
        if (pluginService == null) {
            HiAILog.e(TAG, "getAvailability, pluginService is null");
            return 521;
        }
        try {
            isAvailable = pluginService.isOpen(getAPIID());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getAvailability, RemoteException: RemoteException");
            return -1;
        }
        // A closed API is only reported as -2 when the start-component permission is also missing.
        if (!isAvailable && this.mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT") != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }
        try {
            result = pluginService.checkPluginInstalled(getPluginRequest());
            HiAILog.i(TAG, "getAvailability, result = " + result);
            // Inverted condition: success is forced to 0 only when the main plugin check failed,
            // the product is lite and the 659487 plugin is installed. In every other case result
            // is returned as reported, and it stays -1 if the first check throws.
            if (!(result == 0 || !ProductTypeUtil.isLite() || pluginService.checkPluginInstalled(Collections.singletonList(new PluginRequest(659487))) != 0)) {
                HiAILog.i(TAG, "check cloud ocr ok");
                return 0;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "check pluginInstalled RemoteException: RemoteException");
        }
        return result;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return this.mTextConfiguration.getEngineType();
    }

    /**
     * Normally requests just the current API id. For id 659468 with language 11 it instead
     * requests that id with a minimum version of 1000012200, plus plugin 659488.
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        int apiId = getAPIID();
        PluginRequest fixedRequest = new PluginRequest(apiId);
        ArrayList<PluginRequest> requestList = new ArrayList<>(1);
        if (apiId != 659468 || this.mVisionConfiguration.getLanguage() != 11) {
            requestList.add(fixedRequest);
        } else {
            requestList.add(new PluginRequest(apiId, 1000012200));
            requestList.add(new PluginRequest(659488));
        }
        return requestList;
    }

    public ArrayList<Integer> getSupportLanguageList() {
        return this.supportLanguageList;
    }

    /**
     * Runs the base preparation, then reads the engine ability bundle to update the size limits
     * and language list. Finally it checks that the configured language is supported, returning
     * 200 if there is no configuration and -2 if the language is missing from the list.
     */
    @Override
    public int prepare() {
        int prepareresult = super.prepare();
        if (prepareresult != 0) {
            return prepareresult;
        }
        if (this.mAbility != null) {
            int height = this.mAbility.getInt("max_height");
            int width = this.mAbility.getInt("max_width");
            // A missing or zero ability value keeps the current limit rather than disabling the
            // check.
            if (width == 0) {
                width = this.maxScreenOcrWidth;
            }
            this.maxScreenOcrWidth = width;
            if (height == 0) {
                height = this.maxScreenOcrHeight;
            }
            this.maxScreenOcrHeight = height;
            // An empty or missing list from the engine leaves the current list in place.
            if (!(this.mAbility.getIntegerArrayList("support_language_list") == null || this.mAbility.getIntegerArrayList("support_language_list").size() <= 0)) {
                this.supportLanguageList.clear();
                this.supportLanguageList.addAll(this.mAbility.getIntegerArrayList("support_language_list"));
            }
        }
        if (this.mVisionConfiguration == null) {
            return 200;
        }
        int language = this.mVisionConfiguration.getLanguage();
        if (this.supportLanguageList == null || !this.supportLanguageList.contains(Integer.valueOf(language))) {
            return -2;
        }
        return prepareresult;
    }

    /**
     * Returns 0 without work if tracking was never prepared. Otherwise the existing tracker is
     * released, and the next track call reuses it through prepareTracking.
     */
    public int releaseTracking() {
        if (this.mOcrAndTracker == null) {
            return 0;
        }
        HiAILog.d(TAG, "releasing ocr tracker");
        return this.mOcrAndTracker.release(null, null, null);
    }

    /**
     * A null argument is ignored and both configurations stay as they were.
     */
    public void setTextConfiguration(TextConfiguration textConfiguration) {
        if (textConfiguration == null) {
            HiAILog.e(TAG, "setTextConfiguration textConfiguration == null");
            return;
        }
        this.mTextConfiguration = textConfiguration;
        this.mVisionConfiguration = VisionTextConfiguration.fromTextConfiguration(this.mTextConfiguration);
    }

    /**
     * Replaces the vision configuration and derives the text configuration from it, keeping the
     * two aligned.
     */
    public void setVisionConfiguration(VisionTextConfiguration configuration) {
        this.mVisionConfiguration = configuration;
        this.mTextConfiguration = VisionTextConfiguration.toTextConfiguration(this.mVisionConfiguration);
    }

    /**
     * Synchronous-only tracking. Passing a callback is rejected with -2, which is also reported to
     * that callback. The steps run in a fixed order: check the image, prepare the engine, prepare
     * the tracker, then track.
     */
    public int track(VisionImage frame, TextTrackingParam param, TrackingResult result, VisionCallback<TrackingResult> visionCallBack) {
        HiAILog.d(TAG, "detect text in plugin, V2");
        if (visionCallBack != null) {
            HiAILog.e(TAG, "async mode not supported!");
            visionCallBack.onError(-2);
            return -2;
        }
        if (result == null) {
            HiAILog.e(TAG, "illegal TrackingResult input");
            return 200;
        }
        int imageStatus = checkVisionImage(frame, false);
        if (imageStatus != 210) {
            return imageStatus;
        }
        int prepareStatus = prepare();
        if (prepareStatus != 0) {
            CommonUtils.logHiAIStringInt("Can't prepare text detect engine, try restart app, status ", prepareStatus, TAG);
            return prepareStatus;
        }
        int trackingStatus = prepareTracking();
        if (trackingStatus != 0) {
            CommonUtils.logHiAIStringInt("Can't prepare tracking, try restart app, status ", trackingStatus, TAG);
            return trackingStatus;
        }
        TrackingResult rs = new TrackingResult();
        // Tracking writes into a fresh TrackingResult, and the caller's object is only updated
        // when the status is 0.
        int trackStatus = this.mOcrAndTracker.trackText(frame, rs, param, null);
        if (trackStatus == 0) {
            result.setTrackingResult(rs);
        }
        return trackStatus;
    }

    /**
     * Main detection entry. Without a callback it blocks and fills result. With a callback,
     * results arrive through visionCallBack. Failed checks are reported both through the callback
     * and as the return value.
     */
    public int detect(VisionImage image, Text result, VisionCallback<Text> visionCallBack) {
        HiAILog.d(TAG, "detect text in plugin");
        // At least one output target is required, or the call ends with 200.
        if (result == null && visionCallBack == null) {
            return 200;
        }
        int[] resultCodes = new int[1];
        Text asyncResult = new Text();
        // Each call creates its own lock and condition, so concurrent calls do not share wake-ups.
        ReentrantLock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        IHiAIVisionCallback callback = getVisionCallback(asyncResult, visionCallBack, callbackLock, condition, resultCodes);
        try {
            int status = checkVisionImage(image);
            if (status != 210) {
                callback.onError(status);
                return status;
            } else if (!checkImage(image) || this.mVisionConfiguration == null) {
                callback.onError(200);
                return 200;
            } else if (!VisionBase.sPluginServiceFlag) {
                return detectV1(image, result, visionCallBack);
            } else {
                int prepareStatus = prepare();
                if (prepareStatus != 0) {
                    HiAILog.e(TAG, "text detect can't start engine, try restart app, status " + prepareStatus);
                    callback.onError(prepareStatus);
                    return prepareStatus;
                }
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        Bundle paramsBundle = this.mVisionConfiguration.getParam();
        setWidthAndHeight(image, paramsBundle);
        // Process mode 1 sends the target bitmap derived from the image. Any other mode sends the
        // original bitmap.
        Bitmap inputBitmap = this.mVisionConfiguration.getProcessMode() == 1 ? getTargetBitmap(image) : image.getBitmap();
        paramsBundle.putParcelable("bitmap_input", inputBitmap);
        HiAILog.d(TAG, "target bitmap is " + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        // The lock, condition and 20000 ms limit travel to getResult together with the async flag
        // and the callback.
        VisionParam param = new VisionParam(callbackLock, condition, 20000, TimeUnit.MILLISECONDS);
        int requestResult = getResult(visionCallBack != null, paramsBundle, this.mVisionConfiguration.getProcessMode(), callback, param);
        if (requestResult != 0) {
            return requestResult;
        }
        // A request that succeeded may still carry an error code written by the callback's
        // onError.
        if (resultCodes[0] != 0) {
            return resultCodes[0];
        }
        // In async mode result may be null, which yields 200 here even though delivery goes
        // through the callback.
        if (result == null) {
            return 200;
        }
        result.setText(asyncResult);
        return requestResult;
    }
}
