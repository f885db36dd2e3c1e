/*
 * Page change listener for the card merge pager, where only page selection does anything. On each
 * selection it logs, reports event 565 and, when the adapter and the page view at that index both
 * exist, passes the new index to the adapter.
 */
package com.huawei.android.notepad.scandocument;



import app.config.NotePadUtils;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import app.log.HwNotePadLog;
/**
 * cardMergePager change listener class
 *
 */
class CardMergePageChangeListener implements HwViewPager.OnPageChangeListener {
    final CardMergeActivity activity;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    CardMergePageChangeListener(CardMergeActivity cardMergeActivity) {
        this.activity = cardMergeActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        HwNotePadLog.warn("CardMergeActivity", "onPageSelected");
        CardMergeActivity cardMergeActivity = this.activity;
        NotePadUtils.reportHiEvent(cardMergeActivity, 565, "");
        // The adapter is checked first, so pageViews is read only when an adapter exists, and a
        // slot whose view is still null is skipped after logging.
        if (this.activity.cardAdapter == null || this.activity.cardAdapter.pageViews[i] == null) {
            HwNotePadLog.warn("CardMergeActivity", "onPageSelected is null");
            return;
        }
        this.activity.cardAdapter.setPageIndex(i);
    }
}
