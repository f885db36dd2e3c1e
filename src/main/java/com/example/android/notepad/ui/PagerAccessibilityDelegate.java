/*
 * Pauses the pager's auto-play while accessibility focus is on the view and resumes it when that
 * focus is cleared. Every event is then passed on unchanged to the default delegate.
 */
package com.example.android.notepad.ui;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class PagerAccessibilityDelegate extends View.AccessibilityDelegate {
    final NavigationViewPager pager;

    PagerAccessibilityDelegate(NavigationViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            pager.setAutoPlay(true);
        }
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            pager.setAutoPlay(false);
        }
        // The event is always forwarded, whether or not it changed auto-play.
        super.sendAccessibilityEventUnchecked(view, event);
    }
}
