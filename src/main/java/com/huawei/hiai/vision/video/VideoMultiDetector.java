/*
 * Runs a combined video analysis through the remote vision service. A VideoMultiConfiguration must
 * be set first. detect then checks it and the video, prepares the engine, sends the serialized
 * configuration with the video path, and returns the service's JSON or a result-code object.
 * convertResult turns one named entry of that JSON into a typed list through Gson, choosing the
 * element type from the key. The path of the last detect that reached the service is kept so
 * stopDetect() can cancel it, while stopDetect(String[]) cancels whatever paths it is given.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.video.VideoFaceGroup;
import com.huawei.hiai.vision.visionkit.video.VideoMultiConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util2.CommonUtils;

public class VideoMultiDetector extends VisionBase {
    /**
     * These keys are the same result keys that getTokenType accepts.
     */
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(4) {
        {
            put("faces", 327682);
            put("facefeatures", 327683);
            put("faceCluster", 327684);
            put("aestheticsScoreList", 327685);
        }
    };
    private static final int FEATURE_MAP_SIZE = 4;
    private static final String TAG = "VideoMultiDetector";
    private VideoMultiConfiguration mConfiguration;
    private String mPath;

    public VideoMultiDetector(Context context) {
        super(context);
        this.mPrivatePluginServiceFlag = true;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int getEngineType() {
        return 327690;
    }

    /**
     * Picks the Gson generic type for a result key. faceCluster, faces and facefeatures all parse
     * as List<VideoFaceGroup>, aestheticsScoreList parses as List<AestheticsScore>, and any other
     * key gets null, which convertResult reports as unsupported.
     */
    private Type getTokenType(String key) {
        Type type;
        switch (key) {
            case "faceCluster":
            case "faces":
            case "facefeatures":
                type = new TypeToken<List<VideoFaceGroup>>() {
                }.getType();
                break;
            case "aestheticsScoreList":
                type = new TypeToken<List<AestheticsScore>>() {
                }.getType();
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

    /**
     * T is unchecked, so the caller must ask for the type that getTokenType gives, for example
     * List<VideoFaceGroup> for key faces; otherwise the cast fails where the result is assigned.
     * Null JSON, an empty key, an absent key, an unsupported key and a JSON error all return null,
     * so callers cannot tell them apart from the return value.
     */
    public <T> T convertResult(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            HiAILog.e("VideoMultiDetector", "convertResult object is null ");
            return null;
        } else if (!json.has(key)) {
            HiAILog.i("VideoMultiDetector", "no key for " + key);
            return null;
        } else {
            Gson gson = getGson();
            try {
                // The entry is read as text so Gson can parse it against the generic type chosen
                // below.
                String value = json.getString(key);
                Type tokenType = getTokenType(key);
                if (tokenType == null) {
                    HiAILog.i("VideoMultiDetector", "unsupported type " + key);
                    return null;
                } else if (value != null) {
                    return (T) gson.fromJson(value, tokenType);
                } else {
                    HiAILog.d("VideoMultiDetector", "There is no video face in the object(result)");
                    return null;
                }
            } catch (JSONException e) {
                CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("get json string error: "), "VideoMultiDetector");
                return null;
            }
        }
    }

    @Deprecated
    public JSONObject detect(Video video, IVisionCallback iVisionCallback) {
        HiAILog.i("VideoMultiDetector", "detect");
        // detect cannot run until setVideoMultiConfiguration has been called. A missing
        // configuration or an empty task list both return code 200 before the video or the engine
        // is touched.
        VideoMultiConfiguration videoMultiConfiguration = this.mConfiguration;
        if (videoMultiConfiguration == null) {
            HiAILog.e("VideoMultiDetector", "configuration null");
            return assemblerResultCode(200);
        }
        List<String> taskList = videoMultiConfiguration.getTaskList();
        if (taskList == null || taskList.size() == 0) {
            HiAILog.e("VideoMultiDetector", "task list is empty");
            return assemblerResultCode(200);
        }
        int checkVideo = checkVideo(video);
        // checkVideo signals a valid video with 210; any other code is passed back to the caller
        // unchanged.
        if (checkVideo != 210) {
            HiAILog.e("VideoMultiDetector", "video invalid");
            return assemblerResultCode(checkVideo);
        }
        // On a prepare failure the code goes both to the callback, if there is one, and into the
        // returned object. A RemoteException from the callback is only logged.
        int prepare = prepare();
        if (prepare != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", prepare, "VideoMultiDetector");
            if (iVisionCallback != null) {
                try {
                    iVisionCallback.onDetectedError(new ErrorResult(prepare));
                } catch (RemoteException e) {
                    HiAILog.e("VideoMultiDetector", "detector throws RemoteException");
                }
            }
            return assemblerResultCode(prepare);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(327690);
            feature.setParameters(getGson().toJson(this.mConfiguration));
            // The path is recorded before the remote call, so stopDetect() targets it even if this
            // call then fails, and each detect replaces the previous path.
            this.mPath = video.getPath();
            AnnotateResult annotateResult = this.service.visionDetectVideo(this.mPath, feature, iVisionCallback);
            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e("VideoMultiDetector", "get null result from service");
                return assemblerResultCode(101);
            }
            // A null result, a result string that is not JSON, and a RemoteException all end in
            // code 101.
            return new JSONObject(annotateResult.getResult());
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("VideoMultiDetect error: "), "VideoMultiDetector");
        } catch (JSONException e) {
            CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("convert json error: "), "VideoMultiDetector");
        }
        return assemblerResultCode(101);
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getAPIID() {
        return 658503;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(658503);
        ArrayList<PluginRequest> arrayList = new ArrayList<>();
        arrayList.add(pluginRequest);
        return arrayList;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int prepare() {
        HiAILog.i("VideoMultiDetector", "detect");
        // If the vision service cannot be initialized, 521 is returned and the base prepare is
        // skipped.
        if (!initVisionService(getContext())) {
            return 521;
        }
        return super.prepare();
    }

    public void setVideoMultiConfiguration(VideoMultiConfiguration videoMultiConfiguration) {
        this.mConfiguration = videoMultiConfiguration;
    }

    /**
     * Cancels only the most recent detect path. Before any detect has reached the service call, it
     * returns false without contacting the service.
     */
    public boolean stopDetect() {
        String path = this.mPath;
        if (path != null) {
            return stopDetect(new String[]{path});
        }
        return false;
    }

    public boolean stopDetect(String[] paths) {
        HiAILog.i("VideoMultiDetector", "stopDetect");
        // With no service there is nothing to call, so false is returned; a RemoteException during
        // the stop also yields false.
        if (this.service == null) {
            HiAILog.e("VideoMultiDetector", "service null");
            return false;
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(327690);
            return this.service.visionStopDetectVideo(paths, feature);
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("stop detect error: "), "VideoMultiDetector");
            return false;
        }
    }
}
