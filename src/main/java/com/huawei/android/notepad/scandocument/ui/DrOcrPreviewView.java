/*
 * Preview of OCR result pages with a selection bar. refreshImages reads the page count from the
 * host, installs an OcrResultPagerAdapter and moves to currentPos. The checkbox records in the
 * host whether the current page is checked. updateBottomBar shows the checked and total counts,
 * and enables save only when at least one page is checked. The save button starts the host preview
 * and calls setCropBounds for the current page. setContext applies cutout padding to the pager and
 * bottom bar found in onFinishInflate.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.NotePadUtils;

import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.ui.RtlViewPager;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;

import java.util.LinkedHashMap;
import java.util.Locale;

public class DrOcrPreviewView extends RelativeLayout {
    private RelativeLayout bottomBar;
    private CheckBox checkBox;
    private TextView detailText;
    /**
     * The page count from the last non-empty refreshImages call. Below 2, the checkbox and detail
     * text are hidden.
     */
    private int imageCount;
    /**
     * The page on screen. getCheckedImageNum uses it to sync the checkbox.
     */
    int currentPos;
    ScanHost scanControl;
    private Button saveButton;
    private ReboundViewPager viewPager;

    public DrOcrPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentPos = 0;
        this.imageCount = 0;
    }

    public void setContext(ScanHost scanControl) {
        // A null host is ignored and any earlier host is kept.
        if (scanControl != null) {
            this.scanControl = scanControl;
            NotchUtils.applyCutoutPadding(this.viewPager, scanControl.getContext(), true, true);
            NotchUtils.applyCutoutPadding(this.bottomBar, this.scanControl.getContext(), true, true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.bottomBar == null) {
            this.bottomBar = (RelativeLayout) findViewById(R.id.dr_ocr_preview_bottom);
        }
        if (this.detailText == null) {
            this.detailText = (TextView) findViewById(R.id.dr_ocr_preview_bottom_detail);
        }
        if (this.checkBox == null) {
            this.checkBox = (CheckBox) findViewById(R.id.dr_ocr_preview_bottom_check);
            this.checkBox.setOnClickListener(view -> {
                if (this.scanControl == null || this.checkBox == null) {
                    return;
                }
                // Writes the box's new state to the host first, so the counts below include it.
                this.scanControl.setPageChecked(this.currentPos, this.checkBox.isChecked());
                updateBottomBar();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // Reports the new status as 1 or 0, together with the checked and total counts.
                map.put("status", this.checkBox.isChecked() ? 1 : 0);
                map.put("checked_num", getCheckedImageNum());
                map.put("total_num", this.imageCount);
                NotePadUtils.reportOnceEventWithMap(this.scanControl.getContext(), 470, map);
            });
        }
        if (this.saveButton == null) {
            this.saveButton = (Button) findViewById(R.id.dr_ocr_preview_bottom_save);
            this.saveButton.setOnClickListener(view -> {
                if (this.scanControl != null) {
                    this.scanControl.startPreview();
                    this.scanControl.setCropBounds(469, 5, this.currentPos, false);
                }
            });
        }
        if (this.viewPager == null) {
            this.viewPager = (ReboundViewPager) findViewById(R.id.dr_ocr_preview_viewpager);
            this.viewPager.setOnPageChangeListener(new PagePreviewChangeListener(this));
        }
        // The same side padding is applied again by disableClipping.
        ActivityStyleHelper.applySidePadding(this.viewPager, true);
        ActivityStyleHelper.applySidePadding(this.bottomBar, true);
    }

    public int getCurrImagePos() {
        return this.currentPos;
    }

    public void setCurrImagePos(int imagePos) {
        this.currentPos = imagePos;
    }

    final void updateBottomBar() {
        if (this.scanControl == null) {
            return;
        }
        int checkedImageNum = getCheckedImageNum();
        // Example: with 2 of 3 pages checked, the format string receives 2 and 3. With one page,
        // the count and checkbox are hidden instead.
        String content = String.format(Locale.getDefault(), getResources().getString(R.string.notepad_ocr_select), checkedImageNum, this.imageCount);
        TextView textView = this.detailText;
        if (textView != null && this.checkBox != null) {
            if (this.imageCount > 1) {
                textView.setVisibility(VISIBLE);
                this.checkBox.setVisibility(VISIBLE);
                this.detailText.setText(content);
            } else {
                textView.setVisibility(GONE);
                this.checkBox.setVisibility(GONE);
            }
        }
        Button button = this.saveButton;
        if (button != null) {
            // Save is disabled whenever no page is checked.
            button.setEnabled(checkedImageNum > 0);
        }
    }

    public void setCurrentImage(int pos) {
        RtlViewPager viewPager2;
        // Positions outside 0 to imageCount - 1, or a missing pager, are ignored.
        if (pos >= 0 && pos < this.imageCount && (viewPager2 = this.viewPager) != null) {
            viewPager2.setCurrentItem(pos);
        }
    }

    public void refreshImages() {
        if (this.scanControl != null && this.viewPager != null) {
            this.imageCount = this.scanControl.getPageCount();
            // With no pages, the previous adapter and bar are left as they are.
            if (this.imageCount == 0) {
                return;
            }
            this.viewPager.setAdapter(new OcrResultPagerAdapter(this.scanControl));
            // currentPos is applied unchanged, even if the page count has shrunk.
            this.viewPager.setCurrentItem(this.currentPos);
            updateBottomBar();
        }
    }

    public void disableClipping() {
        ActivityStyleHelper.applySidePadding(this.viewPager, true);
        ActivityStyleHelper.applySidePadding(this.bottomBar, true);
    }

    /**
     * Counts the checked pages and also sets the checkbox to the current page's state. For
     * example, with pages 0 and 2 checked out of 3 and currentPos 1, it returns 2 and unchecks the
     * box.
     */
    private int getCheckedImageNum() {
        ScanHost scanHost = this.scanControl;
        if (scanHost == null) {
            return 0;
        }
        int checkedNum = 0;
        for (int i = 0; i < this.imageCount; i++) {
            boolean currentChecked = scanHost.isPageSelected(i);
            if (currentChecked) {
                checkedNum++;
            }
            if (this.currentPos == i) {
                CheckBox checkBox2 = this.checkBox;
                if (checkBox2 != null) {
                    checkBox2.setChecked(currentChecked);
                }
            }
        }
        return checkedNum;
    }
}
