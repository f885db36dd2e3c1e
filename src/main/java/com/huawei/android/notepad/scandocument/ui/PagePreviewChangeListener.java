/*
 * Keeps a DrOcrPreviewView's current page index in step with its ViewPager and reports every real
 * page change to the preview's scan control.
 */
package com.huawei.android.notepad.scandocument.ui;

import androidx.viewpager.widget.ViewPager;

class PagePreviewChangeListener implements ViewPager.OnPageChangeListener {
    final DrOcrPreviewView previewView;

    PagePreviewChangeListener(DrOcrPreviewView DrOcrPreviewView) {
        previewView = DrOcrPreviewView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // Without a scan control, only the index and the bottom bar are updated.
        if (previewView.scanControl != null) {
            // Reports direction relative to the old page before currentPos is updated;
            // reselecting the same page returns early without updating.
            if (page < previewView.currentPos) {
                previewView.scanControl.setCropBounds(469,
                        2, previewView.currentPos, false);
            } else if (page > previewView.currentPos) {
                previewView.scanControl.setCropBounds(469,
                        3, previewView.currentPos, false);
            } else {
                return;
            }
            // Receives the page being left, for example moving from page 2 to page 3 passes 2.
            previewView.scanControl.showPage(previewView.currentPos);
        }
        previewView.currentPos = page;
        // Runs after the index is stored, so the bottom bar reflects the newly selected page.
        previewView.updateBottomBar();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
