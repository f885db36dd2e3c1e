/*
 * Extends the pager's sync listener so that a scroll state of 1 stops auto-play and each newly
 * selected page drives its own animation. onPageSelected first clears messages 0 and 1 from the
 * pager's handler and records the position as the current page. It then resumes or replays the
 * matching entry in the animations array.
 */
package com.example.android.notepad.ui;

import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

class NavigationPageListener extends NavigationViewPager.PagerSyncListener {
    final NavigationViewPager pager;

    NavigationPageListener(NavigationViewPager viewPager, HwViewPager hwViewPager, HwViewPager pagerVp) {
        // This is an inner class of NavigationViewPager, so the enclosing instance is supplied
        // through the qualified super call.
        viewPager.super(hwViewPager, pagerVp);
        pager = viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Auto-play is turned off only if it is on; other states leave it unchanged.
        if (state == 1 && pager.mAutoPlay) {
            pager.setAutoPlay(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (pager.handler != null) {
            pager.handler.removeMessages(0);
            pager.handler.removeMessages(1);
        }
        // currentPage is updated even when there are no animations, so the pager tracks the
        // position regardless.
        pager.currentPage = position;
        if (pager.animations == null) {
            return;
        }
        // Guards against pages with no animation entry. Without auto-play a running animation
        // carries on; otherwise the page's animation starts again from the beginning.
        if (pager.currentPage < pager.animations.length && pager.animations[pager.currentPage] != null) {
            if (pager.animations[pager.currentPage].isAnimating() && !pager.mAutoPlay) {
                pager.animations[pager.currentPage].resumeAnimation();
            } else {
                pager.animations[pager.currentPage].playAnimation();
            }
        }
    }
}
