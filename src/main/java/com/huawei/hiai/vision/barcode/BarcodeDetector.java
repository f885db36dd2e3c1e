/*
 * Detects barcodes in a bitmap by first shrinking it to a working thumbnail, then sending it
 * either to the older service call or to a plugin request, chosen by the inherited
 * sPluginServiceFlag. The list-based detect copies the input, builds the thumbnail and, in plugin
 * mode, attaches a callback that fills a shared list and a one-element status array, then waits or
 * returns depending on whether a caller callback exists. The deprecated JSON-returning detect goes
 * the other way: in plugin mode it calls detectNew, which reuses the list-based detect and
 * re-wraps the list as JSON, while the old mode calls the service directly. Because the flag picks
 * the route in both methods, each flag value makes them call each other in one direction only. Two
 * configurations are kept: a Zxing one supplies plugin request parameters and processing mode, and
 * a BarcodeConfiguration is serialized to JSON for the old service.
 */
package com.huawei.hiai.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.barcode.Barcode;
import com.huawei.hiai.vision.visionkit.barcode.BarcodeConfiguration;
import com.huawei.hiai.vision.visionkit.barcode.ZxingBarcodeConfiguration;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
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

/**
 * The BarcodeDetector to detect barCode.
 *
 */
public class BarcodeDetector extends VisionBase {
    private static final String TAG = "BarcodeDetector";

    // Image target size, unit is pixel(px).
    private static final int TARGET_SIZE = 720;

    // Max detect time, unit is ms.
    private static final int MAX_DETECT_TIME = 5000;

    // Constant half ratio
    private static final double HALF = 0.5;

    /**
     * Up to this value, sample sizes are rounded down to a power of two; above it, they are
     * rounded down to a multiple of it.
     */
    private static final int SIZE_EIGHT = 8;

    /**
     * Supplies the request Bundle and processing mode for plugin calls; the one-argument
     * constructor fills it with a default built configuration.
     */
    private ZxingBarcodeConfiguration mVisionConfiguration;
    /**
     * Serialized with Gson into the Feature parameters on the old service path;
     * setBarcodeConfiguration replaces a null argument with a fresh default.
     */
    private BarcodeConfiguration mBarcodeConfiguration = new BarcodeConfiguration();

    /**
     * Create a BarcodeDetector with context
     *
     * @param context context
     */
    public BarcodeDetector(Context context) {
        super(context);
        this.mVisionConfiguration = new ZxingBarcodeConfiguration.Builder().build();
    }

    /**
     * Create a BarcodeDetector with context and configuration
     *
     * @param context       context
     * @param configuration configuration
     */
    public BarcodeDetector(Context context, ZxingBarcodeConfiguration configuration) {
        super(context);
        this.mVisionConfiguration = configuration;
    }

    /**
     * compute sampleSize for bitmap
     *
     * @param ratio ratio
     * @return sampleSize
     */
    private static int computeSampleSizeLarger(float ratio) {
        // Turns the target-to-source ratio into a whole downsampling divisor. Ratio 0.24 gives
        // floor(4.17)=4, so 4. Ratio 0.13 gives 7, rounded to the power of two 4. Ratio 0.09 gives
        // 11, rounded down to 8. Any ratio above 0.5 yields 1.
        int initialSize = (int) Math.floor(1.0 / ratio);
        int roundedSize;
        if (initialSize <= 1) {
            roundedSize = 1;
        } else if (initialSize <= SIZE_EIGHT) {
            roundedSize = Integer.highestOneBit(initialSize);
        } else {
            roundedSize = initialSize / SIZE_EIGHT * SIZE_EIGHT;
        }
        return roundedSize;
    }

    private static Bitmap ensureGlCompatibleBitmap(Bitmap bmp) {
        // A bitmap whose getConfig() is null is copied to an immutable ARGB_8888 bitmap; all
        // others, and null, are returned unchanged.
        if (bmp != null && bmp.getConfig() == null) {
            Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
            bmp = newBmp;
        }
        return bmp;
    }

