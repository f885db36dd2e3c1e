/*
 * Detects human attributes on a bitmap through the plugin engine and yields a list of
 * HumanAttributesInfo. detect first checks the image and preparation. It then builds a Bundle from
 * the configuration (bitmap, distance and age switches, maximum face count) and hands it to
 * getResult with a lock, a condition and a 5000 ms limit. The callback from getVisionCallback
 * parses the "humanAttribute_info" JSON and appends it to a shared list. In sync mode, detect
 * copies that list into the caller's list.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.common.VisionResultCallback;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.HumanAttributeConfiguration;
import com.huawei.hiai.vision.visionkit.face.HumanAttributesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HumanAttributesDetector extends VisionBase {
    /**
     * Serves as both the API id and the single plugin request id.
     */
    private static final int PLUGIN_ID = 658455;

    private static final String TAG = "HumanAttributesDetector";

    private HumanAttributeConfiguration mVisionConfiguration = new HumanAttributeConfiguration.Builder().build();

    private int typeHumanAttributes = 131104;

    public HumanAttributesDetector(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return typeHumanAttributes;
    }

    public void setConfiguration(HumanAttributeConfiguration config) {
        mVisionConfiguration = config;
    }

    @Override
    public HumanAttributeConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    public int detect(VisionImage image, List<HumanAttributesInfo> result, VisionCallback<List<HumanAttributesInfo>> visionCallback) {
        HiAILog.i(TAG, "human attribute detector in plugin apk");
        if (image == null) {
            HiAILog.e(TAG, "image is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // Every nonzero code from this check is passed to the callback, if present, and returned.
        int prepareCode = checkPrepareResult(image, visionCallback);
        HiAILog.d(TAG, "prepare result code = " + prepareCode);
        if (prepareCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(prepareCode);
            }
            return prepareCode;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        List<HumanAttributesInfo> asyncResult = new ArrayList<>(0);
        // Starts at -1 rather than 0. When getResult returns 0 and nothing has overwritten this
        // value, detect returns -1 instead of reporting an empty success.
        int[] resultCode = {-1};
        Bundle param = mVisionConfiguration.getParam();
        Bitmap bitmap = getTargetBitmap(image);
        HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        param.putParcelable("bitmap_input", bitmap);
        param.putBoolean("humanAttribute_distance", mVisionConfiguration.getDisSwitchStatus());
        param.putBoolean("humanAttribute_age", mVisionConfiguration.getAgeSwitchStatus());
        param.putInt("humanAttribute_face_num", mVisionConfiguration.getMaxFaceNum());
        // Sync mode waits up to 5000 ms, longer than the head-pose detector's 2000 ms.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        IHiAIVisionCallback callback = getVisionCallback(asyncResult, visionCallback, lock, condition, resultCode);
        // A non-null callback selects async mode; otherwise getResult blocks until the callback
        // signals or the limit passes.
        int state = getResult(visionCallback != null, param, mVisionConfiguration.getProcessMode(), callback, visionParam);
        if (state == 0) {
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            // A null result is allowed, and the items are then not copied anywhere. Entries
            // already in the list are kept, and new ones are appended after them.
            if (result != null) {
                result.addAll(asyncResult);
            }
        }
        return state;
    }

    private IHiAIVisionCallback getVisionCallback(final List<HumanAttributesInfo> asyncResult, VisionCallback<List<HumanAttributesInfo>> visionCallback, Lock lock, Condition condition, int[] resultCode) {
        return new VisionResultCallback<List<HumanAttributesInfo>>(TAG, visionCallback, resultCode, lock, condition) {

            @Override
            public List<HumanAttributesInfo> process(Bundle bundle) throws RemoteException {
                // Appends into the same list that detect later copies, so the list returned to the
                // VisionCallback and the caller's result hold the same items.
                List<HumanAttributesInfo> result = HumanAttributesDetector.this.getResultFromBundle(bundle);
                asyncResult.addAll(result);
                return asyncResult;
            }
        };
    }

    private List<HumanAttributesInfo> getResultFromBundle(Bundle data) {
        // A null Bundle or a missing "humanAttribute_info" key yields an empty list rather than an
        // error.
        if (data == null || data.getString("humanAttribute_info") == null) {
            HiAILog.e(TAG, "HumanAttributes result is null");
            return new ArrayList<>(0);
        }
        return (List) getGson().fromJson(data.getString("humanAttribute_info"), new TypeToken<List<HumanAttributesInfo>>() {
        }.getType());
    }

    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(new PluginRequest(PLUGIN_ID));
        return requests;
    }
}
