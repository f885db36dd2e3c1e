/*
 * Click listener that moves the map zoom one level in or out, keeping the current camera target.
 * It dims and disables the zoom-in button at 19 or above or the zoom-out button at 3 or below, and
 * restores whichever was disabled once the level is back between them. If the wrapper's map is
 * null, a click does nothing.
 */
package com.example.android.notepad.reminder;

import android.view.View;

import com.huawei.featurelayer.sharedfeature.map.HwMap;
import com.huawei.featurelayer.sharedfeature.map.model.HwCameraPosition;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.notepad.R;

/**
 * Changes the map zoom level when a zoom button is clicked.
 */
public final class ZoomButtonClickListener implements View.OnClickListener {

    public final MapViewWrapper wrapper;

    /**
     * Creates the listener.
     *
     * @param wrapper the map view wrapper holding the map and zoom buttons
     */
    public ZoomButtonClickListener(MapViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        MapViewWrapper wrapper = this.wrapper;
        HwMap map = wrapper.mMap;
        if (map != null) {
            HwCameraPosition currentPosition = map.getCameraPosition();
            HwLatLng latLongCurrent = currentPosition.getTarget();
            float zoomValue = currentPosition.getZoom();
            // Any other view id leaves the zoom unchanged, but the button states are still
            // re-checked and the camera still animates.
            switch (view.getId()) {
                case R.id.location_zoom_in:
                    zoomValue += 1.0F;
                    break;
                case R.id.location_zoom_out:
                    zoomValue -= 1.0F;
                    break;
                default:
                    break;
            }
            // At 19 or above the zoom-in button is dimmed and disabled; at 3 or below, the
            // zoom-out button.
            boolean setAlphaAndEnable = Float.compare(zoomValue, 19.0F) >= 0;
            if (setAlphaAndEnable) {
                wrapper.mLocationZoomIn.setEnabled(false);
                wrapper.mLocationZoomIn.setAlpha(0.3F);
            } else if (Float.compare(zoomValue, 3.0F) <= 0) {
                wrapper.mLocationZoomOut.setEnabled(false);
                wrapper.mLocationZoomOut.setAlpha(0.3F);
            } else {
                boolean enable;
                // Buttons are only changed when currently disabled, so a click in the middle range
                // leaves already-enabled buttons alone.
                enable = !wrapper.mLocationZoomOut.isEnabled();
                if (enable) {
                    wrapper.mLocationZoomOut.setEnabled(true);
                    wrapper.mLocationZoomOut.setAlpha(1.0F);
                }
                enable = !wrapper.mLocationZoomIn.isEnabled();
                if (enable) {
                    wrapper.mLocationZoomIn.setEnabled(true);
                    wrapper.mLocationZoomIn.setAlpha(1.0F);
                }
            }
            // The new zoom value is not clamped; it goes to the map as computed, with the target
            // read before the click.
            wrapper.mMap.animateCamera(latLongCurrent, zoomValue);
        }
    }
}
