/*
 * Holds one OCR tracking outcome, the recognized text and the tracker state, with an availability
 * flag set at construction from whether the text was non-null.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import com.huawei.hiai.vision.visionkit.text.Text;

public class OcrTrackingResult {
    private boolean isResultAvailable = false;
    private Text result = null;
    private TrackerState state = TrackerState.UNKNOW;

    public OcrTrackingResult(Text text, TrackerState state) {
        if (text != null) {
            // Set only here, so a null text leaves it false for the life of the object.
            isResultAvailable = true;
        }
        result = text;
        this.state = state;
    }

    public Text getText() {
        return result;
    }

    public TrackerState getTrackerState() {
        return state;
    }

    public boolean isResultAvailable() {
        return isResultAvailable;
    }
}
