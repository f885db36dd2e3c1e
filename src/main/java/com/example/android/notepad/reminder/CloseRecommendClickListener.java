/*
 * Click listener that finishes the given route-recommendation activity on any click, whichever
 * view was clicked.
 */
package com.example.android.notepad.reminder;

import android.view.View;

/**
 * Closes the route recommendation screen when clicked.
 */
public final class CloseRecommendClickListener implements View.OnClickListener {

    public final RouteRecommendedActivity activity;

    public CloseRecommendClickListener(RouteRecommendedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
