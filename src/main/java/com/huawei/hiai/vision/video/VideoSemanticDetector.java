/*
 * Runs video semantic detection by handing each request to a VideoAnalyzer configured for the
 * single detect type 1, with the process mode taken from a VideoSemanticConfiguration. detect and
 * detectContinue fill in a default-built configuration when none was set. detect either fills a
 * caller-supplied VideoSemantic or passes the result to a callback. detectContinue always reports
 * through the callback and hands the earlier VideoSemantic to the analyzer as a bundle. stopDetect
 * asks the analyzer to stop a video and reports the result it gets back, and each entry point
 * rebuilds the analyzer configuration before using it.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoSemantic;
import com.huawei.hiai.vision.visionkit.video.VideoSemanticConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.common.util2.CommonUtils;

public class VideoSemanticDetector extends VisionBase {
    private static final int MAX_DETECT_TIME = 600000;
    private static final String TAG = "VideoSemanticDetector";
    private VideoSemanticConfiguration visionConfiguration;
    /**
     * Created with the same context in the constructor and shared by every detect and stop request
     * on this instance.
     */
    private VideoAnalyzer videoAnalyzer;

    public VideoSemanticDetector(Context context) {
        super(context);
        this.videoAnalyzer = new VideoAnalyzer(context);
    }

    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo == null) {
            return 101;
        }
        HiAILog.d(TAG, "VideoSemantic getVersion");
        return engineInfo.getVersion();
    }

    /**
     * Returns whatever resultCode[0] holds once videoAnalyzer.detect returns. The one-element
     * array lets the anonymous callback, and the AnalyzerCallback it is also passed to, write a
     * code from inside the callback. When isContinue is false no bundle is built, so videoSemantic
     * may be null as long as isAsync keeps onResult from touching it.
     */
    private int runVideoAnylyzer(Video video, VideoSemantic videoSemantic, VisionCallback<VideoSemantic> visionCallback, boolean isContinue, boolean isAsync) {
        int[] resultCode = {0};
        this.videoAnalyzer.detect(video, new AnalyzerCallback<VideoSemantic>(isContinue, isContinue ? videoSemantic.toBundle() : null, resultCode, visionCallback) {
            @Override // com.huawei.hiai.vision.video.AnalyzerCallback
            public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
                if (videoAnalyzeResult == null) {
                    onError(101);
                } else if (!(videoAnalyzeResult.getSingleResult(1).get() instanceof VideoSemantic)) {
                    onError(101);
                } else {
                    VideoSemantic semantic = (VideoSemantic) videoAnalyzeResult.getSingleResult(1).get();
                    // In async mode the result object goes straight to the callback; otherwise its
                    // fields are copied into the caller's videoSemantic, which happens only when
                    // detect was given no callback.
                    if (isAsync) {
                        visionCallback.onResult(semantic);
                    } else {
                        videoSemantic.setVideoLabels(semantic.getVideoLabels());
                        videoSemantic.setInterval(semantic.getInterval());
                        videoSemantic.setTimeStamp(semantic.getTimeStamp());
                        videoSemantic.setMidResult(semantic.getMidResult());
                        videoSemantic.setMidScore(semantic.getMidScore());
                        videoSemantic.setFeatureMap(semantic.getFeatureMap());
                    }
                    resultCode[0] = 0;
                    HiAILog.e(VideoSemanticDetector.TAG,
                            CommonUtils.newBuilderFrom("detect: runVideoOnResult-").append(resultCode[0]).toString());
                }
            }
        });
        return resultCode[0];
    }

    /**
     * Uses a default-built configuration if setVideoSemanticConfig was never called.
     */
    public int detect(Video video, VideoSemantic videoSemantic, VisionCallback<VideoSemantic> visionCallback) {
        boolean hasCallback;
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(1);
        if (this.visionConfiguration == null) {
            setVideoSemanticConfig(null);
        }
        // The analyzer configuration is rebuilt on every call from the current process mode, so a
        // change made with setVideoSemanticConfig takes effect on the next detect.
        this.videoAnalyzer.setVideoConfiguration(new VideoAnalysisConfiguration.Builder().setProcessMode(this.visionConfiguration.getProcessMode()).setDetectTypeList(arrayList).build());
        if (visionCallback == null) {
            hasCallback = false;
        } else {
            hasCallback = true;
        }
        // Without a callback the result can only come back by filling videoSemantic, so having
        // neither gives 200 before the engine is prepared. A callback with a null videoSemantic
        // still runs, in async mode.
        if (!hasCallback && videoSemantic == null) {
            return 200;
        }
        int prepare = prepare();
        if (prepare != 0) {
            if (hasCallback) {
                HiAILog.e(TAG, "prepare error");
                visionCallback.onError(prepare);
            }
            return prepare;
        }
        HiAILog.d(TAG, "run analyzer");
        return runVideoAnylyzer(video, videoSemantic, visionCallback, false, hasCallback);
    }

    public int detectContinue(Video video, VideoSemantic videoSemantic, VisionCallback<VideoSemantic> visionCallback) {
        HiAILog.i(TAG, "continueDetect begin!!!");
        // Continuing needs both the callback and the earlier VideoSemantic, whose bundle is sent
        // to the analyzer. If only the callback is present, it also receives 200.
        if (visionCallback == null || videoSemantic == null) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        if (this.visionConfiguration == null) {
            setVideoSemanticConfig(null);
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(1);
        this.videoAnalyzer.setVideoConfiguration(new VideoAnalysisConfiguration.Builder().setProcessMode(this.visionConfiguration.getProcessMode()).setDetectTypeList(arrayList).build());
        int prepare = prepare();
        if (prepare != 0) {
            HiAILog.e(TAG, "prepare error");
            visionCallback.onError(prepare);
            return prepare;
        }
        // isContinue and isAsync are both true, so the result always goes to the callback and
        // videoSemantic is only read, never filled.
        return runVideoAnylyzer(video, videoSemantic, visionCallback, true, true);
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected VisionConfiguration getConfiguration() {
        return this.visionConfiguration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected List<PluginRequest> getPluginRequest() {
        ArrayList<PluginRequest> arrayList = new ArrayList<>(1);
        arrayList.add(new PluginRequest(662529));
        return arrayList;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getAPIID() {
        return 662529;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getEngineType() {
        return -2;
    }

    /**
     * Passing null installs a default-built configuration rather than clearing it, so
     * getConfiguration does not return null after this call.
     */
    public void setVideoSemanticConfig(VideoSemanticConfiguration videoSemanticConfiguration) {
        if (videoSemanticConfiguration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            this.visionConfiguration = new VideoSemanticConfiguration.Builder().build();
            return;
        }
        this.visionConfiguration = videoSemanticConfiguration;
    }

    public void stopDetect(Video video, VisionCallback<VideoSemantic> visionCallback) {
        HiAILog.i(TAG, "stopDetect begin!!!");
        if (visionCallback == null || video == null) {
            if (visionCallback != null) {
                visionCallback.onError(200);
                return;
            }
            return;
        }
        VisionConfiguration currentConfiguration = this.visionConfiguration;
        // Unlike detect, no default configuration is created here. A missing configuration or
        // process mode 0 ends with onError(101) and no stop request is sent.
        if (currentConfiguration == null || currentConfiguration.getProcessMode() == 0) {
            visionCallback.onError(101);
            return;
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(1);
        this.videoAnalyzer.setVideoConfiguration(new VideoAnalysisConfiguration.Builder().setProcessMode(this.visionConfiguration.getProcessMode()).setDetectTypeList(arrayList).build());
        // The code array is handed to AnalyzerCallback but is not read after stopDetect returns,
        // so results reach the caller only through the callback.
        final int[] resultCode = {0};
        this.videoAnalyzer.stopDetect(video, new AnalyzerCallback<VideoSemantic>(false, null, resultCode, visionCallback) {
            @Override // com.huawei.hiai.vision.video.AnalyzerCallback
            public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
                HiAILog.i(VideoSemanticDetector.TAG, "onResult");
                if (videoAnalyzeResult == null) {
                    onError(101);
                } else if (!(videoAnalyzeResult.getSingleResult(1).get() instanceof VideoSemantic)) {
                    // A result of the wrong type is reported here as -1, not as 101 the way
                    // runVideoAnylyzer reports it.
                    onError(-1);
                } else {
                    visionCallback.onResult((VideoSemantic) videoAnalyzeResult.getSingleResult(1).get());
                }
            }
        });
    }
}
