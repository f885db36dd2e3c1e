/*
 * Detects face attributes in a bitmap through either a plugin service or an older vision service,
 * chosen by VisionBase.sPluginServiceFlag. The VisionImage entry checks size and prepares the
 * engine. On the plugin path it then sends the bitmap in a Bundle built from the attribute
 * configuration, and either blocks on a fresh Lock and Condition or hands results to the caller's
 * callback. The deprecated Frame entry returns JSON: it delegates to the VisionImage entry on the
 * plugin path, or calls visionDetectImage otherwise. detectOld routes the VisionImage entry back
 * through the Frame entry and parses its JSON.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceAttributeConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAttributesDetector extends VisionBase {
    private static final String TAG = "FaceAttributesDetector";

    private static final int PLUGIN_ID = 658454;

    /**
     * Equals 12,600,000; returned from getPicelLimit.
     */
    private static final int MAX_SIZE = 6300000 * 2;

    /**
     * Supplies the base Bundle for plugin requests and the process mode passed to getResult;
     * setConfiguration replaces it.
     */
    private FaceAttributeConfiguration mAttributeConfiguration = new FaceAttributeConfiguration.Builder().build();

    private static final int MIN_WIDTH = 64;

    private static final int MIN_HEIGHT = 64;

    /**
     * Serialized by Gson into the Feature parameters on the non-plugin path; it stays null until
     * setFaceAttributeConfiguration is called.
     */
    private FaceConfiguration mFaceAttributeConfiguration;

    public FaceAttributesDetector(Context context) {
        super(context);
    }

    /**
     * Stores the bitmap under bitmap_input in the Bundle returned by the configuration's getParam.
     */
    private Bundle getRunBundle(Bitmap bitmap, IHiAIVisionCallback callback) {
        Bundle param = this.mAttributeConfiguration.getParam();
        param.putParcelable("bitmap_input", bitmap);
        return param;
    }

    /**
     * Builds the binder callback for one plugin call. Results arrive as a JSON list under fa_json
     * and are parsed with Gson into asyncResults. Slot 0 of resultCodeArr becomes 0 or the error
     * code. Then the caller's callback receives the outcome, or, when there is no callback, the
     * waiting thread is woken through the given Lock and Condition.
     */
    private IHiAIVisionCallback getiHiAiVisionCallback(VisionCallback<List<FaceAttributesInfo>> faceAttCallback,
                                                       Lock faceAttCallbackLock, Condition faceAttCondition,
                                                       List<FaceAttributesInfo> asyncResults, int[] resultCodeArr) {
        boolean isAsync = (faceAttCallback != null);
        return new IHiAIVisionCallback.Stub() {
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d(TAG, "FaceAttributeDetector onInfo");
            }

            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "FaceAttributeDetector onResult");
                String strFa = result.getString("fa_json");
                List<FaceAttributesInfo> faceAttributesList = (List<FaceAttributesInfo>) GsonUtil.getGson().fromJson(strFa, (new TypeToken<List<FaceAttributesInfo>>() {
                }).getType());
                asyncResults.addAll(faceAttributesList);
                resultCodeArr[0] = 0;
                if (isAsync) {
                    faceAttCallback.onResult(asyncResults);
                } else {
                    HiAILog.d(TAG, "lock onResult");
                    signal(faceAttCallbackLock, faceAttCondition);
                }
            }

            public void onError(int errcode) throws RemoteException {
                HiAILog.d(TAG, "FaceAttributeDetector onError");
                resultCodeArr[0] = errcode;
                if (isAsync) {
                    faceAttCallback.onError(errcode);
                } else {
                    signal(faceAttCallbackLock, faceAttCondition);
                }
            }
        };
    }

    private void recycleBitmap(Bitmap mBitmap) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Runs the VisionImage entry synchronously into a local list. On success it builds JSON with
     * resultCode 0, face_attributes set to the first face (or an empty FaceAttributesInfo when
     * none was found), and face_emotion_attributes set to the whole list. A nonzero code becomes
     * the assembled error result.
     */
    private JSONObject detectNew(Frame frame) {
        List<FaceAttributesInfo> faceAttRet = new ArrayList(0);
        Bitmap mBitmap = frame.getBitmap();
        int resultCode = detectFaceAttributes(VisionImage.fromBitmap(mBitmap), faceAttRet, null);
        if (resultCode == 0) {
            JSONObject resultJson = new JSONObject();
            Gson gson = getGson();

            try {
                resultJson.put("resultCode", resultCode);
                if (faceAttRet.size() > 0) {
                    resultJson.put("face_attributes", gson.toJson(faceAttRet.get(0)));
                } else {
                    resultJson.put("face_attributes", gson.toJson(new FaceAttributesInfo()));
                }

                resultJson.put("face_emotion_attributes", gson.toJson(faceAttRet));
                return resultJson;
            } catch (JSONException e) {
                HiAILog.e(TAG, "convert json error");
                return this.assemblerResultCode(101);
            }
        } else {
            return this.assemblerResultCode(resultCode);
        }
    }

    /**
     * Used when the plugin service is off. It decodes the image, runs the Frame entry with no
     * service callback and reads the result code. A nonzero code goes to onError and is returned.
     * On 0, the list from convertResultEx is appended to the output list and passed to onResult,
     * in each case only when the target is non-null.
     */
    private int detectOld(VisionImage visionImage, List<FaceAttributesInfo> mFaceAttributesRet,
                          VisionCallback<List<FaceAttributesInfo>> mFaceAttributesCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject jsonObj = this.detectFaceAttributes(frame, null);
        int rst = this.getResultCode(jsonObj);
        if (rst != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + rst);
            if (mFaceAttributesCallback != null) {
                mFaceAttributesCallback.onError(rst);
            }

            return rst;
        } else {
            HiAILog.i(TAG, "detect from non-plugin interface successfully");
            List<FaceAttributesInfo> result = this.convertResultEx(jsonObj);

            if (mFaceAttributesRet != null) {
                mFaceAttributesRet.addAll(result);
            }

            if (mFaceAttributesCallback != null) {
                mFaceAttributesCallback.onResult(result);
            }

            return 0;
        }
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(new PluginRequest(PLUGIN_ID));
        return requests;
    }

    public void setConfiguration(FaceAttributeConfiguration config) {
        this.mAttributeConfiguration = config;
    }

    public void setFaceAttributeConfiguration(FaceConfiguration config) {
        this.mFaceAttributeConfiguration = config;
    }

    @Override
    public FaceAttributeConfiguration getConfiguration() {
        return this.mAttributeConfiguration;
    }


    @Override
    protected int checkVisionImage(VisionImage visionImage) {
        HiAILog.d(TAG, "FaceAttributesDetector checkVisionImage");
        // Only a 210 from the base check continues to the size test; any other code is returned
        // unchanged. A dimension under 64 gives 200: 64x63 fails, while 64x64 passes. For raw-data
        // images, each getBitmap call here decodes again.
        int rst = super.checkVisionImage(visionImage, false);
        if (rst != 210)
            return rst;

        int mHeight = visionImage.getBitmap().getHeight();
        int mWidth = visionImage.getBitmap().getWidth();

        if (mHeight < MIN_HEIGHT || mWidth < MIN_WIDTH) {
            return 200;
        }

        return 210;
    }

    @Override
    protected int checkFrame(Frame frame) {
        // Applies the same 64-pixel rule to the frame's bitmap, but only after the base check
        // returns 210.
        int rst = super.checkFrame(frame);
        if (rst != 210)
            return rst;

        Bitmap frameBitmap;

        frameBitmap = frame.getBitmap();
        if (frameBitmap.getHeight() < MIN_HEIGHT || frameBitmap.getWidth() < MIN_WIDTH) {
            HiAILog.e(TAG, "check input: input image width or height < 64");
            return 200;
        }
        return 210;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    public int getEngineType() {
        // The same value is added as the Feature detect type on the non-plugin path.
        return 131090;
    }

    @Deprecated
    public JSONObject detectFaceAttributes(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "face attributesDetector detectFaceAttributes");

        int resultCode;
        Bitmap targetBitmap;

        // 211 selects the frame's target bitmap and 210 its plain bitmap. Any other code returns
        // at once as an assembled error.
        resultCode = checkFrame(frame);
        if (resultCode == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (resultCode == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            //协议探测未通过直接返回
            return this.assemblerResultCode(resultCode);
        }

        // The engine must prepare before either path runs; on failure the bitmap is released
        // through recyclerBitmap before the code is returned.
        int result = this.prepare();
        if (result != 0) {
            HiAILog.e(TAG, "AttributesDetector Can't start engine, try restart app, status " + result);
            //检测异常结束保证bitmap引用的回收
            recyclerBitmap(frame, targetBitmap);

            //执行失败返回
            return this.assemblerResultCode(result);
        }
        //新接口调用
        if (VisionBase.sPluginServiceFlag) {
            // detectNew re-reads frame.getBitmap() and runs synchronously.
            return detectNew(frame);
        } else {
            //老接口调用
            Feature feature = new Feature();
            feature.addDetectType(131090);
            String strFeature = getGson().toJson(mFaceAttributeConfiguration);

            feature.setParameters(strFeature);
            try {
                // A non-null result string is parsed into the returned JSON, and the finally block
                // releases the bitmap after parsing. A null result, a RemoteException or a
                // JSONException all end in the 101 result.
                AnnotateResult annotateResult = service.visionDetectImage(targetBitmap, feature, callback);
                if (annotateResult != null && (annotateResult.getResult() != null))
                    try {
                        return new JSONObject(annotateResult.getResult());
                    } finally {
                        recyclerBitmap(frame, targetBitmap);
                    }
                HiAILog.e(TAG, "AttributesDetector detect error: result is null");
            } catch (RemoteException e) {
                HiAILog.e(TAG, "AttributesDetector detect error: " + e.getMessage());
            } catch (JSONException e) {
                HiAILog.e(TAG, "AttributesDetector convert json error: " + e.getMessage());
            }
            recyclerBitmap(frame, targetBitmap);
        }
        //执行失败返回
        return this.assemblerResultCode(101);
    }

    /**
     * Needs an output list or a callback, otherwise returns 200. With a callback the call is
     * asynchronous, and a failed image check is reported through onError as well as returned.
     */
    public int detectFaceAttributes(VisionImage visionImage, List<FaceAttributesInfo> mFaceAttributesRet,
                                    VisionCallback<List<FaceAttributesInfo>> mFaceAttributesCallback) {
        HiAILog.d(TAG, "doDetectFaceAttributes");
        boolean isSyn = true;

        if (mFaceAttributesRet == null && mFaceAttributesCallback == null) {
            return 200;
        }
        if (mFaceAttributesCallback != null) {
            isSyn = false;
        }
        //检测异常结束保证bitmap引用的回收
        Bitmap targetBitmap;

        int rst = checkVisionImage(visionImage);
        if (rst != 210) {
            if (!isSyn) {
                //检测异常通过回调返回错误码
                mFaceAttributesCallback.onError(rst);
            }

            return rst;
        }
        targetBitmap = getTargetBitmap(visionImage);
        if (!sPluginServiceFlag) {
            //老接口调用
            return detectOld(visionImage, mFaceAttributesRet, mFaceAttributesCallback);
        }
        //pluginservice接口调用
        int resultCode = prepare();
        if (resultCode != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + resultCode);
            //执行失败返回
            recycleBitmap(targetBitmap);
            return resultCode;
        }

        // Each call gets its own lock, condition, result list and code slot. The slot is preset to
        // -1, so if getResult returns 0 but no binder callback has stored a code, this call
        // returns -1 instead of reading results.
        Lock faceAttCallbackLock = new ReentrantLock();
        Condition faceAttCondition = faceAttCallbackLock.newCondition();
        List<FaceAttributesInfo> asyncResults = new ArrayList<>(0);
        int[] resultCodeArr = new int[]{-1};
        IHiAIVisionCallback mFaceAttCallbackInner = getiHiAiVisionCallback(mFaceAttributesCallback, faceAttCallbackLock, faceAttCondition, asyncResults, resultCodeArr);

        Bundle run_bundle = getRunBundle(targetBitmap, mFaceAttCallbackInner);
        VisionParam visionParam = new VisionParam(faceAttCallbackLock, faceAttCondition,
                5000, TimeUnit.MILLISECONDS);
        // !isSyn selects asynchronous dispatch. The lock, the condition and 5000 ms are passed to
        // getResult inside visionParam.
        int result = getResult(!isSyn, run_bundle, mAttributeConfiguration.getProcessMode(), mFaceAttCallbackInner, visionParam);

        // After getResult returns 0, a nonzero code stored by the binder callback takes
        // precedence. Results are copied into the caller's list only when that stored code is 0.
        if (0 == result) {
            if (resultCodeArr[0] != 0) {
                //回调返回错误码
                return resultCodeArr[0];
            }

            mFaceAttributesRet.addAll(asyncResults);
            HiAILog.d(TAG, "get result");
        }
        return result;
    }

    /**
     * Reads one FaceAttributesInfo from the face_attributes string. Returns null when the JSON is
     * null, lacks the key, or getString throws.
     */
    public FaceAttributesInfo convertResult(JSONObject resultJSON) {
        if (resultJSON == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return null;
        }
        FaceAttributesInfo mFaceAttributesInfo = null;
        if (resultJSON.has("face_attributes")) {
            Gson mGson = getGson();
            try {
                return mGson.fromJson(resultJSON.getString("face_attributes"), FaceAttributesInfo.class);
            } catch (JSONException e) {
                HiAILog.e(TAG, "convertResult json error: " + e.getMessage());
            }
        } else {
            HiAILog.e(TAG, "convertResult no docdetect result ");
        }
        return mFaceAttributesInfo;
    }

    /**
     * Prefers face_emotion_attributes, parsed as a full list; otherwise wraps the single
     * face_attributes entry in a one-element list. Null input, a JSONException or a missing key
     * gives an empty list.
     */
    public List<FaceAttributesInfo> convertResultEx(JSONObject sourceJSON) {
        if (sourceJSON == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }

        List<FaceAttributesInfo> mFaceAttributesInfo = null;

        Gson mGson;
        if (sourceJSON.has("face_emotion_attributes")) {
            HiAILog.d(TAG, "convertResult face emotion attribute result " + "face_emotion_attributes");
            mGson = getGson();

            try {
                mFaceAttributesInfo = mGson.fromJson(sourceJSON.getString("face_emotion_attributes"), (new TypeToken<List<FaceAttributesInfo>>() {
                }).getType());
                return mFaceAttributesInfo;
            } catch (JSONException e) {
                HiAILog.e(TAG, "convertResult json error: " + e.getMessage());
                return Collections.emptyList();
            }
        }

        if (!sourceJSON.has("face_attributes")) {
            HiAILog.d(TAG, "convertResult no docdetect result ");
            return Collections.emptyList();
        }

        FaceAttributesInfo faceAttributesInfo = this.convertResult(sourceJSON);

        if (faceAttributesInfo != null) {
            mFaceAttributesInfo = new ArrayList<>(0);
            mFaceAttributesInfo.add(faceAttributesInfo);
            return mFaceAttributesInfo;
        } else {
            HiAILog.d(TAG, "convertResult no docdetect result " + "face_emotion_attributes");
            return Collections.emptyList();
        }
    }
}
