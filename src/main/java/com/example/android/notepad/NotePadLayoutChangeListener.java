/*
 * On each layout change, tracks the height of the fragment's empty-text view in
 * fragment.topMargin. When that height changes to a non-zero value, it refreshes the layout
 * margins. If the list param is pinned, it also closes search, shows the bottom bar when the
 * footer is visible, and refreshes the scroll state.
 */
package com.example.android.notepad;

import android.view.View;



import app.log.HwNotePadLog;
class NotePadLayoutChangeListener implements View.OnLayoutChangeListener {


    private static final String TAG = "NotePadNewFragment";

    final NotePadNewFragment fragment;

    NotePadLayoutChangeListener(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        int viewHeight = fragment.emptyTextView.getHeight();
        // Zero or unchanged heights return early, so repeated layout passes do no work. Example:
        // heights of 0, 120 and 120 trigger an update only for the first 120.
        if (viewHeight == 0 || fragment.topMargin == viewHeight) {
            return;
        }
        fragment.topMargin = viewHeight;
        fragment.refreshLayoutMargins();
        if (fragment.param != null && fragment.param.isPinned()) {
            fragment.closeSearchView();
            // The bottom bar is shown only when the footer view exists and is visible. Otherwise
            // the bar is left as it is.
            if (fragment.footerView != null && fragment.footerView.getVisibility() == View.VISIBLE) {
                View mRestoreOrClearLayout = fragment.bottomBarLayout;
                if (mRestoreOrClearLayout != null) {
                    mRestoreOrClearLayout.setVisibility(View.VISIBLE);
                }
                HwNotePadLog.info(TAG, "mRecentDeleteTips change but no search layout visible.");
            } else {
                HwNotePadLog.info(TAG, "mRecentDeleteTips change but no search layout gone.");
            }
            fragment.refreshScrollState();
        }
    }
}
