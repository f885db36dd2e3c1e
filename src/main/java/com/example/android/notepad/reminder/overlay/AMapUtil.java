package com.example.android.notepad.reminder.overlay;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

/**
 * Helpers for map coordinate conversion.
 */
public class AMapUtil {
    /**
     * Static helpers only; no instances.
     */
    private AMapUtil() {
    }

    /**
     * Converts a point to a map coordinate.
     *
     * @param latLonPoint the point, may be null
     * @return the coordinate, or (0, 0) when the point is null
     */
    public static HwLatLng convertToLatLng(HwLatLonPoint latLonPoint) {
        // Callers never get null, but a missing point becomes latitude 0, longitude 0.
        if (latLonPoint == null) {
            return new HwLatLng(0,0);
        }
        return new HwLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
