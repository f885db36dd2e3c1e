/*
 * Lists the services the scanning screen offers to the controllers in this package: context,
 * engine, UI views, preview state, and a list of scanned pages addressed by index. CaptureCallback
 * and PreviewDetector take everything they use from a host passed to their constructors.
 */
package com.huawei.android.notepad.scandocument.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import com.huawei.android.notepad.scandocument.ui.DrBackground;
import com.huawei.android.notepad.scandocument.ui.DrComponent;
import com.huawei.android.notepad.scandocument.ui.DrOcrEditView;
import com.huawei.android.notepad.scandocument.ui.DrOcrPreviewView;
import com.huawei.android.notepad.scandocument.ui.DrPictureAdjustView;
import com.huawei.android.notepad.scandocument.ui.DrPicturePreviewView;
import com.huawei.android.notepad.scandocument.ui.DrResultView;
import com.huawei.android.notepad.scandocument.ui.base.LoadingControl;

import java.util.List;

public interface ScanHost {
    /**
     * PreviewDetector rotates preview frames by 90 degrees before detection only when this returns
     * true.
     */
    boolean isCameraReady();

    CaptureCallback getCaptureCallback();

    void clearPages();

    Bitmap getPageThumbnail(int index);

    void hideLoading();

    void renamePage(int index, String name);

    void setFlashEnabled(boolean enabled);

    boolean isPageSelected(int index);

    DrPictureAdjustView getAdjustView();

    /**
     * May be null; PreviewDetector checks for that before drawing or resetting bounds.
     */
    DrBackground getBackground();

    /**
     * A null component makes CaptureCallback queue its result through addDrDetectResult instead of
     * showing it.
     */
    DrComponent getComponent();

    /**
     * The controllers here call the returned engine without a null check.
     */
    DrEngine getEngine();

    Context getContext();

    void setCropBounds(int index, int width, int height, boolean trimmed);

    void setPageBitmap(int index, Bitmap bitmap);

    int getCurrentPage();

    void removePage(int index);

    int getRePhotoIndex();

    void setPageBounds(int index, int[] bounds);

    void setPageFlag(int index, boolean flag);

    /**
     * Its shorter side bounds the size of the bitmap that CaptureCallback decodes.
     */
    Size getPreviewSize();

    void showShutterButton();

    int getPageCount();

    void stopPreview();

    DrResultView getResultView();

    Size getScreenSize();

    void finishScan();

    int getPageState(int index);

    void replacePageBitmap(int index, Bitmap bitmap);

    void setZoom(int from, int to);

    void showEditPage();

    int[] getPageBounds(int index);

    void setPageChecked(int index, boolean checked);

    DrOcrEditView getOcrEditView();

    void startPreview();

    DrOcrPreviewView getOcrPreviewView();

    void showPageAt(int index);

    int getSelectedCount();

    void swapPages(int from, int to);

    void addDrDetectResult(DrEngine.DetectResult detectResult);

    void deletePage(int index);

    String getPageFilePath(int index);

    LoadingControl getBaseView();

    DrPicturePreviewView getPreviewView();

    String getPageName(int index);

    Bitmap getPageBitmap(int index);

    void showPage(int index);

    PreviewDetector getPreviewDetector();

    boolean isPageTrimmed(int index);

    List<Bitmap> getPageBitmaps();

    int getPageRotation(int index);
}
