/*
 * Runs scene detection on a bitmap through an engine that the base class prepares, and offers two
 * entry points that call each other depending on VisionBase.sPluginServiceFlag. The deprecated
 * Frame-based detect returns a JSONObject; when the flag is set it delegates through detectNew to
 * the VisionImage-based detect. The VisionImage-based detect returns an int code; when the flag is
 * clear it goes back through detectOld to the Frame-based service call. In plugin mode a Binder
 * callback fills a temporary Scene and then either forwards it to the caller's callback or signals
 * the lock and condition that were handed to getResult. In sync mode callback errors reach the
 * caller through the shared onErrorCode field.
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
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.Scene;
import com.huawei.hiai.vision.visionkit.image.detector.SceneConfiguration;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SceneDetector
 */
public class SceneDetector extends VisionBase {
    private static final String TAG = "SceneDetector";

    /**
     * Scene configuration information
     */
    private SceneConfiguration mVisionConfiguration;

    private BasicConfiguration mConfiguration;

    /**
     * Error code written by the sync-mode callback. detect resets it to 0 before each plugin call
     * and reads it after getResult returns, so it is instance state shared by every call on this
     * detector.
     */
    private int onErrorCode;

    /**
     * Scene Detector Construction
     *
     * @param context context
     */
    public SceneDetector(Context context) {
        super(context);
        // Builds a default configuration, so mVisionConfiguration is non-null after this
        // constructor.
        mVisionConfiguration = new SceneConfiguration.Builder().build();
    }

    /**
     * Scene Detector Construction
     *
     * @param context             context
     * @param visionConfiguration initialize configuration
     */
    public SceneDetector(Context context, SceneConfiguration visionConfiguration) {
        super(context);
        // The configuration is stored as given. getConfiguration() and both detect paths read it.
        mVisionConfiguration = visionConfiguration;
    }

    /**
     * <pre>
     * Scene detection interface.
     * This method is synchronous</pre>
     *
     * @param frame          Image input frame
     * @param visionCallback visionCallback
     * @return application scene
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        HiAILog.d(TAG, "detect");
        // A checkFrame code of 211 selects the frame's target bitmap and 210 selects its plain
        // bitmap; any other code is returned at once as an error JSON.
        int resultCode = checkFrame(frame);
        Bitmap inputBitmap;
        if (resultCode == 211) {
            inputBitmap = frame.getTargetBitmap();
        } else if (resultCode == 210) {
            inputBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(resultCode);
        }
        // The engine must report 0 from prepare before detection; on failure the bitmap is
        // recycled and the code is returned as JSON.
        resultCode = prepare();
        if (resultCode != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + resultCode);
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(resultCode);
        }

        // With the plugin flag set, the work goes through detectNew and the int-returning detect
        // instead of the service call below.
        if (VisionBase.sPluginServiceFlag) {
            return detectNew(frame);
        } else {
            Feature feature = new Feature();
            // The detect type 131081 is the same value getEngineType returns, and the
            // configuration travels to the service as Gson-serialized parameters.
            feature.addDetectType(131081);
            Gson gson = getGson();
            String param = gson.toJson(this.mVisionConfiguration);
            feature.setParameters(param);
            AnnotateResult detectResult = null;

            try {
                detectResult = service.visionDetectImage(inputBitmap, feature, visionCallback);
                // A missing AnnotateResult or a null result string is reported as code 101.
                if (detectResult == null || detectResult.getResult() == null) {
                    HiAILog.e(TAG, "detect error: result is null");
                    recyclerBitmap(frame, inputBitmap);
                    return assemblerResultCode(101);
                }
                recyclerBitmap(frame, inputBitmap);
                return new JSONObject(detectResult.getResult());
            } catch (RemoteException e) {
                CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("detect error: "), TAG);
            } catch (JSONException e) {
                CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("convert json error: "), TAG);
            }
            // Reached only after a RemoteException or JSONException, and both are reported as 101.
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * Runs the int-returning detect synchronously with no callback, so the Scene is filled before
     * it returns. On code 0 it builds {"resultCode": 0, "scene": <Scene as a JSON string>}; any
     * other code is passed through assemblerResultCode.
     */
    private JSONObject detectNew(Frame frame) {
        Bitmap inputBitmap = frame.getBitmap();
        Scene scene = new Scene(0);

        int result = detect(VisionImage.fromBitmap(inputBitmap), scene, null);

        if (result == 0) {
            String sceneStr;
            JSONObject resultJson = new JSONObject();
            Gson gson = getGson();
            try {
                sceneStr = gson.toJson(scene);
                resultJson.put("resultCode", result);
                // The scene is stored as a string, not a nested object, which is the form
                // convertResult reads back with getString.
                resultJson.put("scene", sceneStr);
                return resultJson;
            } catch (JSONException e) {
                HiAILog.e(TAG, "convert json error");
            }
            return assemblerResultCode(101);
        } else {
            return assemblerResultCode(result);
        }
    }