    private static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            HiAILog.e(TAG, "barcode resizeBitmapByScale: bitmap null");
            return null;
        }
        // If rounding leaves both sides unchanged, the original is returned rather than a copy.
        // For example, 1440x1080 at scale 0.5 is drawn into a new 720x540 bitmap with filtering
        // and dithering.
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        return result;
    }

    private Bitmap decodeToThumbnail(Frame frame) {
        int frameWidth;
        float ratio;
        Bitmap thumbnail;
        // Source type 1 skips all resizing and GL conversion.
        if (frame.getImageSourceType() == 1) {
            return frame.getBitmap();
        }

        thumbnail = frame.getBitmap();
        // Source type 2 is first cut by an integer divisor. For example, 4000x3000 gives ratio
        // 0.18 and divisor 4, producing 1000x750. The later check then leaves that size alone
        // because 720/1000 is above one half.
        if (frame.getImageSourceType() == 2) {
            frameWidth = (float)thumbnail.getWidth() > thumbnail.getHeight() ? thumbnail.getWidth() : thumbnail.getHeight();
            ratio = (float)TARGET_SIZE / frameWidth;
            thumbnail = resizeBitmapByScale(thumbnail, (float)1.0 / computeSampleSizeLarger(ratio));
        }
        frameWidth = (float)thumbnail.getWidth() > thumbnail.getHeight() ? thumbnail.getWidth() : thumbnail.getHeight();
        ratio = (float)TARGET_SIZE / frameWidth;
        // Scaling happens only when the longer side is at least twice TARGET_SIZE. A 3000x2000
        // bitmap becomes 720x480, while a longer side of 1200 is kept as is.
        if (ratio <= HALF) {
            thumbnail = resizeBitmapByScale(thumbnail, ratio);
        }
        return BarcodeDetector.ensureGlCompatibleBitmap(thumbnail);
    }

    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "barcode getAPIID is 659556");
        // Must stay equal to the id passed in getPluginRequest, so both describe the same plugin.
        return 0x000A1064;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requestList = new ArrayList<>(1);
        requestList.add(new PluginRequest(0x000A1064));
        return requestList;
    }

    /**
     * Detect barcode image.
     *
     * @param visionImage  visionImage
     * @param barCodeList  barCodeList
     * @param barCodeCallback barCodeCallback
     * @return int
     */
    public int detect(VisionImage visionImage, List<Barcode> barCodeList, VisionCallback<List<Barcode>> barCodeCallback) {
        int detectResult;
        HiAILog.i(TAG, "barcode detector unsing plugin interface");
        // Only a check result of 210 is accepted. Any other value is reported to the callback, if
        // there is one, and returned as 200.
        int checkResult = checkVisionImage(visionImage, false);
        if (checkResult != 210) {
            if (barCodeCallback != null) {
                barCodeCallback.onError(200);
            }
            return 200;
        }
        // At least one output is needed. Without a callback, results go into barCodeList, so
        // detectOld and the plugin path may rely on it being non-null.
        if (barCodeList == null && barCodeCallback == null) {
            HiAILog.e(TAG, "barCodeCallback or barCodeCallback is null");
            return 200;
        }
        // A non-zero prepare status is returned directly and is not passed to the callback.
        int result = prepare();
        if (result != 0) {
            return result;
        }

        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is never resized or altered.
        Bitmap rotationBm = visionImage.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Frame frame = new Frame();
        frame.setBitmap(rotationBm);

        Bitmap thumbnail = decodeToThumbnail(frame);
        if(!sPluginServiceFlag) {
            detectResult = detectOld(VisionImage.fromBitmap(thumbnail), barCodeList, barCodeCallback);
        } else {
            // The lock, condition, result list and status array are shared with the callback.
            // VisionParam passes the same lock and condition to getResult so a synchronous call
            // can wait up to MAX_DETECT_TIME milliseconds for a signal.
            boolean isAsync = barCodeCallback != null;
            Lock callbackLock = new ReentrantLock();
            Condition condition = callbackLock.newCondition();
            List<Barcode> asyncBarcodeResult = new ArrayList<>();
            // Starts at -1 and is set to 0 only by onResult. A value still at -1 therefore means
            // no result has been delivered.
            int[] resultCodeArr = {-1};
            IHiAIVisionCallback visionCallback = getVisionCallback(asyncBarcodeResult, barCodeCallback, callbackLock, condition, resultCodeArr);
            Bundle requestParam = mVisionConfiguration.getParam();
            requestParam.putParcelable("bitmap_input", thumbnail);
            VisionParam param = new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
            int pluginResultCode = getResult(isAsync, requestParam, mVisionConfiguration.getProcessMode(), visionCallback, param);
            // A zero plugin status is not enough on its own: the status stored by the callback
            // then decides. If it is still non-zero, that value is returned; if it is 0 and a list
            // was given, the collected barcodes are copied into it.
            if (pluginResultCode == 0) {
                if (resultCodeArr[0] != 0) {
                    return resultCodeArr[0];
                } else if (barCodeList != null) {
                    barCodeList.addAll(asyncBarcodeResult);
                }
            }
            detectResult = pluginResultCode;
        }
        return detectResult;
    }


    private int detectOld(VisionImage visionImage, List<Barcode> barCodeList, VisionCallback<List<Barcode>> barCodeCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        // Calls the JSON-returning detect with no service callback; in old mode that call goes
        // straight to the service, not back here.
        JSONObject jsonObj = detect(frame, null);
        int code_result = getResultCode(jsonObj);
        if (code_result != 0) {
            HiAILog.e(TAG, "barcode detect from non-plugin interface failed. result: " + code_result);
            if (barCodeCallback == null) {
                return code_result;
            } else {
                barCodeCallback.onError(code_result);
                return code_result;
            }
        }

        HiAILog.i(TAG, "barcode detect from non-plugin interface successfully");
        // A caller callback takes precedence over the list for both results and errors, the same
        // rule the plugin callback follows.
        if (barCodeCallback == null) {
            barCodeList.addAll(convertResult(jsonObj));
        } else {
            barCodeCallback.onResult(convertResult(jsonObj));
        }
        return 0;
    }

    private List<Barcode> getResultFromBundle(Bundle resultBundle) {
        // A missing Bundle, a missing "barcode_result" string or unparsable JSON all yield an
        // empty list, never null, so onResult can always append it.
        if (resultBundle == null || resultBundle.getString("barcode_result") == null) {
            HiAILog.e(TAG, "barcode result is null");
            return new ArrayList<>(0);
        }
        String jsonString = resultBundle.getString("barcode_result");
        try {
            JSONObject resultJson = new JSONObject(jsonString);
            return convertResult(resultJson);
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "barcode convert json result failed!" + e.toString());
            return new ArrayList<>(0);
        }
    }

    private IHiAIVisionCallback getVisionCallback(final List<Barcode> asyncBarcodeResult,
                                                  final VisionCallback<List<Barcode>> barCodeCallback,
                                                  final Lock callbackLock,
                                                  final Condition condition,
                                                  final int[] resultCodeArr) {
        // Fixed when the callback is built; it decides whether results go to the caller's callback
        // or wake the thread waiting in getResult.
        final boolean isAsync = barCodeCallback != null;
        IHiAIVisionCallback visionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle resultBundle) throws RemoteException {
                HiAILog.e(TAG, "barcode onInfo");
            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.d(TAG, "barcode onResult");
                List<Barcode> barcodeList = getResultFromBundle(resultBundle);
                // Results are appended and the status set to 0 before signalling, so the waiting
                // thread sees complete data once it wakes.
                asyncBarcodeResult.addAll(barcodeList);
                resultCodeArr[0] = 0;
                if (isAsync) {
                    barCodeCallback.onResult(asyncBarcodeResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onError(int code) throws RemoteException {
                HiAILog.e(TAG, "barcode onError");
                // Errors do not touch the status array, so a synchronous caller woken here sees
                // -1, not the error code.
                if (isAsync) {
                    barCodeCallback.onError(code);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
        return visionCallback;
    }

    public void setConfiguration(ZxingBarcodeConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    @Override
    public ZxingBarcodeConfiguration getConfiguration() {
        HiAILog.d(TAG, "BarcodeDetector getConfiguration");
        return mVisionConfiguration;
    }

    /**
     * Detect barcode image with BarcodeConfiguration.
     *
     * @param frame frame
     * @param callback callback
     * @return JSONObject
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "barcode detect");
        int preResult = checkFrame(frame);
        // checkFrame results 210 and 211 are both accepted here, unlike the single value checked
        // in the list-based detect.
        if (preResult != 210 && preResult != 211) {
            return assemblerResultCode(preResult);
        }
        int result = prepare();
        if (result != 0) {
            HiAILog.e(TAG, "barcode can't start engine, try restart app, status " + result);
            return assemblerResultCode(result);
        }

        if (sPluginServiceFlag) {
            return detectNew(frame);
        } else {
            try {
                Feature feature = new Feature();
                // Old service path: the BarcodeConfiguration is sent as JSON, and the detect type
                // matches the value returned by getEngineType.
                feature.setParameters(getGson().toJson(mBarcodeConfiguration));
                feature.addDetectType(262145);

                Bitmap bitmap = decodeToThumbnail(frame);
                AnnotateResult annotateResult = service.visionDetectBarcode(bitmap, feature, callback);
                JSONObject tmp;
                // A null result object or null result string is turned into status 101. Remote and
                // JSON failures are only logged and fall through to the same 101 result.
                if (annotateResult != null && annotateResult.getResult() != null) {
                    tmp = new JSONObject(annotateResult.getResult());
                    return tmp;
                } else {
                    HiAILog.e(TAG, "barcode detect error: result is null");
                    return assemblerResultCode(101);
                }
            } catch (RemoteException e) {
                HiAILog.e(TAG, "barcode detect error: " + e.getMessage());
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "barcode convert json error: " + e.getMessage());
            }
            return assemblerResultCode(101);
        }
    }

    private JSONObject detectNew(Frame frame) {
        List<Barcode> barcodeList = new ArrayList<>();
        // Runs the list-based detect synchronously with no callback, then turns the list back into
        // JSON with convertBarcodeResult, so callers get the same shape as from the old path.
        int resultCode = detect(VisionImage.fromBitmap(frame.getBitmap()), barcodeList, null);
        if (resultCode != 0) {
            HiAILog.e(TAG, "barcode detect from plugin interface failed. result: " + resultCode);
            return assemblerResultCode(resultCode);
        }
        AnnotateResult annotateResult = convertBarcodeResult(barcodeList);
        JSONObject tmp;
        try {
            HiAILog.i(TAG, "barcode detect from plugin interface successfully");
            tmp = new JSONObject(annotateResult.getResult());
            return tmp;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "barcode detect from plugin interface failed. json error: " + e.getMessage());
            return assemblerResultCode(101);
        }
    }

    /**
     * Set barcode configuration
     *
     * @param barcodeConfiguration barcodeConfiguration
     */
    public void setBarcodeConfiguration(BarcodeConfiguration barcodeConfiguration) {
        if (barcodeConfiguration == null) {
            HiAILog.e(TAG, "setBarcodeConfiguration barcodeConfiguration is null ");
            mBarcodeConfiguration = new BarcodeConfiguration();
        } else {
            mBarcodeConfiguration = barcodeConfiguration;
        }
    }

    /**
     * Parse the barcode list from a result json object
     *
     * @param jsonObject jsonObject
     * @return barCodeList List
     */
    public List<Barcode> convertResult(JSONObject jsonObject) {
        // Expects the "barcode" member to hold a JSON array as a string, which is how
        // convertBarcodeResult writes it. A null object, a missing key or unparsable content each
        // give an empty list.
        if (jsonObject == null) {
            HiAILog.e(TAG, "barcode convertResult object is null ");
            return new ArrayList<>(0);
        }
        if (!jsonObject.has("barcode")) {
            HiAILog.e(TAG, "barcode convertResult no barcode result ");
            return new ArrayList<>(0);
        }
        Gson gson = getGson();
        List<Barcode> barCodeList;
        try {
            barCodeList =
                    gson.fromJson(jsonObject.getString("barcode"), new TypeToken<List<Barcode>>() {
                    }.getType());
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "barcode convertResult json error: " + e.getMessage());
            return new ArrayList<>(0);
        }
        return barCodeList;
    }

    /**
     * Encapsulate barcode result string.
     *
     * @param barcodes barcodes
     * @return annotateResult AnnotateResult
     */
    public AnnotateResult convertBarcodeResult(List<Barcode> barcodes) {
        // Produces {"resultCode":0,"barcode":"<array as string>"}. The list is serialized by Gson
        // into a string value, not a nested array, so convertResult must read it with getString.
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        JSONObject barcodeResult = new JSONObject();
        try {
            barcodeResult.put("resultCode", 0);
            barcodeResult.put("barcode", gson.toJson(barcodes));
            annotateResult.setResult(barcodeResult.toString());
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "convertBarcodeResult convert json error: " + e.getMessage());
            annotateResult.setResult(null);
        }
        return annotateResult;
    }

    @Override
    public int getEngineType() {
        // Same value used as the Feature detect type on the old service path.
        return 262145;
    }

}
