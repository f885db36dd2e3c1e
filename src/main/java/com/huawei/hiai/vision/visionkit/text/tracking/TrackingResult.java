/*
 * Carries a tracking outcome, a Parcelable object with an availability flag and a tracker state,
 * and converts it to and from a Bundle using three fixed keys. The state travels as a string code
 * through TrackerState's converters.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import android.os.Bundle;
import android.os.Parcelable;

public class TrackingResult {
    private Parcelable result = null;
    private boolean isResultAvailable = false;
    private TrackerState state = TrackerState.UNKNOW;

    public TrackingResult() {
    }

    /**
     * Availability follows whether the object is non-null here, but the setters can later change
     * it independently of the object.
     */
    public TrackingResult(Parcelable text, TrackerState state) {
        if (text != null) {
            isResultAvailable = true;
        }
        result = text;
        this.state = state;
    }

    public static TrackingResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            return new TrackingResult();
        }
        TrackingResult resultList = new TrackingResult();
        // A missing flag reads false and a missing object null; the state key must be present,
        // since parseTrackerState throws on a null string.
        resultList.setResultAvailable(bundle.getBoolean("tracking_ocr_result_available"));
        resultList.setTrackingObject(bundle.getParcelable("tracking_object"));
        resultList.setTrackerState(TrackerState.parseTrackerState(bundle.getString("tracking_ocr_state")));
        return resultList;
    }

    public boolean getResultAvailable() {
        return isResultAvailable;
    }

    public TrackerState getTrackerState() {
        return state;
    }

    public Parcelable getTrackingObject() {
        return result;
    }

    public void setResultAvailable(boolean isResultAvailable) {
        this.isResultAvailable = isResultAvailable;
    }

    public void setTrackerState(TrackerState state) {
        this.state = state;
    }

    public void setTrackingObject(Parcelable object) {
        this.result = object;
    }

    /**
     * Copies all three fields from another result; a null argument leaves this one unchanged. The
     * object reference is shared between both results.
     */
    public void setTrackingResult(TrackingResult resultData) {
        if (resultData != null) {
            setResultAvailable(resultData.getResultAvailable());
            setTrackerState(resultData.getTrackerState());
            setTrackingObject(resultData.getTrackingObject());
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("tracking_ocr_result_available", getResultAvailable());
        bundle.putParcelable("tracking_object", getTrackingObject());
        bundle.putString("tracking_ocr_state", TrackerState.trackerStateToString(getTrackerState()));
        return bundle;
    }
}
