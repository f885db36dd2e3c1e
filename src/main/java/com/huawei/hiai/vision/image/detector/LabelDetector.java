/*
 * Runs image label detection and video theme detection against a vision service, offering a
 * deprecated JSON-returning API (detect(Frame, ...) and detectVideoTheme(Video, IVisionCallback))
 * and a typed API that fills a Label or calls a VisionCallback. The inherited sPluginServiceFlag
 * decides the route. Without it, the typed methods fall back to the JSON methods through detectOld
 * and detectVideoThemeOld; with it, the JSON methods forward to the typed methods through
 * detectNew and detectVideoThemeNew, so the two never call each other in a loop. The plugin route
 * packs its inputs into the VisionLabelConfiguration param bundle and waits on a per-call lock and
 * condition that the callback from createVisionCallback signals. mPath remembers the last video
 * submitted so that stopDetect() can cancel it.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.LabelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisionLabelConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelDetector extends VisionBase {
    /**
     * Values of VisionLabelConfiguration.getDetectType() that getAPIID tells apart: 1 and 2 map to
     * their own API ids, and any other value, 0 included, falls to the default id.
     */
    private static final int DETECT_LABEL_280_CLASS = 0;
    private static final int DETECT_LABEL_OBJECT = 1;
    private static final int DETECT_VIDEO_THEME = 2;
    /**
     * Minimum engine version sent with the plugin request only when getAPIID() is 656425; other
     * API ids are requested without one.
     */
    private static final int ENGINE_VERSION = 1000006200;
    /**
     * Lower bound in pixels on both bitmap sides; checkImage applies the same value 12 as a
     * literal.
     */
    private static final int IMAGE_MIN_HEIGHT = 12;
    private static final int IMAGE_MIN_WIDTH = 12;
    private static final String TAG = "LabelDetector";
    /**
     * In seconds; getWaitResultCodeVideo uses the same 300 as its wait limit.
     */
    private static final int VIDEO_THEME_MAX_DETECT_TIME = 300;
    /**
     * Path of the last video sent for theme detection; stopDetect() without arguments cancels this
     * path and returns false while it is still null.
     */
    private String mPath = null;
    /**
     * Settings for the non-plugin service route, serialised with Gson into each Feature; under the
     * plugin flag it stays null until setLabelConfiguration is called.
     */
    private LabelConfiguration mLabelConfiguration;
    /**
     * Settings and param bundle for the plugin route; it also supplies the detect type and the
     * process mode.
     */
    private VisionLabelConfiguration mVisionConfiguration;

    /**
     * Uses a default-built VisionLabelConfiguration; a LabelConfiguration is created only when the
     * plugin flag is off, so under the flag mLabelConfiguration stays null and getAPIID takes its
     * first branch.
     */
    public LabelDetector(Context context) {
        super(context);
        this.mVisionConfiguration = new VisionLabelConfiguration.Builder().build();
        if (!sPluginServiceFlag) {
            this.mLabelConfiguration = new LabelConfiguration();
        }
    }

    /**
     * Same as the default constructor but keeps the given configuration as is; a null argument is
     * not replaced here, and detectVideoTheme(Video, Label, ...) then returns 200.
     */
    public LabelDetector(Context context, VisionLabelConfiguration visionLabelConfiguration) {
        super(context);
        this.mVisionConfiguration = visionLabelConfiguration;
        if (!sPluginServiceFlag) {
            this.mLabelConfiguration = new LabelConfiguration();
        }
    }

    /**
     * Returns the bitmap itself when it is already ARGB_8888, otherwise a mutable ARGB_8888 copy;
     * an RGB_565 input therefore yields a new bitmap and leaves the input as it was.
     */
    private Bitmap bitmapConversion(Bitmap bitmap) {
        return !Bitmap.Config.ARGB_8888.equals(bitmap.getConfig()) ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
    }

    /**
     * Non-plugin path of the typed image API: wraps the bitmap in a Frame and runs the deprecated
     * JSON detect without a callback. With a callback, the whole result JSON text is parsed as a
     * Label and the label argument is left unfilled. Without one, convertResult reads the nested
     * "label" string and its fields are copied into label.
     */
    private int detectOld(VisionImage visionImage, Label label, VisionCallback<Label> visionCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject result = detect(frame, (IVisionCallback) null);
        int resultCode = getResultCode(result);
        Label labelConvertResult = new Label();
        // Any non-zero code goes to onError when a callback exists and is also returned.
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("label detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (visionCallback != null) {
                visionCallback.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "label detect from non-plugin interface successfully");
        if (visionCallback != null) {
            visionCallback.onResult(getGson().fromJson(result.toString(), Label.class));
            return 0;
        }
        labelConvertResult = convertResult(result);
        if (labelConvertResult != null) {
            // Label content is copied only when present, so an existing value survives; rects,
            // probability and category are overwritten even with null.
            if (labelConvertResult.getLabelContent() != null) {
                label.setLabelContent(labelConvertResult.getLabelContent());
            }
            label.setObjectRects(labelConvertResult.getObjectRects());
            label.setCategoryProbability(labelConvertResult.getCategoryProbability());
            label.setCategory(labelConvertResult.getCategory());
        }
        return resultCode;
    }

    /**
     * Plugin-route body of the deprecated detect(Frame, ...): runs the typed detect on the frame's
     * original bitmap and rebuilds the JSON shape of that API, a resultCode of 0 plus the label
     * serialised as a JSON string.
     */
    private JSONObject detectNew(Frame frame) {
        Label label = new Label();
        int resultCode = detect(VisionImage.fromBitmap(frame.getBitmap()), label, null);
        if (resultCode != 0) {
            // A failure returns only the assembled result code, with no "label" key.
            return assemblerResultCode(resultCode);
        }
        JSONObject result = new JSONObject();
        try {
            Gson gson = getGson();
            result.put("resultCode", resultCode);
            result.put("label", gson.toJson(label).toString());
            return result;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "label convert json error");
            // 101 is the generic failure code here for conversion errors, as it is for service
            // errors elsewhere in this class.
            return assemblerResultCode(101);
        }
    }

    /**
     * Video counterpart of detectOld, with the same callback and copying rules, built on the
     * deprecated detectVideoTheme.
     */
    private int detectVideoThemeOld(Video video, Label label, VisionCallback<Label> visionCallback) {
        JSONObject result = detectVideoTheme(video, (IVisionCallback) null);
        int resultCode = getResultCode(result);
        Label labelConvertResult = new Label();
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("label detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (visionCallback != null) {
                visionCallback.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "label detect from non-plugin interface successfully");
        if (visionCallback != null) {
            visionCallback.onResult(getGson().fromJson(result.toString(), Label.class));
            return 0;
        }
        labelConvertResult = convertResult(result);
        if (labelConvertResult != null) {
            if (labelConvertResult.getLabelContent() != null) {
                label.setLabelContent(labelConvertResult.getLabelContent());
            }
            label.setObjectRects(labelConvertResult.getObjectRects());
            label.setCategoryProbability(labelConvertResult.getCategoryProbability());
            label.setCategory(labelConvertResult.getCategory());
        }
        return resultCode;
    }

    /**
     * Video counterpart of detectNew; runs the typed detectVideoTheme and wraps its Label as JSON.
     */
    private JSONObject detectVideoThemeNew(Video video) {
        Label label = new Label();
        int resultCode = detectVideoTheme(video, label, null);
        if (resultCode != 0) {
            return assemblerResultCode(resultCode);
        }
        JSONObject result = new JSONObject();
        try {
            Gson gson = getGson();
            result.put("resultCode", resultCode);
            result.put("label", gson.toJson(label).toString());
            return result;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "label convert json error");
            return assemblerResultCode(101);
        }
    }

    // Copies the engine result into the given label; wakes the waiting caller when no callback is set.
    private IHiAIVisionCallback createVisionCallback(Lock lock, Condition condition, Label label, VisionCallback<Label> visionCallback, int[] resultCodes) {
        // Each call builds a new binder stub bound to this call's lock, condition, result label
        // and one-element code array, so each detection gets its own result slots.
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(LabelDetector.TAG, "label onError");
                // The code is stored before signalling so the waiting thread reads it once it
                // wakes; in async mode the caller hears only through onError and nothing is
                // signalled.
                resultCodes[0] = errorCode;
                if (visionCallback != null) {
                    visionCallback.onError(errorCode);
                } else {
                    LabelDetector.this.signal(lock, condition);
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(LabelDetector.TAG, "label onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(LabelDetector.TAG, "label onResult");
                // decodedLabel is decoded from the bundle's "label" string and copied into the captured
                // label. In the async case that captured label is what goes to
                // visionCallback.onResult.
                Label decodedLabel = LabelDetector.this.getGson().fromJson(bundle.getString("label"), Label.class);
                LabelDetector.this.detectEngineStartResult(label, decodedLabel);
                // Zero marks success for the synchronous caller, replacing the initial 101.
                resultCodes[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(label);
                } else {
                    LabelDetector.this.signal(lock, condition);
                }
            }
        };
    }

    /**
     * Accepts only a non-null, unrecycled bitmap whose height and width are both at least 12; for
     * example 12x12 passes while 12x11 fails.
     */
    private boolean checkImage(VisionImage visionImage) {
        boolean isValid = false;
        if (visionImage != null && visionImage.getBitmap() != null && !visionImage.getBitmap().isRecycled()) {
            int height = visionImage.getBitmap().getHeight();
            int width = visionImage.getBitmap().getWidth();
            if (height >= 12 && width >= 12) {
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    protected int getAPIID() {
        // Takes the configuration-driven branch when the plugin flag is off or no
        // LabelConfiguration exists; only with the flag on and setLabelConfiguration called does
        // the engine type decide.
        if (!sPluginServiceFlag || this.mLabelConfiguration == null) {
            HiAILog.d(TAG, "label plugin with new interface is detected !");
            int detectType = this.mVisionConfiguration.getDetectType();
            // Detect type 1 gives 656425, 2 gives 656417, any other value 656415.
            if (detectType != 1) {
                return detectType != 2 ? 656415 : 656417;
            }
            return 656425;
        }
        HiAILog.d(TAG, "label plugin with old interface is detected !");
        int engineType = getEngineType();
        // The same three ids keyed by engine type: 131091 gives 656425, 327692 (the type sent for
        // video theme detection) gives 656417, and anything else, including the 131073 default,
        // gives 656415.
        if (engineType != 131091) {
            return engineType != 327692 ? 656415 : 656417;
        }
        return 656425;
    }

    @Override
    public int getAvailability() {
        // For API id 656425 on a lite product, availability is reported as 0 without asking the
        // base class; all other cases defer to super.
        if (getAPIID() == 656425) {
            if (ProductTypeUtil.isLite()) {
                HiAILog.d(TAG, "use labelobjectdetect clould engine");
                return 0;
            }
            int availability = super.getAvailability();
            HiAILog.d(TAG, "get labelObject Engine Availability = " + availability);
            return availability;
        }
        return super.getAvailability();
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        // Hands the plugin-route configuration to the base class; this is null if a null one was
        // set.
        HiAILog.d(TAG, "label getConfiguration");
        return this.mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        // Returns 200 when there is no LabelConfiguration, 131073 when it lists no detect types,
        // and otherwise the first listed type; further entries are ignored here.
        if (this.mLabelConfiguration == null) {
            return 200;
        }
        List<Integer> detectTypes = this.mLabelConfiguration.getDetectTypes();
        if (detectTypes == null || detectTypes.size() <= 0) {
            return 131073;
        }
        return this.mLabelConfiguration.getDetectTypes().get(0).intValue();
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Only API id 656425 carries the ENGINE_VERSION minimum in its request; the other ids go
        // through CommonUtils.singleRequestList.
        if (getAPIID() == 656425) {
            HiAILog.d(TAG, "get labelDetector plugin Request");
            ArrayList<PluginRequest> arrayList = new ArrayList<>(1);
            arrayList.add(new PluginRequest(getAPIID(), ENGINE_VERSION));
            return arrayList;
        }
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    /**
     * A null argument is replaced with a default LabelConfiguration, so the field is non-null
     * afterwards. Under the plugin flag this also moves getAPIID onto its engine-type branch.
     */
    public void setLabelConfiguration(LabelConfiguration labelConfiguration) {
        if (labelConfiguration == null) {
            HiAILog.d(TAG, "setLabelConfiguration labelConfiguration is null ");
            this.mLabelConfiguration = new LabelConfiguration();
        } else {
            this.mLabelConfiguration = labelConfiguration;
        }
    }

    /**
     * Stored without a null check; detectVideoTheme(Video, Label, ...) returns 200 if it is null.
     */
    public void setVisionConfiguration(VisionLabelConfiguration visionLabelConfiguration) {
        this.mVisionConfiguration = visionLabelConfiguration;
    }

    /**
     * Cancels the video recorded in mPath; returns false when no video has been started through
     * this instance.
     */
    public boolean stopDetect() {
        HiAILog.i(TAG, "label stopDetect");
        if (this.mPath == null) {
            HiAILog.e(TAG, "label video path is null, no video detected now");
            return false;
        }
        return stopDetect(new String[]{this.mPath});
    }

    /**
     * Asks the service to stop detection for the given paths, tagging the request with the first
     * detect type of mLabelConfiguration; returns false when the service field is null, paths is
     * null, or the remote call throws.
     */
    public boolean stopDetect(String[] paths) {
        if (this.service == null) {
            HiAILog.e(TAG, "label service null");
            return false;
        }
        if (paths == null) {
            HiAILog.e(TAG, "label video path is null, no video detected now");
            return false;
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(this.mLabelConfiguration.getDetectTypes().get(0).intValue());
            return this.service.visionStopDetectVideo(paths, feature);
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("label stop detect error: "), TAG);
            return false;
        }
    }

    /**
     * Returns null for a null object, a missing "label" key, or text that Gson or org.json cannot
     * parse; otherwise parses the "label" value, itself a JSON string, into a Label.
     */
    public Label convertResult(JSONObject object) {
        if (object == null) {
            HiAILog.e(TAG, "label JSONObject is null");
            return null;
        }
        if (!object.has("label")) {
            HiAILog.e(TAG, "convertResult no label result ");
            return null;
        }
        try {
            String labelJson = object.getString("label");
            if (labelJson != null) {
                return getGson().fromJson(labelJson, Label.class);
            }
            HiAILog.d(TAG, "There is no label in the object(result)");
            return null;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("label get json string error: ").append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Deprecated JSON API for one frame. A checkFrame code of 210 selects the frame bitmap and 211
     * selects the target bitmap; any other code is returned as the result. The chosen bitmap is
     * forced to ARGB_8888, and prepare() must succeed before either route runs.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        Bitmap bitmap;
        HiAILog.d(TAG, "label detect");
        int frameCode = checkFrame(frame);
        if (frameCode == 210) {
            bitmap = bitmapConversion(frame.getBitmap());
        } else {
            if (frameCode != 211) {
                return assemblerResultCode(frameCode);
            }
            bitmap = bitmapConversion(frame.getTargetBitmap());
        }
        int prepareCode = prepare();
        if (prepareCode != 0) {
            CommonUtils.logHiAIStringInt("label can't start engine, try restart app, status ", prepareCode, TAG);
            // The prepare failure and each exit of the service call below pass frame and bitmap to
            // recyclerBitmap.
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(prepareCode);
        }
        // Under the plugin flag the frame goes to the typed API via detectNew.
        if (sPluginServiceFlag) {
            return detectNew(frame);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            // The engine type and the Gson form of mLabelConfiguration travel in the Feature.
            feature.setParameters(getGson().toJson(this.mLabelConfiguration));
            AnnotateResult result = service.visionDetectImage(bitmap, feature, callback);
            // Handed to recyclerBitmap straight after the call, before the result is read, because
            // only the result string is used from here on.
            recyclerBitmap(frame, bitmap);
            if (result == null || result.getResult() == null) {
                HiAILog.e(TAG, "label get null result from service");
                return assemblerResultCode(101);
            }
            float scale = frame.getScale();
            // A scale other than 1 maps rects back by its reciprocal: a frame scale of 0.25 gives
            // a factor of 4, so a left edge of 13 becomes 52. Zero or negative scales are ignored.
            if (scale != 1.0f && scale > 0.0f) {
                return scaleResult(new JSONObject(result.getResult()), 1.0f / scale);
            }
            return new JSONObject(result.getResult());
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("label detect error: "), TAG);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(101);
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("label convert json error: ").append(e.getMessage()).toString());
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * Deprecated JSON API for video theme detection. It needs a LabelConfiguration (else 200), a
     * checkVideo code of 210, and then a successful prepare(). Under the plugin flag it forwards
     * to detectVideoThemeNew; otherwise it sends detect type 327692 whatever types are configured.
     */
    @Deprecated
    public JSONObject detectVideoTheme(Video video, IVisionCallback callback) {
        HiAILog.i(TAG, "label detect video theme, old api");
        if (this.mLabelConfiguration == null) {
            HiAILog.e(TAG, "label configuration null");
            return assemblerResultCode(200);
        }
        int videoCode = checkVideo(video);
        if (videoCode != 210) {
            HiAILog.e(TAG, "label video invalid");
            return assemblerResultCode(videoCode);
        }
        int prepareCode = prepare();
        if (prepareCode != 0) {
            HiAILog.e(TAG, "label can't start engine, try restart app, status " + prepareCode);
            return assemblerResultCode(prepareCode);
        }
        if (sPluginServiceFlag) {
            return detectVideoThemeNew(video);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(327692);
            feature.setParameters(getGson().toJson(this.mLabelConfiguration));
            // Recorded before the service call so that a later stopDetect() can name this video.
            this.mPath = video.getPath();
            AnnotateResult result = service.visionDetectVideo(video.getPath(), feature, callback);
            if (result != null && result.getResult() != null) {
                return new JSONObject(result.getResult());
            }
            HiAILog.e(TAG, "label get null result from service");
            return assemblerResultCode(101);
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("label detect error: "), TAG);
            return assemblerResultCode(101);
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("label convert json error: ").append(e.getMessage()).toString());
            return assemblerResultCode(101);
        }
    }

    /**
     * Plugin-route video theme detection: the path goes into the param bundle under "video_input"
     * and into mPath, then getWaitResultCodeVideo runs the request with a 300-second wait. A
     * non-zero wait code takes precedence over the callback's code.
     */
    public int engineStart(Video video, Label label, VisionCallback<Label> visionCallback) {
        boolean isAsync = visionCallback != null;
        ReentrantLock reentrantLock = new ReentrantLock();
        Condition condition = reentrantLock.newCondition();
        Bundle param = this.mVisionConfiguration.getParam();
        HiAILog.d(TAG, "label in/out mode detect");
        this.mPath = video.getPath();
        param.putString("video_input", this.mPath);
        Label resultLabel = new Label();
        int[] resultCodes = new int[1];
        // Starts at 101, so a run whose callback never stores a code is read as a failure rather
        // than a success.
        resultCodes[0] = 101;
        // The label given to the callback is resultLabel, never the caller's label. In the synchronous
        // case the caller's label is filled only after a zero wait code and a zero resultCodes[0].
        int waitResultCodeVideo = getWaitResultCodeVideo(isAsync, reentrantLock, condition, createVisionCallback(reentrantLock, condition, resultLabel, visionCallback, resultCodes), param);
        if (waitResultCodeVideo != 0) {
            return waitResultCodeVideo;
        }
        if (resultCodes[0] != 0) {
            return resultCodes[0];
        }
        detectEngineStartResult(label, resultLabel);
        return 0;
    }

    /**
     * Typed image API. The checks run in order: null image, then checkVisionImage (210 means
     * valid; its boolean argument is true only for API id 656425), then checkImage's size rule,
     * then that a label or a callback exists. Each failure goes to onError when a callback is
     * given and is also returned. After prepare(), the non-plugin route uses detectOld and the
     * plugin route uses detectEngineStart.
     */
    public int detect(VisionImage visionImage, Label label, VisionCallback<Label> visionCallback) {
        HiAILog.i(TAG, "label unsing plugin interface");
        if (visionImage == null) {
            HiAILog.e(TAG, "image is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        int imageCode = checkVisionImage(visionImage, getAPIID() == 656425);
        HiAILog.i(TAG, "checkVisionImage retCode = " + imageCode);
        if (imageCode != 210) {
            if (visionCallback != null) {
                visionCallback.onError(imageCode);
            }
            return imageCode;
        }
        if (!checkImage(visionImage)) {
            HiAILog.e(TAG, "checkImage fail");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // With neither a label to fill nor a callback there is nowhere to deliver a result, so 200
        // is returned and no one is notified.
        if (label == null && visionCallback == null) {
            return 200;
        }
        int prepareCode = prepare();
        HiAILog.i(TAG, "prepare result = " + prepareCode);
        if (prepareCode == 0) {
            return !sPluginServiceFlag ? detectOld(visionImage, label, visionCallback) : detectEngineStart(visionImage, label, visionCallback);
        }
        if (visionCallback != null) {
            visionCallback.onError(prepareCode);
        }
        return prepareCode;
    }

    /**
     * Plugin-route image detection: the target bitmap, converted to ARGB_8888, goes into the param
     * bundle as "bitmap_input", and the original bitmap's width and height go in as originX and
     * originY, so the engine receives both sizes even when the target bitmap differs. The wait is
     * capped at 5000 ms, and results are delivered as in engineStart.
     */
    public int detectEngineStart(VisionImage visionImage, Label label, VisionCallback<Label> visionCallback) {
        HiAILog.d(TAG, "label out mode detect");
        Bitmap targetBitmap = getTargetBitmap(visionImage);
        StringBuilder message = CommonUtils.newBuilderFrom("label target bitmap is ");
        message.append(targetBitmap.getWidth());
        message.append(" * ");
        message.append(targetBitmap.getHeight());
        HiAILog.d(TAG, message.toString());
        Bundle param = this.mVisionConfiguration.getParam();
        param.putParcelable("bitmap_input", bitmapConversion(targetBitmap));
        HiAILog.d(TAG, "label originX " + visionImage.getBitmap().getWidth() + " originY " + visionImage.getBitmap().getHeight());
        param.putInt("originX", visionImage.getBitmap().getWidth());
        param.putInt("originY", visionImage.getBitmap().getHeight());
        boolean isAsync = visionCallback != null;
        ReentrantLock reentrantLock = new ReentrantLock();
        Condition condition = reentrantLock.newCondition();
        Label resultLabel = new Label();
        int[] resultCodes = new int[1];
        // Stays 101 until the callback overwrites it, so a call whose callback never reports is
        // not read as success.
        resultCodes[0] = 101;
        int waitResultCodeLabel = getWaitResultCodeLabel(isAsync, reentrantLock, condition, createVisionCallback(reentrantLock, condition, resultLabel, visionCallback, resultCodes), param);
        if (waitResultCodeLabel != 0) {
            return waitResultCodeLabel;
        }
        if (resultCodes[0] != 0) {
            return resultCodes[0];
        }
        detectEngineStartResult(label, resultLabel);
        return 0;
    }

    /**
     * Rescales the rect coordinates by factor and truncates each to an int: with a factor of 0.3,
     * a top of 7 becomes 2. If the object cannot be converted or its resultCode is non-zero or
     * missing, the original object is returned unchanged. Otherwise a fresh object holds
     * resultCode 0 and the scaled label as JSON text.
     */
    private JSONObject scaleResult(JSONObject object, float factor) {
        Label labelConvertResult = convertResult(object);
        if (labelConvertResult == null) {
            HiAILog.e(TAG, "label is null, return original result");
            return object;
        }
        // Scaling edits the converted copy, so the original object keeps its unscaled rects when
        // it is returned.
        for (Rect rect : labelConvertResult.getObjectRects()) {
            rect.top = (int) (rect.top * factor);
            rect.left = (int) (rect.left * factor);
            rect.right = (int) (rect.right * factor);
            rect.bottom = (int) (rect.bottom * factor);
        }
        try {
            if (object.getInt("resultCode") != 0) {
                return object;
            }
            HiAILog.d(TAG, "label scale result: " + factor);
            JSONObject scaled = new JSONObject();
            scaled.put("resultCode", 0);
            scaled.put("label", getGson().toJson(labelConvertResult));
            return scaled;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("resizeResult label result error: ").append(e.getMessage()).toString());
            return object;
        }
    }

    /**
     * Video wait of 300 seconds, matching VIDEO_THEME_MAX_DETECT_TIME, using the process mode from
     * the vision configuration; isAsync is passed straight through to getResult.
     */
    private int getWaitResultCodeVideo(boolean isAsync, Lock lock, Condition condition, IHiAIVisionCallback callback, Bundle bundle) {
        return getResult(isAsync, bundle, this.mVisionConfiguration.getProcessMode(), callback, new VisionParam(lock, condition, 300, TimeUnit.SECONDS));
    }

    /**
     * Image wait of 5000 milliseconds, otherwise built like the video wait.
     */
    private int getWaitResultCodeLabel(boolean isAsync, Lock lock, Condition condition, IHiAIVisionCallback callback, Bundle bundle) {
        return getResult(isAsync, bundle, this.mVisionConfiguration.getProcessMode(), callback, new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS));
    }

    /**
     * Copies all four result fields unconditionally, nulls included, unlike detectOld, which keeps
     * existing label content when the result has none.
     */
    private void detectEngineStartResult(Label label, Label resultLabel) {
        label.setCategory(resultLabel.getCategory());
        label.setCategoryProbability(resultLabel.getCategoryProbability());
        label.setObjectRects(resultLabel.getObjectRects());
        label.setLabelContent(resultLabel.getLabelContent());
    }

    /**
     * Typed video theme API. It returns 200 without a vision configuration, and returns the
     * checkVideo code when that code is not 210; these early failures are only returned, not sent
     * to the callback.
     */
    public int detectVideoTheme(Video video, Label label, VisionCallback<Label> visionCallback) {
        HiAILog.i(TAG, "label detect video theme using plugin interface");
        if (this.mVisionConfiguration == null) {
            HiAILog.e(TAG, "label configuration null");
            return 200;
        }
        int videoCode = checkVideo(video);
        if (videoCode != 210) {
            HiAILog.e(TAG, "label video invalid");
            return videoCode;
        }
        // On the non-plugin route, a detect type other than 327692 is replaced by 327692 and
        // mIsPrepared is set to false before prepare() runs. The change stays in
        // mLabelConfiguration, so later getEngineType() calls return 327692.
        if (!sPluginServiceFlag && getEngineType() != 327692) {
            this.mIsPrepared = false;
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(327692);
            this.mLabelConfiguration.setDetectTypes(arrayList);
        }
        int prepareCode = prepare();
        if (prepareCode != 0) {
            CommonUtils.logHiAIStringInt("label can't start engine, try restart app, status ", prepareCode, TAG);
            return prepareCode;
        }
        // The non-plugin route goes through detectVideoThemeOld and the plugin route through
        // engineStart.
        return !sPluginServiceFlag ? detectVideoThemeOld(video, label, visionCallback) : engineStart(video, label, visionCallback);
    }
}
