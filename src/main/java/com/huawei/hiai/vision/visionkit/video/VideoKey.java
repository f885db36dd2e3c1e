/*
 * String keys for the Bundles that the video result and configuration classes write and read; a
 * writer and its reader must use the same constant, so changing a value breaks decoding of Bundles
 * built with the old one.
 */
package com.huawei.hiai.vision.visionkit.video;

public class VideoKey {
    public static final String VIDEO_LABEL = "video_label";
    public static final String FRAME_FEATURE_MAP = "frame_feature_map";
    public static final String CURRENT_STAMP = "current_stamp";
    public static final String VIDEO_ANALYSIS_RESULT = "video_analysis_result";
    public static final String MID_RESULT = "mid_result";

    public static final String FEATURE_MAP = "feature_map";
    public static final String BEGIN_FRAME = "begin_frame";
    public static final String END_FRAME = "end_frame";
    public static final String BEGIN_TIME_STAMP = "begin_time_stamp";
    public static final String END_TIME_STAMP = "end_time_stamp";
    public static final String MID_SCORE = "mid_score";
    /**
     * Key under which VideoAnalysisConfiguration.getParam stores the integer list of detection
     * types.
     */
    public static final String VIDEO_ANALYSIS_TYPE_LIST = "video_analysis_type_list";
    public static final String VIDEO_LABEL_CONTENTS = "video_label_contents";
    public static final String LABEL_ID = "label_id";
    public static final String LABEL_TYPE = "label_type";
    public static final String PROBABILITY = "probability";
    public static final String CATEGORY = "category";
    public static final String SUB_CATEGORY = "sub_category";
    public static final String CATEGORY_PROBABILITY = "category_probability";
    public static final String SUB_CATEGORY_PROBABILITY = "sub_category_probability";

    /**
     * shot's bundle key
     */
    public static final String VIDEO_SHOT_TYPE_LIST = "video_shot_type_list";
    public static final String VIDEO_SHOT_TYPE = "video_shot_type";
    public static final String VIDEO_SHOT_PROBABILITY = "video_shot_probability";
    public static final String IMAGE_SHOT_TYPE = "image_shot_type";
    public static final String IMAGE_SHOT_PROBABILITY = "image_shot_probability";
    public static final String TIME_STAMP = "time_stamp";

    /**
     * movement's bundle key
     */
    public static final String VIDEO_TIME_INTERVAL = "video_time_interval";
    /**
     * CameraMovement writes its id and probability under this key and the next, and nests its
     * intervals under VIDEO_TIME_INTERVAL.
     */
    public static final String CAMERA_MOVE_TYPE = "camera_move_type";
    public static final String CAMERA_MOVE_PROBABILITY = "camera_move_probability";
    /**
     * CameraMovementResult stores its nested movement Bundles under this key and its int value
     * under INTERVAL.
     */
    public static final String CAMERA_MOVE_TYPE_LIST = "camera_move_type_list";
    public static final String INTERVAL = "interval";
}