    /**
     * Returns 0 on success and otherwise an error code, which also goes to visionCallBack when one
     * is given. A null image gives 200, as does passing neither scene nor callback. A
     * checkVisionImage code other than 210, or a non-zero prepare code, is returned unchanged.
     */
    public int detect(VisionImage image, Scene scene, VisionCallback<Scene> visionCallBack) {
        HiAILog.i(TAG, "scene detector unsing plugin interface");
        if (image == null) {
            HiAILog.e(TAG, "scene detector: image is null");
            if (visionCallBack != null) {
                visionCallBack.onError(200);
            }
            return 200;
        }

        if (scene == null && visionCallBack == null) {
            HiAILog.e(TAG, "sceneResult and visionCallBack is null");
            return 200;
        }

        int resultCode = checkVisionImage(image, false);
        HiAILog.d(TAG, "checkVisionImage code = " + resultCode);
        if (resultCode != 210) {
            if (visionCallBack != null) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }
        resultCode = prepare();
        HiAILog.d(TAG, "prepare result code = " + resultCode);
        if (resultCode != 0) {
            if (visionCallBack != null) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }

        // With the flag clear, detectOld calls the Frame-based detect, which takes its service
        // branch for the same reason and does not come back here.
        if (!VisionBase.sPluginServiceFlag) {
            return detectOld(image,scene,visionCallBack);
        }

        // The call is asynchronous exactly when the caller supplies a callback.
        boolean isAsyn = (visionCallBack != null ? true : false);
        final Lock callbackLock = new ReentrantLock();//lock for sync run
        final Condition condition = callbackLock.newCondition();

        // The callback writes into this temporary Scene, so the caller's scene is changed only
        // after a successful result.
        Scene resultTemp = new Scene(0);
        IHiAIVisionCallback innerCallBack = getVisionCallback(isAsyn, resultTemp, visionCallBack, callbackLock,condition);

        // The input bitmap is added to the configuration's parameter bundle under "bitmap_input".
        Bundle param = mVisionConfiguration.getParam();
        Bitmap modelInput = getTargetBitmap(image);
        param.putParcelable("bitmap_input", modelInput);

        // The lock, the condition and a 5000 ms timeout go to getResult together with the callback
        // that signals the same lock and condition.
        VisionParam visionParam = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);

        // Reset before the call so that an error code stored by an earlier call cannot override
        // this one. A 0 from getResult is then replaced by any error the callback reported.
        onErrorCode = 0;
        int result = getResult(isAsyn, param, mVisionConfiguration.getProcessMode(), innerCallBack, visionParam);
        if (result == 0 && onErrorCode != 0) {
            result = onErrorCode;
        }

