/*
 * Runs a hyperspectral request through a plugin engine. The input is a list whose first entry is
 * raw spectral data and whose second is wavelengths, and each must hold exactly 301 values.
 * mapping validates that list, connects to the plugin with prepare(), writes both series as float
 * arrays into the configuration's Bundle and submits it with getResult. The engine answers through
 * a stub from createVisionCallback, which writes into a result object and a one-slot code array
 * that mapping also reads. With a caller callback the answer is forwarded to it; without one, the
 * stub signals the lock and condition that mapping handed to getResult.
 */
package com.huawei.hiai.vision.hyperspectral;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionData;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.hyperspectral.HyperspectralConfiguration;
import com.huawei.hiai.vision.visionkit.hyperspectral.HyperspectralResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hyperspectral plugin detector
 */
public class Hyperspectrum extends VisionBase {
    private static final String TAG = "Hyperspectrum";

    private static final int DATA_ARRAY_SIZE = 2;

    private static final int RAW_DATA_POS = 0;

    private static final int WAVE_LENGTH_POS = 1;

    /**
     * Both input series must have exactly this many entries, checked in checkInput and again in
     * mapping after the cast to List<Float>.
     */
    private static final int MODEL_INPUT_SIZE = 301;

    /**
     * Wait limit in milliseconds, passed to getResult through VisionParam.
     */
    private static final int MAX_DETECT_TIME = 1000;

    private HyperspectralConfiguration mVisionConfiguration;

    /**
     * default constructor
     *
     * @param context context
     */
    public Hyperspectrum(Context context) {
        super(context);
        this.mVisionConfiguration = new HyperspectralConfiguration.Builder().build();
    }

    /**
     * set the vision configuration.
     *
     * @param context The context that needs to access the environment, global information
     * @param configuration The configuration of hyperspectral detector.
     */
    public Hyperspectrum(Context context, HyperspectralConfiguration configuration) {
        super(context);
        this.mVisionConfiguration = configuration;
    }

    /**
     * check input list
     *
     * @param visionDataList input list
     * @param hyperSpectralResult output result
     * @param visionCallback vision callback
     * @return false when check result is illegal
     */
    private boolean checkInput(List<VisionData> visionDataList, HyperspectralResult hyperSpectralResult,
        VisionCallback<HyperspectralResult> visionCallback) {
        // With neither an output object nor a callback there is nowhere to report an error, so it
        // returns false without calling onError.
        if ((hyperSpectralResult == null) && (visionCallback == null)) {
            return false;
        }
        if (visionDataList == null || visionDataList.isEmpty()) {
            HiAILog.e(TAG, "input data is empty");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return false;
        }

        // At least two entries are needed for indexes 0 and 1; entries after index 1 are ignored.
        if (visionDataList.size() < DATA_ARRAY_SIZE) {
            HiAILog.e(TAG, "out of bounds");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return false;
        }

        VisionData rawData = visionDataList.get(RAW_DATA_POS);
        VisionData waveLengthData = visionDataList.get(WAVE_LENGTH_POS);

        if (rawData == null || waveLengthData == null || rawData.getArray() == null
            || waveLengthData.getArray() == null) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return false;
        }

        // Both arrays must match MODEL_INPUT_SIZE; for example, 301 raw values with 300
        // wavelengths falls through to error 200.
        if (rawData.getArray().size() == MODEL_INPUT_SIZE && waveLengthData.getArray().size() == MODEL_INPUT_SIZE) {
            return true;
        }

        if (visionCallback != null) {
            visionCallback.onError(200);
        }

