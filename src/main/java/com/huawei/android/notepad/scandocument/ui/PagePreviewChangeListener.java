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
        if (previewView.mScanHost != null) {
            // Reports direction relative to the old page before mCurrentPage is updated;
            // reselecting the same page returns early without updating.
            if (page < previewView.mCurrentPage) {
                previewView.mScanHost.setCropBounds(469,
                        2, previewView.mCurrentPage, false);
            } else if (page > previewView.mCurrentPage) {
                previewView.mScanHost.setCropBounds(469,
                        3, previewView.mCurrentPage, false);
            } else {
                return;
            }
            // showPage receives the page being left, not the newly selected one.
            previewView.mScanHost.showPage(previewView.mCurrentPage);
        }
        previewView.mCurrentPage = page;
        previewView.updatePage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
