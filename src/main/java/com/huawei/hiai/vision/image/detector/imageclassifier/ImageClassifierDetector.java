/*
 * Classifies an image with a model read from a Uri, running the model through a remote
 * implementation that is reached by reflection. initImageClassifier connects the base service and
 * passes connect or disconnect events on to the callers' callbacks. getAvailability prepares the
 * base, creates the shared reflection handle, parses the model into a bundle and asks the remote
 * side whether that model version can run. prepare runs those checks and then loads the model
 * remotely. detect validates the image, prepares on first use, then calls invoke, which runs the
 * model and turns the softmax scores into predictions sorted by confidence. The reflection handle
 * is static and shared by every instance, and release drops it once the remote side returns 100.
 */
package com.huawei.hiai.vision.image.detector.imageclassifier;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.Reflect;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageClassifierDetector extends VisionBase {
    private static final String TAG = "ImageClassifierDetector";
    private static final String KEY_SOFTMAX_RESULT = "softmax_result";
    private static final int QUEUE_CAPACITY = 100;
    /**
     * Holds the callbacks passed to initImageClassifier until the service reports a connect or a
     * disconnect.
     */
    private static final ArrayBlockingQueue<ConnectionCallback> OUTSIDE_CONNECT_CALLBACK_QUEUE;
    /**
     * Each lock is static, so it serializes its method across all instances. prepare holds LOCK2
     * and then takes LOCK1 through getAvailability, while release holds only LOCK3.
     */
    private static final Object LOCK1 = new Object();
    private static final Object LOCK2 = new Object();
    private static final Object LOCK3 = new Object();
    /**
     * Stays null until isOkCreateReflect succeeds, after which later instances reuse it without
     * creating it again. release resets it to null when the remote release returns 100.
     */
    private static Reflect mImageClassifierReflect = null;
    /**
     * The remote parseModel fills this bundle, and an empty bundle means the model is not parsed
     * yet. The keys read later from it are version, sub_model_buffer, sub_model_verify_info,
     * label_count and labels.
     */
    private final Bundle mModelBundle;
    private Context mContext;
    private ImageClassifierConfiguration mVisionConfiguration;
    private Uri mModelUri;
    private ClassLoader remoteClassLoader;
    /**
     * Set to true only when the remote prepare returns 0, and cleared by each release that reaches
     * the remote call.
     */
    private boolean isDetectorPrepared;

    public ImageClassifierDetector(Context context, Uri uri) {
        super(context);
        this.mModelBundle = new Bundle();
        this.isDetectorPrepared = false;
        this.mContext = context;
        this.mModelUri = uri;
        this.mVisionConfiguration = (new ImageClassifierConfiguration.Builder()).build();
    }

    /**
     * A null configuration falls back to a default one built by the Builder, the same as with the
     * two-argument constructor.
     */
    public ImageClassifierDetector(Context context, Uri uri, ImageClassifierConfiguration imageClassifierConfiguration) {
        super(context);
        this.mModelBundle = new Bundle();
        this.isDetectorPrepared = false;
        this.mContext = context;
        this.mModelUri = uri;
        if (imageClassifierConfiguration == null) {
            this.mVisionConfiguration = (new ImageClassifierConfiguration.Builder()).build();
        } else {
            this.mVisionConfiguration = imageClassifierConfiguration;
        }

    }

    /**
     * Runs detection on a new single-thread executor and returns 700 at once, so the result or
     * error arrives only through the callback. A null callback returns 200 and starts no work.
     */
    public int detect(final VisionImage img, final VisionCallback<ArrayList<Prediction>> callback) {
        if (callback == null) {
            return 200;
        } else {
            Executors.newSingleThreadExecutor().submit(new Runnable() {
                public void run() {
                    ImageClassifierDetector.this.detect(img, (ArrayList) null, callback);
                }
            });
            return 700;
        }
    }

    /**
     * outputs is cleared first, so it holds only this call's predictions, sorted by confidence,
     * and nothing is delivered through a callback.
     */
    public int detect(VisionImage img, ArrayList<Prediction> outputs) {
        if (outputs == null) {
            return 200;
        } else {
            outputs.clear();
            return this.detect(img, outputs, null);
        }
    }

    /**
     * Exactly one of outputs and callback is non-null here, and invoke uses that to choose where
     * to deliver results. An image that fails the check reports 200 to the callback but returns
     * the check's own code.
     */
    private int detect(VisionImage img, ArrayList<Prediction> outputs, VisionCallback<ArrayList<Prediction>> callback) {
        int ret = this.checkVisionImage(img, false);
        if (ret != 210) {
            if (callback != null) {
                callback.onError(200);
            }

            return ret;
        } else if (!this.isDetectorPrepared) {
            HiAILog.e("ImageClassifierDetector", "imageclassifier detector not prepared, please init first, then prepare");
            // The detector is prepared on first use here, so callers may skip prepare, but each
            // failed attempt runs the whole availability chain again.
            ret = this.prepare();
            if (ret != 0) {
                if (callback != null) {
                    // A prepare result of -6 reaches both the callback and the caller as 601, and
                    // other failure codes pass through unchanged.
                    callback.onError(ret == -6 ? 601 : ret);
                }
                return ret == -6 ? 601 : ret;
            } else {
                return this.invoke(img, outputs, callback);
            }
        } else if (mImageClassifierReflect == null) {
            return -1;
        } else {
            return this.invoke(img, outputs, callback);
        }
    }

    protected int getAPIID() {
        return 661505;
    }

    private static int getCurrnetMoblieSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public synchronized static boolean initImageClassifier(Context context, final ConnectionCallback callback) {
        // SDK 28 and lower are refused at once: the callback gets a disconnect and nothing is
        // queued or initialized.
        if (getCurrnetMoblieSdkVersion() <= 28) {
            HiAILog.e("ImageClassifierDetector", "ImageClassifier only support android sdk 29 or higher, current is " + getCurrnetMoblieSdkVersion());
            if (callback != null) {
                callback.onServiceDisconnect();
            }
            return false;
        } else {
            if (callback != null) {
                // add() throws IllegalStateException once the queue holds 100 callbacks that are
                // not yet drained. A connect or a disconnect drains the queue.
                OUTSIDE_CONNECT_CALLBACK_QUEUE.add(callback);
            }
            // The wrapper below sends every service event on to all queued callbacks, even those
            // queued by earlier calls that are still waiting.
            return VisionBase.init(context, new ConnectionCallback() {
                public void onServiceConnect() {
                    HiAILog.d("ImageClassifierDetector", "ImageClassifier Detector onServiceConnect ok");
                    // On connect, each waiting callback is notified once and removed, as a
                    // disconnect does, so a later init's connect does not notify it again.
                    Iterator iterator = ImageClassifierDetector.OUTSIDE_CONNECT_CALLBACK_QUEUE.iterator();

                    while(iterator.hasNext()) {
                        ConnectionCallback outsideCallback = (ConnectionCallback)iterator.next();
                        outsideCallback.onServiceConnect();
                        iterator.remove();
                    }

                }

                // poll empties the queue, so each waiting callback hears the disconnect once.
                public void onServiceDisconnect() {
                    HiAILog.d("ImageClassifierDetector", "ImageClassifier Detector onServiceDisconnect ok");

                    while(!ImageClassifierDetector.OUTSIDE_CONNECT_CALLBACK_QUEUE.isEmpty()) {
                        ConnectionCallback outsideCallback = ImageClassifierDetector.OUTSIDE_CONNECT_CALLBACK_QUEUE.poll();
                        outsideCallback.onServiceDisconnect();
                    }

                }
            });
        }
    }

    /**
     * Returns true at once if the shared handle already exists. Otherwise it loads the remote
     * class loader, asks the engine for the package path and creates the handle on that class. It
     * then runs the remote init with both contexts and the client_version from the configuration,
     * and that init's result is returned.
     */
    private boolean isOkCreateReflect() {
        try {
            if (mImageClassifierReflect == null) {
                if (this.remoteClassLoader == null) {
                    long startTimeStamp = System.currentTimeMillis();
                    // The loader is cached per instance, so a retry after a later failure does not
                    // fetch it again.
                    this.remoteClassLoader = this.getRemoteClassLoader(this.getAPIID());
                    this.printTimeSpan("isOkCreateReflect-get_remoteLoader", startTimeStamp);
                }

                if (this.mEngine == null) {
                    HiAILog.e("ImageClassifierDetector", "ImageClassifier prepare failed");
                    return false;
                }

                Bundle params = new Bundle();
                params.putString("OP_TYPE", "get_reflect_package_path");

                Bundle ret;
                // The loop body always returns, so the engine is asked at most once and a null
                // reply fails the call.
                for(ret = this.mEngine.process(params); ret == null; ret = this.mEngine.process(params)) {
                    HiAILog.e("ImageClassifierDetector", "ImageClassifier get reflect package path failed");
                    return false;
                }

                // The handle is stored in the static field before the remote init runs, so if that
                // init fails, later calls find a non-null handle and return true without running
                // init again.
                mImageClassifierReflect = Reflect.Builder.on(ret.getString("get_reflect_package_path"), this.remoteClassLoader).create();
                if (mImageClassifierReflect != null) {
                    HiAILog.d("ImageClassifierDetector", "ImageClassifier mVisionConfiguration.getParam().getString(BundleKey.CLIENT_VERSION): " + this.mVisionConfiguration.getParam().getString("client_version"));
                    Context remoteContext = this.getRemoteContext(this.getAPIID());
                    if (remoteContext == null) {
                        HiAILog.e("ImageClassifierDetector", "ImageClassifier remote context is null");
                        return false;
                    } else {
                        return (Boolean)mImageClassifierReflect.call("init", Context.class, Context.class, String.class).invoke(this.mContext, remoteContext, this.mVisionConfiguration.getParam().getString("client_version"));
                    }
                } else {
                    HiAILog.e("ImageClassifierDetector", "ImageClassifier create reflect failed");
                    return false;
                }
            } else {
                return true;
            }
        } catch (ReflectiveOperationException e) {
            HiAILog.e("ImageClassifierDetector", "ImageClassifier can not access imageclassifer, please update hiaiengine apk, exception: " + Log.getStackTraceString(e));
        } catch (RemoteException e) {
            HiAILog.e("ImageClassifierDetector", "ImageClassifier get reflect pa" + Log.getStackTraceString(e));
        }

        HiAILog.e("ImageClassifierDetector", "ImageClassifier create reflect failed");
        return false;
    }

    /**
     * A bundle that is not empty counts as already parsed, so each instance parses its model at
     * most once.
     */
    private boolean isOkParseModel() {
        if (!this.mModelBundle.isEmpty()) {
            return true;
        } else if (mImageClassifierReflect == null) {
            return false;
        } else {
            try {
                return (Boolean)mImageClassifierReflect.call("parseModel", Uri.class, Bundle.class).invoke(this.mModelUri, this.mModelBundle);
            } catch (ReflectiveOperationException e) {
                HiAILog.e("ImageClassifierDetector", "ImageClassifier parse model failed, exception: " + Log.getStackTraceString(e));
                return false;
            }
        }
    }

    private void printTimeSpan(String tag, long start) {
        long end = System.currentTimeMillis();
        HiAILog.d("ImageClassifierDetector", tag + " timeSpan: " + (end - start) + "ms");
    }

    public int getAvailability() {
        synchronized(LOCK1) {
            // The same SDK check as initImageClassifier, returning -2 instead of notifying a
            // callback.
            if (getCurrnetMoblieSdkVersion() <= 28) {
                return -2;
            } else {
                long startTimeStamp = System.currentTimeMillis();
                int ability = super.getAvailability();
                this.printTimeSpan("getAvailability-getAvailability_in_VisionBase", startTimeStamp);
                if (ability != 0) {
                    return ability;
                } else {
                    startTimeStamp = System.currentTimeMillis();
                    // The base prepare must succeed before creating the handle, because
                    // isOkCreateReflect needs mEngine.
                    int ret = super.prepare();
                    this.printTimeSpan("prepare-superPrepare", startTimeStamp);
                    if (ret != 0) {
                        return ret;
                    } else if (!this.isOkCreateReflect()) {
                        HiAILog.e("ImageClassifierDetector", "ImageClassifier init reflect failed");
                        return -1;
                    } else {
                        long startTimeStamp2 = System.currentTimeMillis();
                        if (!this.isOkParseModel()) {
                            HiAILog.e("ImageClassifierDetector", "ImageClassifier parse model failed");
                            return 600;
                        } else {
                            this.printTimeSpan("getAvailability-parseModelInreflect_all", startTimeStamp2);
                            if (mImageClassifierReflect == null) {
                                return -1;
                            } else {
                                try {
                                    long startTimeStamp3 = System.currentTimeMillis();
                                    // If the version is missing, 101 is returned. Because of this
                                    // check, prepare can call isEmpty on the version without it
                                    // being null.
                                    if (this.mModelBundle.getString("version") == null) {
                                        HiAILog.e("ImageClassifierDetector", "ImageClassifier model version is null!");
                                        return 101;
                                    } else {
                                        // The remote side decides availability for this model
                                        // version, and its code is returned unchanged, with 0
                                        // meaning available.
                                        int availability = (Integer)mImageClassifierReflect.call("getAvailability", String.class).invoke(this.mModelBundle.getString("version"));
                                        this.printTimeSpan("getAvailability-isAvailable_in_reflect", startTimeStamp3);
                                        return availability;
                                    }
                                } catch (ReflectiveOperationException e) {
                                    HiAILog.e("ImageClassifierDetector", "imageclassifier ability is not available, exception: " + Log.getStackTraceString(e));
                                    return -1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calling this again after it succeeds returns 0 without any remote calls. On failure,
     * isDetectorPrepared stays false and the next call runs the whole chain again.
     */
    public int prepare() {
        synchronized(LOCK2) {
            if (this.isDetectorPrepared) {
                return 0;
            } else {
                long startTimeStamp = System.currentTimeMillis();
                int ability = this.getAvailability();
                this.printTimeSpan("prepare-isAvailable_all", startTimeStamp);
                if (ability != 0) {
                    HiAILog.e("ImageClassifierDetector", "ImageClassifier getAvailability failed");
                    return ability;
                } else if (mImageClassifierReflect == null) {
                    return -1;
                } else {
                    try {
                        long startTimeStamp2 = System.currentTimeMillis();
                        // mModelBundle is final and set in the constructor, so its null test never
                        // fires. The other checks need a non-empty version, a model buffer and
                        // non-empty verify info.
                        if (this.mModelBundle == null || this.mModelBundle.getString("version").isEmpty() || this.mModelBundle.getByteArray("sub_model_buffer") == null || this.mModelBundle.getString("sub_model_verify_info").isEmpty()) {
                            HiAILog.e("ImageClassifierDetector", "ImageClassifier model bundle is null!");
                            return 101;
                        }

                        // label_count is read with getInt, so a missing key passes 0.
                        int ret = (Integer)mImageClassifierReflect.call("prepare", IInterface.class, String.class, byte[].class, String.class, Integer.TYPE).invoke(this.mEngine, this.mModelBundle.getString("version"), this.mModelBundle.getByteArray("sub_model_buffer"), this.mModelBundle.getString("sub_model_verify_info"), this.mModelBundle.getInt("label_count"));
                        this.printTimeSpan("prepare-prepareInreflect_all", startTimeStamp2);
                        if (ret == 0) {
                            this.isDetectorPrepared = true;
                        }

                        return ret;
                    } catch (ReflectiveOperationException e) {
                        HiAILog.e("ImageClassifierDetector", "ImageClassifier prepare detector failed, exception: " + Log.getStackTraceString(e));
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * Returns 0 with no remote call if the detector was never prepared.
     */
    public int release() {
        synchronized(LOCK3) {
            if (!this.isDetectorPrepared) {
                return 0;
            } else if (mImageClassifierReflect == null) {
                return -1;
            } else {
                try {
                    if (this.mModelBundle.getString("version") != null && this.mModelBundle.getString("sub_model_verify_info") != null) {
                        int ret = (Integer)mImageClassifierReflect.call("release", String.class, String.class).invoke(this.mModelBundle.getString("version"), this.mModelBundle.getString("sub_model_verify_info"));
                        // The prepared flag is cleared as soon as the remote release returns, even
                        // when that call reports a failure.
                        this.isDetectorPrepared = false;
                        if (ret != 0 && ret != 100) {
                            HiAILog.e("ImageClassifierDetector", "ImageClassifier model release failed");
                            return ret;
                        } else {
                            HiAILog.i("ImageClassifierDetector", "ImageClassifier current model released");
                            // A result of 100 also drops the shared handle and releases the base.
                            // A later prepare then rebuilds the handle, but because mModelBundle
                            // is still filled, isOkParseModel skips parsing.
                            if (ret == 100) {
                                mImageClassifierReflect = null;
                                super.release();
                                HiAILog.i("ImageClassifierDetector", "ImageClassifier all model released");
                            }

                            return 0;
                        }
                    } else {
                        HiAILog.e("ImageClassifierDetector", "ImageClassifier model bundle is null!");
                        return 101;
                    }
                } catch (ReflectiveOperationException e) {
                    HiAILog.e("ImageClassifierDetector", "ImageClassifier release failed, exception: " + Log.getStackTraceString(e));
                    return -1;
                }
            }
        }
    }

    /**
     * Runs the remote model, passing the image, the model identity, an output bundle and the
     * callback. A null results list means callback mode: results and errors go to the callback,
     * otherwise they are added to results. On success, softmax_result from the output is paired
     * with the model's labels.
     */
    public int invoke(VisionImage img, ArrayList<Prediction> results, VisionCallback<ArrayList<Prediction>> callback) {
        Bundle modelOutput = new Bundle();

        try {
            if (this.mModelBundle.getString("version") == null || this.mModelBundle.getString("sub_model_verify_info") == null) {
                HiAILog.e("ImageClassifierDetector", "ImageClassifier model bundle is null!");
                // Only in callback mode is the error also reported to the callback, and the code
                // is returned either way.
                if (results == null && callback != null) {
                    callback.onError(101);
                }
                return 101;
            }

            int ret = (Integer)mImageClassifierReflect.call("run", Object.class, String.class, String.class, Bundle.class, Object.class).invoke(img, this.mModelBundle.getString("version"), this.mModelBundle.getString("sub_model_verify_info"), modelOutput, callback);
            boolean needOutputResult = results != null;
            if (ret == 0) {
                // A zero return from the remote call still becomes 101 if either the labels or
                // softmax_result is missing.
                if (this.mModelBundle.getStringArray("labels") != null && modelOutput.getFloatArray("softmax_result") != null) {
                    ArrayList<Prediction> sortedResult = (ArrayList<Prediction>) this.sortSoftmaxAndMapToLabels(modelOutput.getFloatArray("softmax_result"), this.mModelBundle.getStringArray("labels"));
                    if (needOutputResult) {
                        results.addAll(sortedResult);
                    } else {
                        // Callback mode receives a fresh sorted list. The synchronous path appends
                        // the same items to the caller's list.
                        callback.onResult(sortedResult);
                    }
                } else {
                    HiAILog.e("ImageClassifierDetector", "ImageClassifier model output bundle is null!");
                    ret = 101;
                    if (!needOutputResult) {
                        callback.onError(ret);
                    }
                }
            } else if (!needOutputResult) {
                callback.onError(ret);
            }

            return ret;
        } catch (ReflectiveOperationException e) {
            HiAILog.e("ImageClassifierDetector", "ImageClassifier detect image meet unkown exception: " + Log.getStackTraceString(e));
            return -1;
        }
    }

    /**
     * Returns an empty immutable list if either array is null or empty. Otherwise each label i is
     * paired with softmax[i], so softmax is read at indices 0 up to the label count minus one.
     */
    private List<Prediction> sortSoftmaxAndMapToLabels(float[] softmax, String[] labelList) {
        if (softmax != null && softmax.length != 0 && labelList != null && labelList.length != 0) {
            List<Prediction> results = new ArrayList(labelList.length);

            for(int i = 0; i < labelList.length; ++i) {
                results.add(new Prediction(labelList[i], softmax[i]));
            }

            // Example: labels {a, b, c} with softmax {0.1, 0.7, 0.2} become b 0.7, c 0.2, a 0.1.
            // Collections.sort is stable, so equal scores keep their label order.
            Collections.sort(results, new MyComparator());
            return results;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Serializes the predictions to a JSON string with Gson and parses that string into an
     * org.json array. It returns null if parsing fails.
     */
    public JSONArray convertResult(List<Prediction> results) {
        try {
            return new JSONArray(GsonUtil.getGson().toJson(results));
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e("ImageClassifierDetector", "ImageClassifier error convert result to JSONArray: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null configuration resets to a default built one, the same as in the constructors. The new
     * configuration only reaches the remote side if the shared handle is created after this call.
     */
    public void setConfiguration(ImageClassifierConfiguration imageClassifierConfiguration) {
        if (imageClassifierConfiguration != null) {
            this.mVisionConfiguration = imageClassifierConfiguration;
        } else {
            this.mVisionConfiguration = (new ImageClassifierConfiguration.Builder()).build();
        }

    }

    /**
     * Uses the same API id as getAPIID.
     */
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(661505, 1000012202));
    }

    protected VisionConfiguration getConfiguration() {
        HiAILog.d("ImageClassifierDetector", "ImageClassifierDetector getConfiguration");
        return this.mVisionConfiguration;
    }

    protected int getEngineType() {
        HiAILog.d("ImageClassifierDetector", "ImageClassifierDetector getEngineType");
        return 0;
    }

    static {
        // The queue is bounded at 100, so a 101st callback waiting at once makes add throw.
        OUTSIDE_CONNECT_CALLBACK_QUEUE = new ArrayBlockingQueue(100);
    }

    // Orders predictions by descending confidence.
    private class MyComparator implements Comparator {
        private MyComparator() {
        }

        /**
         * Returns 1 when lhs has the lower confidence, so higher scores sort first.
         */
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof Prediction && rhs instanceof Prediction) {
                Prediction p1 = (Prediction)lhs;
                Prediction p2 = (Prediction)rhs;
                if (p1.getConfidence() < p2.getConfidence()) {
                    return 1;
                }

                if (p1.getConfidence() > p2.getConfidence()) {
                    return -1;
                }
            }

            // Equal confidences, NaN comparisons and objects that are not Predictions all count as
            // equal.
            return 0;
        }
    }
}
