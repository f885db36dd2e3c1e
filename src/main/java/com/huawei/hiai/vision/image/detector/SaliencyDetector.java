/*
 * Runs saliency detection on one image through the plugin engine and returns object rectangles and
 * masks in a SaliencyResult. detect validates the image, calls prepare(), and builds the input
 * Bundle from the configuration's parameters plus a scaled bitmap. It then passes a per-call lock
 * and condition to getResult with a 5000 ms limit. The binder callback from createVisionCallback
 * fills a temporary SaliencyResult and records a status in the rslt field, which the synchronous
 * path returns once getResult succeeds.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.SaliencyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SaliencyDetector extends VisionBase {
    private static final String TAG = "SaliencyDetector";
    private static final int MAX_DETECT_TIME = 5000;
    private static final int IMAGE_HEIGHT_SIZE = 192;
    private static final int IMAGE_WIDTH_SIZE = 192;
    /**
     * Status written by the latest callback on this instance: 0 for a complete result, 101
     * otherwise. It starts at -1 and is the return value of a synchronous detect when getResult
     * returns 0.
     */
    private int rslt = -1;

    /**
     * Source of the run Bundle and the process mode for each detect call; setConfiguration
     * replaces it.
     */
    private SaliencyDetectConfiguration mVisionConfiguration;

    /**
     * SaliencyDetector constructor.
     *
     * @param context the application context.
     */
    public SaliencyDetector(Context context) {
        super(context);
        this.mVisionConfiguration = new SaliencyDetectConfiguration.Builder().build();
    }

    /**
     * SaliencyDetector constructor.
     *
     * @param context the application context.
     * @param configuration saliency detect configuration
     */
    public SaliencyDetector(Context context, SaliencyDetectConfiguration configuration) {
        super(context);
        this.mVisionConfiguration = configuration;
    }

    /**
     * Any image check failure returns 200 rather than the check code, and an async callback also
     * gets onError(200). The synchronous form needs a non-null saliencyResult to receive rects and masks.
     */
    public int detect(VisionImage targetImage, SaliencyResult saliencyResult, VisionCallback<SaliencyResult> callback) {
        HiAILog.i("SaliencyDetector", "saliency detector in plugin apk");
        boolean isAsync = false;
        if (callback != null) {
            isAsync = true;
        }
        int checkFrameResult = checkVisionImage(targetImage, false);
        if (checkFrameResult != 210) {
            if (isAsync) {
                callback.onError(200);
            }
            return 200;
        }
        // A synchronous call has nowhere to put its result without saliencyResult, so it is
        // refused before the engine is started.
        if ((saliencyResult == null) && !isAsync) {
            return 200;
        }
        //  make certain the service is running
        int status = prepare();
        // Nonzero codes from prepare() go back to the caller as they are, without reaching an
        // async callback.
        if (status != 0) {
            return status;
        }
        // Step.0 prepare lock and condition used to wait for the result
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Filled by the binder callback. It is copied into saliencyResult only on synchronous success.
        SaliencyResult result = new SaliencyResult();
        // Step.1 create visionCallback
        IHiAIVisionCallback visionCallback = createVisionCallback(isAsync, lock, condition, result, callback);

        // Step.2 create runBundle
        Bundle runBundle = mVisionConfiguration.getParam();
        createInputBundle(targetImage, runBundle);
        VisionParam vp = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int ret = getResult(isAsync, runBundle, mVisionConfiguration.getProcessMode(), visionCallback, vp);
        if (ret == 0) {
            if (!isAsync) {
                // Only the masks and rects references are copied into the caller's object. If
                // getResult returns 0 after onError, rslt is 101 and the copied fields are
                // whatever the temporary result held.
                saliencyResult.setObjectMasks(result.getObjectMasks());
                saliencyResult.setObjectRects(result.getObjectRects());
            } else {
                // An accepted async call returns 700; the outcome arrives through the callback.
                return 700;
            }
            return rslt;
        }
        return ret;
    }

    /**
     * The parameter rslt shadows the field of the same name, so the status is written through
     * SaliencyDetector.this.rslt. In synchronous mode each branch only signals, leaving the waiter
     * to read the field.
     */
    private IHiAIVisionCallback createVisionCallback(final boolean isAsync, final Lock visionLockT, final Condition visionConditionT,
        final SaliencyResult rslt, final VisionCallback<SaliencyResult> visionCallback) {
        IHiAIVisionCallback v = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "SaliencyDetector, onError");
                // Any engine error is recorded as 101, while an async caller still receives the
                // engine's own errorCode.
                SaliencyDetector.this.rslt = 101;
                if (isAsync) {
                    visionCallback.onError(errorCode);
                } else {
                    signal(visionLockT, visionConditionT);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "SaliencyDetector, onInfo");
            }

            @Override
            public void onResult(Bundle saliencyResult) throws RemoteException {
                HiAILog.d(TAG, "SaliencyDetector, onResult");
                // Both "saliency_rects" and "saliency_masks" must be present. Otherwise the result
                // is 101 and the waiter is signalled, or the async callback gets onError(101).
                if (saliencyResult == null || saliencyResult.getFloatArray("saliency_rects") == null || saliencyResult.getFloatArray("saliency_masks") == null) {
                    HiAILog.e(TAG, "SaliencyDetector result is null");
                    SaliencyDetector.this.rslt = 101;
                    if (isAsync) {
                        visionCallback.onError(101);
                    } else {
                        signal(visionLockT, visionConditionT);
                    }
                    return;
                }
                SaliencyDetector.this.rslt = 0;
                rslt.setObjectRects(saliencyResult.getFloatArray("saliency_rects"));
                rslt.setObjectMasks(saliencyResult.getFloatArray("saliency_masks"));
                if (isAsync) {
                    visionCallback.onResult(rslt);
                } else {
                    signal(visionLockT, visionConditionT);
                }
            }
        };
        return v;
    }


    /**
     * Convert json object to object class:{@link SaliencyResult}
     *
     * @param jsonObject 必需imput 消息体json对象<br/>
     * @return SaliencyResult 识别对象 <br/>
     */
    public SaliencyResult convertResult(JSONObject jsonObject) {
        // Returns null for a null object, a missing "object" key or a JSON read error; otherwise
        // it parses that string as one SaliencyResult, so callers must check for null.
        SaliencyResult object;
        if (jsonObject == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return null;
        } else if (!jsonObject.has("object")) {
            HiAILog.e(TAG, "convertResult no Object result ");
            return null;
        }

        Gson gsonBuilder = this.getGson();
        try {
            String detectResultJson = jsonObject.getString("object");
            if (detectResultJson != null) {
                object = gsonBuilder.fromJson(detectResultJson, SaliencyResult.class);
                return object;
            } else {
                HiAILog.d(TAG, "SaliencyDetector：There is no Object in the object(result)");
                return null;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("SaliencyDetector：get json string error: ").append(e.getLocalizedMessage()).toString());
            return null;
        }
    }

    /**
     * saliency_originW and saliency_originH carry the original size as floats. The bitmap sent is
     * a filtered copy scaled to the fix_width and fix_height values in mAbility, with 192 for
     * either one that is missing; for example, a 1920 by 1080 image with neither value set is sent
     * as 192 by 192 with origin 1920 and 1080.
     */
    private void createInputBundle(final VisionImage targetImage, final Bundle bundle) {
        Bitmap inputBitmap = targetImage.getBitmap();
        HiAILog.d(TAG, CommonUtils.newBuilderFrom("target bitmap is").append(inputBitmap.getWidth()).append(" * ").append(inputBitmap.getHeight()).toString());
        bundle.putFloat("saliency_originW",targetImage.getBitmap().getWidth());
        bundle.putFloat("saliency_originH",targetImage.getBitmap().getHeight());
        bundle.putInt("saliency_max_time", MAX_DETECT_TIME);
        inputBitmap = Bitmap.createScaledBitmap(inputBitmap, mAbility.getInt("fix_width", IMAGE_WIDTH_SIZE),
                mAbility.getInt("fix_height", IMAGE_HEIGHT_SIZE), true);
        bundle.putParcelable("bitmap_input", inputBitmap);
    }

    @Override
    protected int getAPIID() {
        return 656435;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // A fresh list holding one request keyed by the same value that getAPIID returns.
        PluginRequest request = new PluginRequest(656435, 1000012202);
        List<PluginRequest> requests = new ArrayList<PluginRequest>();
        requests.add(request);
        return requests;
    }

    /**
     * Set saliency configuration.
     *
     * @param ssdConfiguration Saliency configuration
     */
    public void setConfiguration(SaliencyDetectConfiguration ssdConfiguration)
    {
        // Must be non-null, since detect reads its parameters and process mode on every call.
        this.mVisionConfiguration = ssdConfiguration;
    }
}
