/*
 * Groups the camera movements found in a video with an integer interval value and converts them to
 * and from a Bundle, nesting each CameraMovement's own Bundle in a Parcelable array list. Reading
 * mirrors writing: INTERVAL holds the int and CAMERA_MOVE_TYPE_LIST the nested bundles.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class CameraMovementResult {
    private static final String TAG = "CameraMovementResult";

    private int interval = 0;

    private ArrayList<CameraMovement> cameraMovements = new ArrayList<CameraMovement>();

    public int getInterval() {
        return interval;
    }

    public ArrayList<CameraMovement> getVideoCameraMovements() {
        return cameraMovements;
    }

    public void setInterval(int videoTimeInterval) {
        interval = videoTimeInterval;
    }

    /**
     * Appends the given movements to the current list instead of replacing it; null is ignored.
     */
    public void setVideoCameraMovements(ArrayList<CameraMovement> cameraMovementsTemp) {
        if (cameraMovementsTemp != null) {
            cameraMovements.addAll(cameraMovementsTemp);
        }
    }

    /**
     * fromBundle.
     *
     * @param bundle bundle
     * @return cameraMovementResult
     */
    public static CameraMovementResult fromBundle(Bundle bundle) {
        CameraMovementResult cameraMovementResult = new CameraMovementResult();
        if (bundle != null) {
            cameraMovementResult.setInterval(bundle.getInt(VideoKey.INTERVAL));
            ArrayList<Parcelable> cameraMovementParcel = null;
            try {
                // An ArrayIndexOutOfBoundsException while reading the list is logged and leaves
                // the movements empty, the same result as a missing key.
                cameraMovementParcel = bundle.getParcelableArrayList(VideoKey.CAMERA_MOVE_TYPE_LIST);
            } catch (ArrayIndexOutOfBoundsException e) {
                HiAILog.e(TAG, "list is null");
            }
            if (cameraMovementParcel != null) {
                ArrayList<CameraMovement> cameraMovements = new ArrayList<CameraMovement>(cameraMovementParcel.size());
                for (Parcelable tmp : cameraMovementParcel) {
                    // Elements must be Bundles; each is decoded by CameraMovement.fromBundle,
                    // which also accepts a null bundle.
                    CameraMovement cameraMovement = CameraMovement.fromBundle((Bundle) tmp);
                    cameraMovements.add(cameraMovement);
                }
                cameraMovementResult.setVideoCameraMovements(cameraMovements);
            }
        }
        return cameraMovementResult;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.INTERVAL, interval);
        // The list is null only when the two-argument constructor received null; then the key is
        // not written.
        if (cameraMovements != null) {
            ArrayList<Bundle> vecameraBundle = new ArrayList<Bundle>(cameraMovements.size());
            for (CameraMovement cameraTmp : cameraMovements) {
                vecameraBundle.add(cameraTmp.toBundle());
            }
            bundle.putParcelableArrayList(VideoKey.CAMERA_MOVE_TYPE_LIST, vecameraBundle);
        }
        return bundle;
    }

    /**
     * Leaves this instance unchanged and returns a new result holding the argument's interval and
     * the same list object; a null argument throws NullPointerException.
     */
    public CameraMovementResult setVideoCameraMovements(CameraMovementResult cameraMovementResult) {
        return new CameraMovementResult(cameraMovementResult.getInterval(),
                cameraMovementResult.getVideoCameraMovements());
    }

    public CameraMovementResult(int interval, ArrayList<CameraMovement> cameraMovements) {
        this.interval = interval;
        // Stores the caller's list reference, so later changes to that list show through this
        // result.
        this.cameraMovements = cameraMovements;
    }

    public CameraMovementResult() {
    }
}
