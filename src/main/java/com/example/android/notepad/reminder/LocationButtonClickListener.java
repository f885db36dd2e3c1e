/*
 * Click listener that asks the map wrapper to show the current location.
 */
package com.example.android.notepad.reminder;

import android.view.View;

/**
 * Shows the current location when the location button is clicked.
 */
public final class LocationButtonClickListener implements View.OnClickListener {
    public final MapViewWrapper wrapper;

    public LocationButtonClickListener(MapViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        MapViewWrapper wrapper = this.wrapper;
        // Identity comparison: only the wrapper's own location button triggers the call, and other
        // views are ignored.
        boolean isSelect = (view == wrapper.mLocationButton);
        if (isSelect) {
            wrapper.showingCurrentLcoation(null, true);
        }
    }
}
