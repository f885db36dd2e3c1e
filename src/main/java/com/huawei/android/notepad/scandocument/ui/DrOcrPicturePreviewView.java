/*
 * Shows one page's bitmap in a ViewPager. showPicture fetches the page's bitmap from the host and
 * wraps it in a one-item list for an ImagePagerAdapter. It also gives the adapter a callback that
 * calls the host's deletePage(2). Nothing happens until setContext supplies a host.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.notepad.R;

import java.util.ArrayList;

public class DrOcrPicturePreviewView extends RelativeLayout {
    private ScanHost scanControl;
    private ViewPager viewPager;

    public DrOcrPicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.viewPager == null) {
            this.viewPager = (ViewPager) findViewById(R.id.dr_ocr_picture_preview_viewpager);
        }
    }

    public void setContext(ScanHost scanControl) {
        this.scanControl = scanControl;
    }

    public void showPicture(int pageIndex) {
        ScanHost scanHost = this.scanControl;
        if (scanHost != null) {
            // Looks the pager up again in case this runs before onFinishInflate has set it.
            if (this.viewPager == null) {
                this.viewPager = (ViewPager) findViewById(R.id.dr_ocr_picture_preview_viewpager);
            }
            ArrayList bitmaps = new ArrayList<>();
            bitmaps.add(scanHost.getPageBitmap(pageIndex));
            this.viewPager.setAdapter(new ImagePagerAdapter(this.scanControl, bitmaps, view -> {
                ScanHost scanHost1 = this.scanControl;
                if (scanHost1 != null) {
                    scanHost1.deletePage(2);
                }
            }));
        }
    }
}
