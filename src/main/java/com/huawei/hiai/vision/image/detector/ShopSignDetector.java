/*
 * Sends a bitmap taken from a Frame to the vision service for shop-sign detection and turns the
 * returned JSON into a list of ShopSign objects. setShopSignConfiguration must be called before
 * detect, because detect returns code 200 while the configuration is null. The configuration is
 * serialized with Gson into the Feature parameters, next to the detect type that getEngineType
 * also returns. convertResult reads the "ShopSigns" entry as a JSON string and parses it as a
 * typed list.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import app.log.HwNotePadLog;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.entity.ShopSign;
import com.huawei.hiai.vision.visionkit.image.entity.ShopSignConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShopSignDetector
 */
public class ShopSignDetector extends VisionBase {
    private static final String TAG = "ShopSignDetector";

    /**
     * Shop signs configuration information
     */
    private ShopSignConfiguration mConfiguration;

    /**
     * Shop signs Detector Construction
     *
     * @param context context
     */
    public ShopSignDetector(Context context) {
        super(context);
    }

    /**
     * <pre>Shop signs detection interface.</pre>
     *
     * @param frame          Image input frame
     * @param visionCallback visionCallback
     * @return Shop signs detect result
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        // Prefix for the log message written when a RemoteException or JSONException is caught
        // below.
        final String code = "convert json error: ";
        HwNotePadLog.debug(TAG, "detect");
        // As in scene detection, code 211 selects the frame's target bitmap, 210 selects its plain
        // bitmap, and any other code is returned as error JSON.
        int resultCode = checkFrame(frame);
        Bitmap inputBitmap;
        if (resultCode == 211) {
            inputBitmap = frame.getTargetBitmap();
        } else if (resultCode == 210) {
            inputBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(resultCode);
        }
        // The engine must report 0 from prepare; on failure the bitmap is recycled and the status
        // is returned.
        resultCode = prepare();
        if (resultCode != 0) {
            HwNotePadLog.error(TAG, "Can't start engine, try restart app, status " + resultCode);
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(resultCode);
        }

        // The result stays 0 unless the service returns no usable result, in which case it becomes
        // 101.
        int result = 0;
        Gson gson = getGson();
        try {
            AnnotateResult detectResult;
            Feature feature = new Feature();
            feature.addDetectType(131098);
            // A null configuration ends the call with code 200 before the service is used.
            if (mConfiguration != null) {
                String param = gson.toJson(mConfiguration);
                feature.setParameters(param);
                // A null service gives 101 without attempting the call.
                if (service == null) {
                    return assemblerResultCode(101);
                } else {
                    detectResult = service.visionDetectImage(inputBitmap, feature, visionCallback);
                }
            } else {
                HwNotePadLog.error(TAG, "mConfiguration IS NULL,please setShopSignConfiguration");
                return assemblerResultCode(200);
            }
            // The bitmap is recycled as soon as the service returns, before the result is checked,
            // so the success path and the null-result path both release it.
            recyclerBitmap(frame, inputBitmap);
            if (detectResult == null || detectResult.getResult() == null) {
                HwNotePadLog.error(TAG, "detect error: result is null");
                result = 101;
            }
            if (result != 0) {
                return assemblerResultCode(result);
            } else {
                return new JSONObject(detectResult.getResult());
            }
        } catch (RemoteException | JSONException e) {
            HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom(code).append(e.getMessage()).toString());
        }
        // Reached after a caught exception, which is reported as code 101.
        recyclerBitmap(frame, inputBitmap);
        return assemblerResultCode(101);
    }

    /**
     * Convert image result to Shop Signs
     *
     * @param result image result
     * @return List of ShopSigns, empty if there is no result
     */
    public List<ShopSign> convertResult(JSONObject result) {
        // Every failure case returns an empty list rather than null, so callers can iterate the
        // result directly.
        if (result == null) {
            HwNotePadLog.error(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!result.has("ShopSigns")) {
            HwNotePadLog.error(TAG, "convertResult no shopSign result ");
            return Collections.emptyList();
        } else {
            String shopSignStr;
            Gson gson = getGson();
            try {
                shopSignStr = result.getString("ShopSigns");
                if (shopSignStr != null) {
                    // The TypeToken keeps the generic element type, so Gson builds ShopSign
                    // objects instead of untyped maps.
                    Type type = new TypeToken<List<ShopSign>>() {
                    }.getType();

                    return gson.fromJson(shopSignStr, type);
                } else {
                    HwNotePadLog.debug(TAG, "There is no value in the object(result)");
                }
            } catch (JSONException e) {
                HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("get json string error: ").append(e.getMessage()).toString());
            }
        }
        return Collections.emptyList();
    }

    /**
     * set shop sign configuration
     *
     * @param configuration shop signs configuration
     */
    public void setShopSignConfiguration(ShopSignConfiguration configuration) {
        // Stored as given; passing null makes detect return 200 again.
        mConfiguration = configuration;
    }

    /**
     * shop signs detector internal.
     */
    @Override
    public int getEngineType() {
        return 131098;
    }
}
