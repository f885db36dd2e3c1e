/*
 * Runs face clustering on an engine and turns its asynchronous callbacks into blocking calls that
 * return a status code. Feature data comes either from a FaceClusterData object or from the
 * FaceClusterConfiguration set beforehand. It is passed in a Bundle or in shared memory, and
 * results come back through IHiAIVisionCallback stubs. Each blocking call shares a lock, a
 * condition and a one-slot int array with its stub, then waits up to MAX_CLUSTER_TIME for the
 * code. The deprecated JSON path needs setFaceClusterConfiguration and process mode 1 first.
 * calculateGroupFeatrue averages 256-float feature vectors locally.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceClusterData;
import com.huawei.hiai.vision.visionkit.face.FaceClusterResult;
import com.huawei.hiai.vision.visionkit.face.FaceClusterResultDim256;
import com.huawei.hiai.vision.visionkit.face.FaceGroupInfo;
import com.huawei.hiai.vision.visionkit.face.VisionFaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.DataTransfer;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.internal.MemoryShare;

import app.common.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCluster extends VisionBase {
    private static final String TAG = "FaceCluster";

    /**
     * The public cluster(FaceClusterData, ...) assigns this to requestPluginId, and the change
     * stays for the rest of the object's life, so getAPIID and getPluginRequest report it
     * afterwards.
     */
    private static final int PLUGIN_ID_DIM256 = 658496;

    /**
     * Used in milliseconds both as the face_cluster_max_time sent to the engine and as the wait
     * limit of each blocking call: 600000 ms is ten minutes.
     */
    private static final int MAX_CLUSTER_TIME = 600000;
    /**
     * Set through setFaceClusterConfiguration; both paths that read it call clearGroups after
     * copying it to shared memory, so its groups must be supplied again before another run.
     */
    private FaceClusterConfiguration mFaceClusterConfiguration = null;
    private int requestPluginId = 658494;

    /**
     * Default process mode 0 makes runCluster(data, ...) call the reflective "run"; the deprecated
     * cluster() rejects any mode other than 1, so callers of it must replace this with
     * setConfiguration.
     */
    private VisionFaceClusterConfiguration mVisionConfiguration = new VisionFaceClusterConfiguration.Builder().setProcessMode(0).build();

    /**
     * @param context 上下文
     */
    public FaceCluster(Context context) {
        super(context);
    }

    /**
     * Runs the list-based cluster and wraps its list as JSON; a nonzero status becomes the result
     * code, and a JSON parse failure gives code 101.
     */
    private JSONObject clusterNew() {
        List<FaceClusterResult> mResult = new ArrayList<>(0);
        int status = cluster(mResult);
        if (status == 0) {
            AnnotateResult mAnnotateResult = convertFaceClusterResults(mResult);
            try {
                HiAILog.i(TAG, "detect from plugin interface successfully");
                return new JSONObject(mAnnotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, new StringBuilder()
                        .append("detect from plugin interface failed. json error: ")
                        .append(e.getMessage())
                        .toString());
                return assemblerResultCode(101);
            }
        } else {
            return assemblerResultCode(status);
        }
    }

    /**
     * The list is stored under faceCluster as a Gson string rather than a nested array, which is
     * why convertResult reads it with getString and parses it a second time.
     */
    private AnnotateResult convertFaceClusterResults(List<FaceClusterResult> transfer) {
        AnnotateResult result = new AnnotateResult();
        Gson mGson = GsonUtil.getGson();
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("resultCode", 0);
            mJsonObject.put("faceCluster", mGson.toJson(transfer));
            result.setResult(mJsonObject.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, new StringBuilder().append("convertFaceClusterResults convert json error: ").append(e.getMessage()).toString());
            result.setResult((assemblerResultCode(101)).toString());
        }

        return result;
    }

    /**
     * The int array is a mutable slot shared with the waiting caller: -1 means no answer yet, any
     * other value is the final code. A non-null visionCallBack selects forwarding the result,
     * otherwise the blocked caller is signalled.
     */
    private IHiAIVisionCallback getVisionCallback(final FaceClusterResultDim256 asyncResult,
            final VisionCallback<FaceClusterResultDim256> visionCallBack,
            final Lock callbackLock,
            final Condition condition,
            final int[] resultCodeArr) {
        final boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "Facecluster onResult");
                // A null bundle records 101, yet the async branch still gets onResult with an
                // object that was never filled.
                if (result == null) {
                    resultCodeArr[0] = 101;
                    if (!isAsync) {
                        signal(callbackLock, condition);
                    } else {
                        visionCallBack.onResult(asyncResult);
                    }
                    return;
                }
                // The shared result object is filled before the code becomes 0, so a caller that
                // sees 0 can read the groups from it.
                asyncResult.getFromBundle(result);
                resultCodeArr[0] = 0;
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "Facecluster onInfo");
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "Facecluster onError");
                // The engine's code is stored unchanged and becomes the return value of the
                // blocking cluster call.
                resultCodeArr[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
    }

    /**
     * @param data     输入人脸特征值数据
     * @param callback 接口的回调函数
     */
    private void runCluster(FaceClusterData data, IHiAIVisionCallback callback) {
        // The max time is added to the data bundle in both modes, but only the non-zero modes add
        // process_mode 1. Failures of either run call are only logged and no callback fires, so a
        // blocking caller then waits until its timeout and returns 102.
        Bundle mInput = data.putToBundle(mVisionConfiguration.getParam());
        mInput.putInt("face_cluster_max_time", MAX_CLUSTER_TIME);
        if (mVisionConfiguration.getProcessMode() == 0) {
            HiAILog.d(TAG, "in mode detect");
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(mInput, callback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, new StringBuilder()
                        .append("mix-built run error")
                        .append(e.getMessage())
                        .toString());
            }
        } else {
            HiAILog.d(TAG, "out mode detect");
            mInput.putInt("process_mode", 1);
            try {
                mEngine.run(mInput, callback);
            } catch (RemoteException e) {
                CommonUtils.logRemoteErrorHiAI(e, new StringBuilder().append("out-built run error"), TAG);
            }
        }
    }

    /**
     * @param faceFeature    人脸聚类数据
     * @param faceGroupCent: 所有人脸的平均特征值存入此处
     */
    public int calculateGroupFeatrue(FaceClusterData faceFeature, FaceGroupInfo faceGroupCent) {
        // Accepts 1 to 10000 entries; each must hold exactly 256 floats, else 200 is returned.
        // Example: two faces whose first values are 0.2 and 0.4 give eigenSum[0] = 0.6 and a mean
        // of 0.3.
        int numberPerson = faceFeature.getFaceFeature().size();
        if (numberPerson > 10000 || numberPerson == 0) {
            return 200;
        }
        float[] eigenSum = new float[256];
        for (int j = 0; j < 256; j++) {
            eigenSum[j] = 0;
        }
        for (Map.Entry<Integer, ArrayList<Float>> entry : faceFeature.getFaceFeature().entrySet()) {
            ArrayList<Float> eigenTemp = entry.getValue();
            if (eigenTemp.size() == 256) {
                for (int j = 0; j < 256; j++) {
                    eigenSum[j] += eigenTemp.get(j);
                }
            } else {
                // Returning here happens before clearData, so an input with a wrong-length vector
                // is left intact.
                return 200;
            }
        }
        // Reached only after every vector passed the length check; the input's data is cleared
        // before the mean is stored.
        faceFeature.clearData();
        ArrayList<Float> eigenMean = new ArrayList<>();
        int Dim = 256;
        // Dividing by numberPerson cannot hit zero because an empty map was rejected with 200
        // above.
        for (int j = 0; j < Dim; j++) {
            eigenMean.add(eigenSum[j] / (float) numberPerson);
        }
        faceGroupCent.setCenterFeature(eigenMean);
        return 0;
    }

    /**
     * 此接口已废弃。
     * 人脸聚类输入输出统一为Json格式。
     */
    @Deprecated
    public JSONObject cluster() {
        HiAILog.d(TAG, "in cluster() method");
        if (mFaceClusterConfiguration == null || !mFaceClusterConfiguration.isValid()) {
            HiAILog.i(TAG, "cluster input illegal.");
            return assemblerResultCode(200);
        }
        // Only mode 1 is accepted here, so the default configuration of mode 0 always yields 101
        // from this method.
        if (mVisionConfiguration.getProcessMode() != 1) {
            HiAILog.e(TAG, "get mode error");
            return assemblerResultCode(101);
        }
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, status " + status);
            return assemblerResultCode(status);
        }
        // With the plugin service available, the list-based path through clusterNew is used; the
        // service call below is reached only without it.
        if (sPluginServiceFlag) {
            return clusterNew();
        }

        Feature feature = new Feature();
        feature.addDetectType(65542);
        // The groups are cleared after the copy into shared memory, so the parameters serialized
        // below carry only the configuration without the feature data.
        List<MemoryShare> vMemories = DataTransfer.transferToMemory(mFaceClusterConfiguration);
        // 后续无特征值数据，这些内容无需再占内存
        mFaceClusterConfiguration.clearGroups();
        if (vMemories != null && vMemories.size() != 0) {
            try {
                feature.setParameters(getGson().toJson(mFaceClusterConfiguration));
                AnnotateResult annotateResult = service.visionClusterFaces(vMemories, feature, null);
                int num = vMemories.size();
                // Shared memory blocks are released after the service call returns, before the
                // result is parsed.
                for (int i = 0; i < num; i++) {
                    vMemories.get(i).release();
                }
                if (annotateResult != null && annotateResult.getResult() != null) {
                    return new JSONObject(annotateResult.getResult());
                }
                HiAILog.e(TAG, "face cluster get null result from service");
                return assemblerResultCode(101);
            } catch (RemoteException | JSONException e) {
                HiAILog.e(TAG, "visionClusterFaces error " + e.getMessage());
                return assemblerResultCode(101);
            }
        }
        // A null or empty memory list from the transfer ends here with 101.
        return assemblerResultCode(101);
    }

    /**
     * 此接口已废弃。
     * 将Json格式的人脸聚类结果转换为结果列表。
     */
    @Deprecated
    public List<FaceClusterResult> convertResult(JSONObject result) {
        // Reverses convertFaceClusterResults: the faceCluster value is read as a string and parsed
        // by Gson into a result list. A null object, a missing key or a JSON error each give an
        // empty list.
        if (result == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!result.has("faceCluster")) {
            HiAILog.e(TAG, "convertResult no cluster result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String string = result.getString("faceCluster");
            if (string != null) {
                return gson.fromJson(string, new TypeToken<List<FaceClusterResult>>() {
                }.getType());
            }
            HiAILog.e(TAG, "There is cluster result in the object(result)");
            return Collections.emptyList();
        } catch (JSONException e) {
            HiAILog.e(TAG, "face cluster result get json string error: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    @Override
    public int getEngineType() {
        // The same value is added as the detect type in the deprecated cluster() path.
        return 65542;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getAPIID() {
        // Returns whichever plugin id is current, so it differs before and after the first call to
        // cluster(FaceClusterData, ...).
        return requestPluginId;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(requestPluginId));
    }

    /**
     * @param mVisionConfiguration 配置参数
     */
    public void setConfiguration(VisionFaceClusterConfiguration mVisionConfiguration) {
        this.mVisionConfiguration = mVisionConfiguration;
    }

    /**
     * @param mFaceClusterConfiguration 配置参数
     */
    public void setFaceClusterConfiguration(FaceClusterConfiguration mFaceClusterConfiguration) {
        this.mFaceClusterConfiguration = mFaceClusterConfiguration;
    }

    /**
     * Unlike the 256-dimension stub, this one always signals the waiting caller. On success it
     * parses the face_cluster JSON string and appends the list to the shared one before setting
     * code 0.
     */
    private IHiAIVisionCallback getVisionCallback(final List<FaceClusterResult> asyncResult, final Lock callbackLock,
            final Condition condition, final int[] resultCodeArr) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "getVisionCallback() onResult");
                if (result == null) {
                    resultCodeArr[0] = 101;
                    signal(callbackLock, condition);
                    return;
                }
                // The bundle carries the list as a JSON string, so it is parsed with a TypeToken
                // to keep the element type FaceClusterResult.
                String jsonString = result.getString("face_cluster");
                List<FaceClusterResult> mResult = GsonUtil.getGson()
                    .fromJson(jsonString, new TypeToken<List<FaceClusterResult>>() {
                    }.getType());

                asyncResult.addAll(mResult);

                resultCodeArr[0] = 0;
                signal(callbackLock, condition);
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                // 空定义，用于实现跨进程通讯的接口
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "getVisionCallback() onError");
                resultCodeArr[0] = errorCode;
                signal(callbackLock, condition);
            }
        };
    }

    /**
     * @param callback 异步回调接口
     */
    private void runCluster(IHiAIVisionCallback callback) {
        // The engine is always used here, whatever the process mode. The configuration is copied
        // to shared memory and handed over under face_cluster_input.
        HiAILog.d(TAG, "out mode detect");
        ArrayList<MemoryShare> vMemories = new ArrayList<>(DataTransfer.transferToMemory(mFaceClusterConfiguration));
        // 后续无特征值数据，这些内容无需再占内存
        mFaceClusterConfiguration.clearGroups();
        Bundle mInput = mVisionConfiguration.getParam();
        mInput.putParcelableArrayList("face_cluster_input", vMemories);
        try {
            mEngine.run(mInput, callback);
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, new StringBuilder().append("out-built run error"), TAG);
        } finally {
            for (MemoryShare memory : vMemories) {
                memory.release();
            }
        }
    }

    public int cluster(FaceClusterData data,
            FaceClusterResultDim256 result,
            VisionCallback<FaceClusterResultDim256> callBack) {
        HiAILog.d(TAG, "cluster in plugin");
        boolean isAsync = callBack != null;
        // Any non-null callback gets onError(-2) and the call returns -2, so this method only ever
        // works synchronously.
        if (isAsync) {
            callBack.onError(-2);
            return -2;
        }
        requestPluginId = PLUGIN_ID_DIM256;
        // Null data, an empty feature map or a null result returns 200; the plugin id was already
        // switched just above.
        if (data == null || data.getFaceFeature().size() == 0 || (result == null && callBack == null)) {
            return 200;
        }
        if (sPluginServiceFlag) {
            int status = prepare();
            if (status != 0) {
                CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
                return status; // 引擎启动失败则直接返回对应错误码
            }
            final ReentrantLock callbackLock = new ReentrantLock();
            final Condition condition = callbackLock.newCondition();
            FaceClusterResultDim256 mResult = new FaceClusterResultDim256();
            // -1 marks that no callback has answered yet; the stub overwrites it with 0 or an
            // error code.
            final int[] resultCodeArr = {-1};
            runCluster(data, getVisionCallback(mResult, callBack, callbackLock, condition, resultCodeArr));
            // 使用锁和signal控制是否超时和获取结果的flow control，因为异步获取结果会出现时间差，而函数接口需要同步
            callbackLock.lock();
            try {
                // The sentinel is checked while holding the lock, so a callback that finished
                // before the lock was taken skips the wait. A false return from await means ten
                // minutes passed without a signal and yields 102; an interrupt yields 101.
                if (resultCodeArr[0] == -1 && !condition.await(MAX_CLUSTER_TIME, TimeUnit.MILLISECONDS)) {
                    HiAILog.e(TAG, "time out for running");
                    return 102;
                }
            } catch (InterruptedException exception) {
                HiAILog.e(TAG, "face cluster in thread interrupted");
                return 101;
            } finally {
                callbackLock.unlock();
            }

            // A nonzero code from the callback is returned as is; the caller's result is filled
            // only on success.
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            // Groups, group type and face group id are copied from the internal object into the
            // caller's result.
            result.setGroup(mResult.getGroupAll());
            result.setGroupType(mResult.getGroupType());
            result.setFaceGroupId(mResult.getFaceGroupId());
            return 0;
        } else {
            HiAILog.d(TAG, "Can't support pluginservice, status -2");
            return -2;
        }
    }

    /**
     * Same wait pattern as the public cluster, but feature data comes from
     * mFaceClusterConfiguration. A missing configuration or a null list returns 200, and a prepare
     * failure returns its status.
     */
    private int cluster(List<FaceClusterResult> result) {
        HiAILog.d(TAG, "cluster in plugin");
        if (mFaceClusterConfiguration == null || result == null) {
            return 200;
        }
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
            return status; // 引擎启动失败则直接返回对应错误码
        }

        final ReentrantLock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        List<FaceClusterResult> mResult = new ArrayList<>(0);

        final int[] resultCodeArr = {-1};
        // This runCluster also clears the configuration's groups, so a second call needs a new
        // configuration.
        runCluster(getVisionCallback(mResult, callbackLock, condition, resultCodeArr));

        callbackLock.lock();
        try {
            if (resultCodeArr[0] == -1 && !condition.await(MAX_CLUSTER_TIME, TimeUnit.MILLISECONDS)) {
                HiAILog.e(TAG, "time out for running");
                return 102;
            }
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "face cluster thread interrupted");
            return 101;
        } finally {
            callbackLock.unlock();
        }

        if (resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }
        // Results are appended to the caller's list, so entries it already held are kept.
        result.addAll(mResult);
        return 0;
    }
}
