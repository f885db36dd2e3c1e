package com.huawei.hiai.vision.visionkit.video;

import android.util.SparseArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class VideoAnalysisConstraint {

    /**
     * algo support numbers.
     */
    public static final int ALGO_SUPPORT_NUM = 3;

    /**
     * semantic detect mode.
     */
    public static final int VIDEO_SEMANTIC = 1;

    /**
     * shot detect mode.
     */
    public static final int VIDEO_SHOT = 2;

    /**
     * movement detect mode.
     */
    public static final int VIDEO_CAMERA_MOVEMENT = 3;

    /**
     * algo id of each detect mode.
     */
    public static final SparseArray<Integer> ALGO_SUPPORT_LIST = new SparseArray<>(ALGO_SUPPORT_NUM);

    static {
        // The three detect modes map to these algorithm ids; the array size matches
        // ALGO_SUPPORT_NUM.
        ALGO_SUPPORT_LIST.put(VIDEO_SEMANTIC, 662529);
        ALGO_SUPPORT_LIST.put(VIDEO_SHOT, 662531);
        ALGO_SUPPORT_LIST.put(VIDEO_CAMERA_MOVEMENT, 662532);
    }

    private VideoAnalysisConstraint() {
    }

    /**
     * It represents the supported types.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.TYPE_USE})
    public @interface VideoAnalysisType {
    }
}
