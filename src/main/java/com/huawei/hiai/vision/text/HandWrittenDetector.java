/*
 * Runs handwriting recognition on a group of touch points through the vision service that the base
 * class connects to, with the result delivered either synchronously into a caller's Text or
 * through a caller's callback. detect checks the configuration, calls prepare, and trims and
 * filters the points against limits read from mAbility. It then packs the configuration and points
 * into a Bundle and passes them to getResult together with a binder callback, a lock, a condition
 * and a 20000 ms wait. In synchronous use the callback writes its outcome into a one-element array
 * shared with detect and signals the condition. In asynchronous use it forwards straight to the
 * caller. convertResult separately maps a JSON reply holding "common_text" to a Text through Gson.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.HandwrittenConfiguration;
import com.huawei.hiai.vision.visionkit.text.handwritten.HandwrittenPointGroup;
import com.huawei.hiai.vision.visionkit.text.handwritten.PointInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class HandWrittenDetector extends VisionBase {
    /**
     * Wait limit in milliseconds for one detection; it has the same value as the timeout detect
     * hands to VisionParam.
     */
    private static final int MAX_DETECT_TIME = 20000;
    private static final String TAG = "HandWrittenDetector";
    /**
     * Supplies the request Bundle and the process mode, and selects which point-count limit
     * applies; detect answers 200 while it is null.
     */
    private HandwrittenConfiguration mHandwrittenConfiguration;

    public HandWrittenDetector(Context context) {
        super(context);
        this.mHandwrittenConfiguration = new HandwrittenConfiguration.Builder().build();
    }

    /**
     * The configuration is stored as given; a null one is accepted here and only rejected later by
     * detect.
     */
    public HandWrittenDetector(Context context, HandwrittenConfiguration configuration) {
        super(context);
        this.mHandwrittenConfiguration = configuration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getEngineType() {
        return 196617;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getAPIID() {
        return 659515;
    }

    public void setVisionConfiguration(HandwrittenConfiguration configuration) {
        this.mHandwrittenConfiguration = configuration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected VisionConfiguration getConfiguration() {
        return this.mHandwrittenConfiguration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(getAPIID());
        return CommonUtils.singleRequestList(1, request);
    }

    /**
     * Returns empty for a null object, a missing "common_text" key or a JSONException; otherwise
     * Gson parses the string under that key as Text, and ofNullable covers Gson yielding null.
     */
    public Optional<Text> convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return Optional.empty();
        } else if (!jsonObject.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common text result ");
            return Optional.empty();
        } else {
            Gson gson = getGson();
            try {
                String textStr = jsonObject.getString("common_text");
                if (textStr != null) {
                    // The anonymous TypeToken subclass carries the full target type to Gson.
                    return Optional.ofNullable((Text) gson.fromJson(textStr, new TypeToken<Text>() {
                    }.getType()));
                }
                HiAILog.d(TAG, "There is no text in the object(result)");
                return Optional.empty();
            } catch (JSONException e) {
                HiAILog.e(TAG, "get json string error");
                return Optional.empty();
            }
        }
    }

    /**
     * The callback fills the shared scratch Text on success and reports status through
     * resultCode[0]; isAsyn decides whether outcomes are forwarded to the caller or signalled to a
     * waiting thread.
     */
    private IHiAIVisionCallback getVisionCallback(final Text result, final VisionCallback<Text> pVisionCallBack, final Lock lock, final Condition condition, final int[] resultCode) {
        final boolean isAsyn = pVisionCallBack != null;
        return new IHiAIVisionCallback.Stub() {

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onInfo(Bundle bundleInfo) throws RemoteException {
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onResult(Bundle bundleResult) throws RemoteException {
                HiAILog.d(HandWrittenDetector.TAG, "onResult");
                // Success is recorded before the waiter is woken, so detect reads 0 once it
                // resumes.
                resultCode[0] = 0;
                result.setText(Text.fromBundle(bundleResult));
                if (isAsyn) {
                    pVisionCallBack.onResult(result);
                } else {
                    // Condition.signalAll requires the caller to hold the condition's lock,
                    // otherwise it throws IllegalMonitorStateException.
                    lock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(HandWrittenDetector.TAG, "handWritten callback unlock onResult");
                        lock.unlock();
                    }
                }
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(HandWrittenDetector.TAG, "handWritten visionCallback onError");
                // In asynchronous mode the error code goes only to the caller's callback and
                // resultCode stays untouched.
                if (isAsyn) {
                    pVisionCallBack.onError(errCode);
                    return;
                }
                // The code is stored before signalling so the woken thread in detect sees it.
                resultCode[0] = errCode;
                lock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(HandWrittenDetector.TAG, "handWritten callback unlock onError");
                    lock.unlock();
                }
            }
        };
    }

    /**
     * Returns 200 for a null group or point list, -2 when no ability Bundle is present, and
     * otherwise 0 after replacing the group's list in place. Each limit defaults to 0 when its key
     * is absent. The list is cut to the point cap before filtering. For example, with a cap of
     * 100, a width of 720 and a height of 1280, only the first 100 of 150 input points are
     * examined. A point at x = 720 or y = -1 among them is then dropped, so fewer than 100 may
     * remain.
     */
    private int checkPointGroup(HandwrittenPointGroup pointGroup) {
        if (pointGroup == null || pointGroup.getPointList() == null) {
            HiAILog.e(TAG, "input point is null!");
            return 200;
        } else if (this.mAbility == null) {
            HiAILog.e(TAG, "mAbility is null!");
            return -2;
        } else {
            int supportMaxWidth = this.mAbility.getInt("handwritten_support_max_width", 0);
            int supportMaxHeight = this.mAbility.getInt("handwritten_support_max_height", 0);
            int supportMaxPointNum = this.mAbility.getInt("handwritten_support_max_point_num", 0);
            // Process mode 1 reads its point cap from a separate ability key.
            if (this.mHandwrittenConfiguration.getProcessMode() == 1) {
                supportMaxPointNum = this.mAbility.getInt("handwritten_support_max_point_num_out_mode", 0);
            }
            List<PointInfo> inPoints = pointGroup.getPointList();
            int inputPointNum = inPoints.size();
            int validPointNumMax = inputPointNum > supportMaxPointNum ? supportMaxPointNum : inputPointNum;
            ArrayList<PointInfo> filteredPoints = new ArrayList<>(validPointNumMax);
            for (int pointCount = 0; pointCount < validPointNumMax; pointCount++) {
                PointInfo point = inPoints.get(pointCount);
                if (point != null && point.getPointX() >= 0.0f && point.getPointX() < ((float) supportMaxWidth) && point.getPointY() >= 0.0f && point.getPointY() < ((float) supportMaxHeight)) {
                    filteredPoints.add(point);
                }
            }
            // Mutates the caller's group, so the Bundle built in detect carries only the filtered
            // points.
            pointGroup.setPointList(filteredPoints);
            return 0;
        }
    }

    /**
     * Returns 200 when neither a result object nor a callback is given; a null callback means
     * synchronous mode. Setup failures are passed to the binder callback, which forwards them in
     * asynchronous mode, and their code is also returned.
     */
    public int detect(HandwrittenPointGroup pointGroup, Text result, VisionCallback<Text> pVisionCallBack) {
        HiAILog.d(TAG, "detect hand write ocr in plugin");
        if (result == null && pVisionCallBack == null) {
            return 200;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        int[] resultCode = new int[1];
        // The reply is collected in a scratch Text, so the caller's result is written only after a
        // successful run.
        final Text scratchText = new Text();
        IHiAIVisionCallback visionNewCallback = getVisionCallback(scratchText, pVisionCallBack, lock, condition, resultCode);
        try {
            if (this.mHandwrittenConfiguration == null) {
                // Routing the local failure through the binder callback lets an asynchronous
                // caller receive it as onError.
                visionNewCallback.onError(200);
                return 200;
            }
            int status = prepare();
            if (status != 0) {
                HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
                visionNewCallback.onError(status);
                return status;
            }
            int ret = checkPointGroup(pointGroup);
            if (ret != 0) {
                visionNewCallback.onError(ret);
                return ret;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        Bundle param = this.mHandwrittenConfiguration.toBundle();
        // The filtered points travel under "handwritten_point_object" beside the configuration's
        // own entries.
        param.putBundle("handwritten_point_object", pointGroup.toBundle());
        boolean isAsyn = pVisionCallBack != null;
        int errCode = getResult(isAsyn, param, this.mHandwrittenConfiguration.getProcessMode(), visionNewCallback, new VisionParam(lock, condition, 20000, TimeUnit.MILLISECONDS));
        if (errCode == 0) {
            // A zero from getResult only means the request went through; onError may still have
            // stored a code. For example, onError(5) makes detect return 5 and leave result
            // untouched.
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            // The caller's Text takes the recognised content only when both the request and the
            // callback reported 0.
            result.setText(scratchText);
        }
        return errCode;
    }
}
