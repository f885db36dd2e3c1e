/*
 * Lists the states a text tracker can report and maps each one to and from a string code of the
 * form tracking_state_N, so a state can travel inside a Bundle as a string. trackerStateToString
 * and parseTrackerState are inverses for every constant, including UNKNOW, which both use as the
 * fallback.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

public enum TrackerState {
    WAITING_RECORDING_IMAGES,
    WAITING_OCR_RESULT,
    TRACKING_WORKING,
    TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION,
    TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT,
    TRACKING_NO_RESULT_YET,
    UNKNOW;

    /**
     * Codes run from tracking_state_0 to tracking_state_6 in declaration order; changing one
     * breaks parsing of strings written with the old code.
     */
    private static final String STATE_WAITING_RECORDING_IMAGES = "tracking_state_0";

    private static final String STATE_WAITING_OCR_RESULT = "tracking_state_1";

    private static final String STATE_TRACKING_WORKING = "tracking_state_2";

    private static final String STATE_TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION = "tracking_state_3";

    /**
     * BBOX Move Out Of Sight LoT.
     */
    private static final String STATE_TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT = "tracking_state_4";

    private static final String STATE_TRACKING_NO_RESULT_YET = "tracking_state_5";

    private static final String STATE_UNKNOW = "tracking_state_6";

    /**
     * trackerStateToString.
     *
     * @param state tracker state
     * @return stateString
     */
    public static String trackerStateToString(TrackerState state) {
        // Starting from the UNKNOW code means UNKNOW needs no case of its own and falls through
        // default to this value. A null state throws NullPointerException at the switch.
        String stateString = STATE_UNKNOW;
        switch (state) {
            case WAITING_RECORDING_IMAGES:
                stateString = STATE_WAITING_RECORDING_IMAGES;
                break;
            case WAITING_OCR_RESULT:
                stateString = STATE_WAITING_OCR_RESULT;
                break;
            case TRACKING_WORKING:
                stateString = STATE_TRACKING_WORKING;
                break;
            case TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION:
                stateString = STATE_TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION;
                break;
            case TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT:
                stateString = STATE_TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT;
                break;
            case TRACKING_NO_RESULT_YET:
                stateString = STATE_TRACKING_NO_RESULT_YET;
                break;
            default:
        }
        return stateString;
    }

    /**
     * parseTrackerState.
     *
     * @param stateString stateString
     * @return TrackerState
     */
    public static TrackerState parseTrackerState(String stateString) {
        // Switching on a String throws NullPointerException when stateString is null, so callers
        // must pass a present value; any other unmatched string, e.g. "tracking_state_9", reaches
        // default and yields UNKNOW.
        switch (stateString) {
            case STATE_WAITING_RECORDING_IMAGES:
                return WAITING_RECORDING_IMAGES;
            case STATE_WAITING_OCR_RESULT:
                return WAITING_OCR_RESULT;
            case STATE_TRACKING_WORKING:
                return TRACKING_WORKING;
            case STATE_TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION:
                return TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION;
            case STATE_TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT:
                return TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT;
            case STATE_TRACKING_NO_RESULT_YET:
                return TRACKING_NO_RESULT_YET;
            default:
        }
        return UNKNOW;
    }
}