        return false;
    }

    /**
     * convert List<Float> to float[]
     *
     * @param list input array
     * @return converted float array
     */
    private float[] convertFloatArray(List<Float> list) {
        // Each element is unboxed into the primitive array, so the list must hold no null entries.
        float[] array = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * @return api id
     */
    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "get api id is 663553");
        // The same id is used for the plugin request built in getPluginRequest.
        return 663553;
    }

    /**
     * If support using plug-ins, need to implement this function to set the information of plug-ins interface
     *
     * @return plugin interface information
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(663553));
    }

    /**
     * @param hyperSpectralDataList input list
     * @param hyperspectralResult output result
     * @param visionCallback vison callback
     * @return error code
     */
    public int mapping(List<VisionData> hyperSpectralDataList, HyperspectralResult hyperspectralResult,
        VisionCallback<HyperspectralResult> visionCallback) {
        // Every failed check ends here with code 200, even when checkInput has already reported
        // through the callback.
        if (!checkInput(hyperSpectralDataList, hyperspectralResult, visionCallback)) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        VisionData rawData = hyperSpectralDataList.get(RAW_DATA_POS);
        VisionData waveLengthData = hyperSpectralDataList.get(WAVE_LENGTH_POS);

        List<Float> fArrInfo = new ArrayList<>();
        List<Float> fArrWaveLength = new ArrayList<>();

        // Only the first element's type is checked before the unchecked cast. If it is not a
        // Float, the list stays empty, its size 0 fails the 301 check below, and 200 is returned.
        if (rawData.getArray().get(0) instanceof Float) {
            fArrInfo = (List<Float>) rawData.getArray();
        }

        if (waveLengthData.getArray().get(0) instanceof Float) {
            fArrWaveLength = (List<Float>) waveLengthData.getArray();
        }

        if (fArrInfo == null || fArrWaveLength == null || fArrInfo.size() != MODEL_INPUT_SIZE
            || fArrWaveLength.size() != MODEL_INPUT_SIZE) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // to connect plugin
        int pluginResult = prepare();
        // A nonzero code from prepare() is passed to the callback and returned unchanged, and
        // nothing is submitted.
        if (pluginResult != 0) {
            if (visionCallback != null) {
                visionCallback.onError(pluginResult);
            }
            return pluginResult;
        }

        // The mode is chosen only by whether a callback was given: non-null means asynchronous
        // delivery, null means mapping fills hyperspectralResult itself.
        boolean isAsync = visionCallback != null;
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        HyperspectralResult asyncHyperspectralResult = new HyperspectralResult();
        // A one-element array lets the anonymous stub write the engine's code back to this method.
        // It starts at 0, so it stays 0 unless onError stores a code.
        final int[] resultCodeArr = new int[1];
        InputParametersForVisionCallback callbackInputParam = new InputParametersForVisionCallback();
        callbackInputParam.setAsync(isAsync);
        callbackInputParam.setCallbackLock(callbackLock);
        callbackInputParam.setCondition(condition);
        callbackInputParam.setAsyncResult(asyncHyperspectralResult);
        callbackInputParam.setResultCodeArr(resultCodeArr);
        callbackInputParam.setVisionCallBack(visionCallback);

        IHiAIVisionCallback iVisionCallback = createVisionCallback(callbackInputParam);

        // submit rawdata to engine
        Bundle param = mVisionConfiguration.getParam();
        // These two Bundle keys carry the inputs to the engine; the stub reads its output from the
        // keys hyperspectral_detect_result and hyperspectral_wavelength_result.
        param.putFloatArray("hyperspectral_rawdata_input", convertFloatArray(fArrInfo));
        param.putFloatArray("hyperspectral_wavelength_input", convertFloatArray(fArrWaveLength));

        int processResult;
        // The lock and condition here are the same objects the stub signals in synchronous mode.
        VisionParam visionParam =
            new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        processResult =
            getResult(isAsync, param, mVisionConfiguration.getProcessMode(), iVisionCallback, visionParam);
        if (processResult == 0) {
            // getResult can return 0 while the engine reported an error through onError; in that
            // case the engine's code wins.
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            // Copies the engine's two arrays from the shared result object into the caller's
            // object.
            hyperspectralResult.setHyperspectralResult(asyncHyperspectralResult.getHyperspectralResult());
            hyperspectralResult.setHyperspectralWavelength(asyncHyperspectralResult.getHyperspectralWavelength());
        }
        return processResult;
    }

    /**
     * set configuration
     *
     * @param cfg configuration
     */
    public void setConfiguration(HyperspectralConfiguration cfg) {
        // The new configuration takes effect on the next mapping call, which reads its Bundle and
        // process mode.
        this.mVisionConfiguration = cfg;
    }

    /**
     * get configuration
     *
     * @return configuration
     */
    @Override
    public HyperspectralConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    /**
     * @return engine type
     */
    @Override
    protected int getEngineType() {
        return -2;
    }

    /**
     * Unpacks the shared state once into final locals so that the anonymous stub can capture them.
     */
    private IHiAIVisionCallback createVisionCallback(InputParametersForVisionCallback param) {
        final boolean isAsync = param.getIsAsync();
        final Lock callbackLock = param.getCallbackLock();
        final int[] resultCodeArr = param.getResultCodeArr();
        final Condition condition = param.getCondition();
        final HyperspectralResult asyncHyperspectralResult = param.getAsyncResult();
        final VisionCallback hyperspectralCallback = param.getVisionCallBack();

        return new IHiAIVisionCallback.Stub() {
            /**
             * Plugin Engine will call it if detection result is normal.
             *
             * @param detectorResult The detection result from plugin engine.
             * @throws RemoteException RemoteException
             */
            @Override
            public void onResult(Bundle detectorResult) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // Bundle.getFloatArray returns null for a missing key, so either array stored here
                // may be null.
                float[] hyperspectralResultData =
                    detectorResult.getFloatArray("hyperspectral_detect_result");
                float[] hyperspectralWaveLength = detectorResult.getFloatArray("hyperspectral_wavelength_result");
                asyncHyperspectralResult.setHyperspectralResult(hyperspectralResultData);
                asyncHyperspectralResult.setHyperspectralWavelength(hyperspectralWaveLength);
                // Stores 0 so that mapping treats the request as a success and copies the arrays.
                resultCodeArr[0] = 0;
                // In asynchronous mode the caller's callback receives the shared result object
                // itself; in synchronous mode the waiter is signalled and mapping copies the data.
                if (isAsync) {
                    hyperspectralCallback.onResult(asyncHyperspectralResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            /**
             * Plugin Engine will call it if detection will fail.
             *
             * @param errorCode error code
             * @throws RemoteException RemoteException
             */
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "onError");
                // The error code goes both into the shared array read by mapping and into the
                // inherited syncResultCode field.
                resultCodeArr[0] = errorCode;
                syncResultCode = errorCode;
                if (isAsync) {
                    hyperspectralCallback.onError(errorCode);
                } else {
                    signal(callbackLock, condition);
                }
            }

            /**
             * Information callback from the engine; nothing is done here.
             *
             * @param value The information from Service.
             * @throws RemoteException RemoteException
             */
            @Override
            public void onInfo(Bundle value) throws RemoteException {
            }
        };
    }

    /**
     * Carries the shared state from mapping to createVisionCallback: the lock, condition, code
     * array, mode flag, caller callback and result object. The setters store references rather
     * than copies, so both sides see the same objects.
     */
    private class InputParametersForVisionCallback {
        private Lock mCallbackLock;

        private Condition mCondition;

        private int[] mResultCodeArr;

        private boolean mIsAsync;

        private VisionCallback<HyperspectralResult> mVisionCallback;

        private HyperspectralResult asyncHyperspectralResult;

        public HyperspectralResult getAsyncResult() {
            return asyncHyperspectralResult;
        }

        public Lock getCallbackLock() {
            return mCallbackLock;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public int[] getResultCodeArr() {
            return mResultCodeArr;
        }

        public boolean getIsAsync() {
            return mIsAsync;
        }

        public VisionCallback<HyperspectralResult> getVisionCallBack() {
            return mVisionCallback;
        }

        public void setAsync(boolean async) {
            mIsAsync = async;
        }

        public void setAsyncResult(HyperspectralResult hyperspectralResult) {
            asyncHyperspectralResult = hyperspectralResult;
        }

        public void setCallbackLock(Lock callbackLock) {
            mCallbackLock = callbackLock;
        }

        public void setCondition(Condition condition) {
            mCondition = condition;
        }

        public void setResultCodeArr(int[] resultCode) {
            mResultCodeArr = resultCode;
        }

        public void setVisionCallBack(VisionCallback<HyperspectralResult> visionCallBack) {
            mVisionCallback = visionCallBack;
        }
    }
}