        // Only the type is copied into the caller's scene, and only when the result is 0 and a
        // scene was passed.
        if (result == 0 && scene != null) {
            scene.setType(resultTemp.getType());
        }
        return result;
    }

    /**
     * Wraps the image's bitmap in a Frame, runs the Frame-based detect with no callback, and takes
     * the code with getResultCode. On success it parses the "scene" entry into a Scene and hands
     * it either to the caller's scene or to visionCallBack.onResult.
     */
    private int detectOld(VisionImage image, Scene scene, VisionCallback<Scene> visionCallBack) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject detectResult =  detect(frame, null);
        int result = getResultCode(detectResult);
        if (result != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + result);
            if (visionCallBack == null) {
                return result;
            } else {
                visionCallBack.onError(result);
                return result;
            }
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");

        if (visionCallBack == null) {
            try {
                // scene is non-null here, because detect returns 200 when scene and visionCallBack
                // are both null.
                scene.setType(getGson().fromJson(detectResult.get("scene").toString(), Scene.class).getType());
            } catch (JSONException e) {
                HiAILog.e(TAG, "json parse error");
                return 101;
            }

        } else {
            try {
                visionCallBack.onResult(getGson().fromJson(detectResult.get("scene").toString(), Scene.class));
            } catch (JSONException e) {
                HiAILog.e(TAG, "json parse error");
                visionCallBack.onError(101);
                return 101;
            }
            // A result delivered through the callback counts as success, and 0 is returned.
            result = 0;
        }
        return result;
    }

    /**
     * Builds the Binder callback used in plugin mode; isAsyn decides whether results go to
     * visionCallBack or wake the thread that waits on condition.
     */
    private IHiAIVisionCallback getVisionCallback(final boolean isAsyn, final Scene resultTemp, final VisionCallback<Scene> visionCallBack, final Lock callbackLock,final Condition condition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "Scenedetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "Scenedetector onResult");
                Gson gson = getGson();
                // A null bundle or an empty "scene" string returns here without changing
                // resultTemp or signalling the condition.
                if(bundle == null || bundle.getString("scene").isEmpty()) {
                    HiAILog.e(TAG, "Scenedetector result is null !");
                    return;
                }
                Scene scene = gson.fromJson(bundle.getString("scene"), Scene.class);
                // Only the type is copied into resultTemp, the object detect reads after getResult
                // returns.
                resultTemp.setType(scene.getType());

                if (isAsyn) {
                    visionCallBack.onResult(resultTemp);
                } else {
                    //sync mode,unlock the callbackLock
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.e(TAG, "Scenedetector onError");
                // In async mode the error goes straight to the caller's callback and onErrorCode
                // is left unchanged.
                if (isAsyn) {
                    visionCallBack.onError(errCode);
                } else {
                    // In sync mode the error code is stored for the waiting thread, which is then
                    // woken.
                    onErrorCode = errCode;
                    signal(callbackLock, condition);
                }
            }
        };
    }

    @Deprecated
    private void runModeDetect(VisionImage image, IHiAIVisionCallback innerCallback) {
        Bundle param = mVisionConfiguration.getParam();
        Bitmap modelInput = getTargetBitmap(image);
        param.putParcelable("bitmap_input", modelInput);
        int mode = mVisionConfiguration.getProcessMode();
        if (mode == 1) {
            HiAILog.d(TAG, "out mode detect");
            param.putInt("process_mode", 1);
            try {
                mEngine.run(param, innerCallback);
            } catch (RemoteException e) {
                CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("out-built run error"), TAG);
            }
        } else {
            HiAILog.d(TAG, "in mode detect");
            param.putInt("process_mode", 0);
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(param, innerCallback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, CommonUtils.newBuilderFrom("mix-built run error").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Scene detector internal
     */
    @Override
    public int getEngineType() {
        // The same value serves as the Feature detect type in the deprecated detect path.
        return 131081;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getAPIID() {
        // This API id is the one wrapped in the PluginRequest that getPluginRequest returns.
        return 656405;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    /**
     * Convert image resultJson to Scene
     * @param resultJson image resultJson
     * @return Scene, or null if there is no scene result
     */
    public Scene convertResult(JSONObject resultJson) {
        // Reads "scene" as a string and parses it with Gson, which matches the format detectNew
        // writes. A null input, a missing key or a JSONException all yield null.
        String sceneStr = "";
        if (resultJson == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return null;
        } else if (!resultJson.has("scene")) {
            HiAILog.e(TAG, "convertResult no scene result ");
            return null;
        } else {
            Gson gson = getGson();
            try {
                sceneStr = resultJson.getString("scene");
                if (sceneStr != null) {
                    return gson.fromJson(sceneStr, Scene.class);
                } else {
                    HiAILog.e(TAG, "get scene result null");
                }
            } catch (JSONException e) {
                CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("convertResult json error: "), TAG);
            }
        }
        return null;
    }
}
