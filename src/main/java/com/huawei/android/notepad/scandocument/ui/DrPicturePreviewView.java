/*
 * Shows the scanned pages in a pager and lets the user step through them, delete the current one,
 * and rotate it in steps of 90 degrees. Rotations stay pending in the host, and the rotated
 * bitmaps shown on screen are cached by page index in resizedBitmaps. applyRotations writes every
 * pending rotation into the page bitmaps and files on a worker thread. It then sends message 100,
 * which closes the progress dialog and calls deletePage(0) on the handler's thread. Most actions
 * also report a code to the host through setCropBounds.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;



import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.scandocument.CameraActivity;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.notepad.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.log.HwNotePadLog;
public class DrPicturePreviewView extends RelativeLayout {
    private static final String TAG = "DrPicturePreviewView";

    private ReboundViewPager viewPager;
    // current image position
    private int currentPos = 0;
    private int pageCount = 0;
    /**
     * Blocks repeated saveCurrentPage calls until showPage clears it.
     */
    private boolean modifying = false;
    // rotated bitmaps, key is index of image.
    private Map<Integer, Bitmap> resizedBitmaps = new ArrayMap<>();

    private ScanHost scanControl;
    private final Handler handler = new SaveModifyEndHandler(this);

    public DrPicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on the handler's thread after applyRotations has finished all pages.
     */
    static void onModifySaved(DrPicturePreviewView that) {
        if (that.scanControl instanceof CameraActivity) {
            ((CameraActivity) that.scanControl).dismissSaveProgressDialog();
        }
        that.scanControl.deletePage(0);
    }

    /**
     * Holds the view weakly, so a queued message 100 does not keep a detached view reachable.
     */
    private static class SaveModifyEndHandler extends Handler {
        private final WeakReference<DrPicturePreviewView> weakReference;

        SaveModifyEndHandler(DrPicturePreviewView drPicturePreviewView) {
            weakReference = new WeakReference<>(drPicturePreviewView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DrPicturePreviewView that = weakReference.get();
            if (that == null) {
                HwNotePadLog.warn(TAG, "SaveModifyEndHandler.handleMessage drPicturePreviewView is null.");
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 100) {
                onModifySaved(that);
            }
        }
    }

    /**
     * Drops a queued message 100, so the save-finished step is skipped.
     */
    public void cancelPendingSave() {
        if (handler != null) {
            handler.removeMessages(100);
        }
    }

    public int getImageCurrPos() {
        return currentPos;
    }

    /**
     * Puts the adjust screen into mode 2, so it opens with the stored or default corners.
     */
    public void startAdjust() {
        if (scanControl == null) {
            return;
        }
        if (scanControl.getAdjustView() != null) {
            scanControl.getAdjustView().setAdjustMode(2);
        }
        scanControl.deletePage(5);
        scanControl.setCropBounds(367, 1, currentPos, false);
    }

    /**
     * Removes the current page, then shows the page that moved into its index. If the last page
     * was removed, it wraps to index 0, and when no pages remain it calls deletePage(0).
     */
    public void showPrevious() {
        if (scanControl == null) {
            return;
        }
        scanControl.removePage(currentPos);
        // The resized bitmaps of later pages move down by one with their pages.
        Map<Integer, Bitmap> shifted = new ArrayMap<>();
        // Re-keys the cache to match the removal. Removing index 1 of four drops key 1, moves keys
        // 2 and 3 to 1 and 2, and keeps key 0.
        for (Map.Entry<Integer, Bitmap> entry : resizedBitmaps.entrySet()) {
            if (entry.getKey() != currentPos) {
                shifted.put(entry.getKey() > currentPos ? entry.getKey() - 1 : entry.getKey(), entry.getValue());
            }
        }
        resizedBitmaps = shifted;
        scanControl.setCropBounds(367, 3, currentPos, false);
        // Together with the ++ below this leaves currentPos unchanged. Removing index 3 of four
        // gives pageCount 3, so 3 == 3 wraps to 0.
        currentPos--;
        if (scanControl != null) {
            pageCount = scanControl.getPageCount();
            if (pageCount == 0) {
                scanControl.deletePage(0);
            } else {
                if (++currentPos == pageCount) {
                    currentPos = 0;
                }
                showPage(currentPos);
            }
        }
    }

    /**
     * Makes the host show the current page, then calls deletePage(0) and reports code 2.
     */
    public void discardCurrent() {
        if (scanControl == null) {
            return;
        }
        scanControl.showPageAt(currentPos);
        scanControl.deletePage(0);
        scanControl.setCropBounds(367, 2, currentPos, false);
    }

    public void rotateCurrentImage() {
        if (scanControl == null) {
            return;
        }
        if (viewPager == null || !(viewPager.getAdapter() instanceof ImagePagerAdapter)) {
            return;
        }
        ImagePagerAdapter adapter = (ImagePagerAdapter) viewPager.getAdapter();
        View view = adapter.getPrimaryView();
        if (!(view instanceof ScaleImageView)) {
            return;
        }
        ScaleImageView imageView = (ScaleImageView) view;
        // Each tap takes another 90 degrees off the stored total, for example 0, -90, -180. The
        // source bitmap is always rotated by the full total, never by the last step alone.
        int rotateDegree = scanControl.getPageRotation(currentPos) - 90;
        imageView.resetScale();
        List<Bitmap> bitmapList = scanControl.getPageBitmaps();
        if (bitmapList == null || currentPos < 0 || currentPos >= bitmapList.size()) {
            return;
        }
        // The cached entry is what rotateImagesOnScreenRotation puts back later.
        Bitmap bitmapAfterRotate = DocUtil.rotateBitmap(bitmapList.get(currentPos),
            rotateDegree);
        resizedBitmaps.put(currentPos, bitmapAfterRotate);  // record resized bitmap.
        imageView.setImageBitmap(bitmapAfterRotate);
        // Stores the new total with the host. resetRotations makes the same call with 0, and
        // hasRotation reads the total back through getPageRotation.
        scanControl.swapPages(currentPos, rotateDegree);
        scanControl.setCropBounds(367, 7, currentPos, false);
        // Do TalkBack broadcast here.
        NotepadUtils.announceForAccessibility(scanControl.getContext(), scanControl.getContext()
            .getString(R.string.talkback_do_rotate));

        if (scanControl.getContext() == null || scanControl.getContext().getResources() == null) {
            return;
        }
        // Negating the total gives the announced angle, so -90 announces 90 and -450 announces 450
        // % 360 = 90.
        int rotateTalKBackDegree = (-rotateDegree) % 360;
        viewPager.setContentDescription(scanControl.getContext().getResources()
            .getQuantityString(R.plurals.talkback_prview_rotate, rotateTalKBackDegree, rotateTalKBackDegree));
    }

    /**
     * Only a CameraActivity host can show the progress dialog, so other hosts are ignored.
     */
    public void applyRotations() {
        if (!(scanControl instanceof CameraActivity)) {
            return;
        }
        (((CameraActivity) scanControl)).showSaveProgressDialog();
        ThreadPoolManager2.getInstance().execute(() -> {
            Bitmap bitmap = null;
            Bitmap rotatedBitmap = null;
            int pageCount = scanControl.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // Pages with no pending rotation, including full turns such as 360, are left as
                // they are.
                if (scanControl.getPageRotation(i) % 360 == 0) {
                    continue;
                }
                bitmap = DocUtil.rotateBitmap(scanControl.getPageThumbnail(i),
                    scanControl.getPageRotation(i));
                rotatedBitmap = DocUtil.rotateBitmap(scanControl.getPageBitmap(i),
                    scanControl.getPageRotation(i));

                if (bitmap == null || rotatedBitmap == null) {
                    continue;
                }
                scanControl.replacePageBitmap(i, bitmap);
                scanControl.setPageBitmap(i, rotatedBitmap);
                // An empty bounds array is stored because the old corners no longer match the
                // rotated image.
                scanControl.setPageBounds(i, new int[0]);
                // The rotation is folded into the page state, kept within 0 to 359 for
                // non-negative sums. The pending rotation is then set back to 0, so hasRotation
                // stops counting this page.
                scanControl.setZoom(i, (scanControl.getPageState(i) + scanControl
                    .getPageRotation(i)) % 360);
                scanControl.swapPages(i, 0);
                String filePath = scanControl.getPageName(i);
                DocUtil.deleteFile(filePath);
                // The file is deleted and the rotated bitmap is written to the same path.
                NotesUtils.saveThumbnailBitmap(filePath, rotatedBitmap);

                if (TextDetectEngine.getInstance().isTextDetectSupported()) {
                    String imageName = TextDetectEngine.getInstance()
                        .detectText(scanControl.getContext(), rotatedBitmap);
                    scanControl.renamePage(i, imageName);
                    if (!TextUtils.isEmpty(imageName)) {
                        scanControl.hideLoading();
                    }
                }
            }
            // Cleared because every cached rotation has now been written into the pages.
            resizedBitmaps.clear();
            if (handler != null) {
                handler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * Removes the result view's shadow for this page. Later calls are ignored until showPage runs
     * again.
     */
    public void saveCurrentPage() {
        if (scanControl == null || modifying || scanControl.getResultView() == null) {
            return;
        }
        scanControl.getResultView().postRemoveShadow(currentPos, true);
        modifying = true;
        scanControl.setCropBounds(367, 6, currentPos, false);
    }

    /**
     * Empties the cache and sets each page's pending rotation back to 0 through swapPages.
     */
    public void resetRotations() {
        resizedBitmaps.clear();
        if (scanControl == null) {
            return;
        }
        for (int i = 0; i < scanControl.getPageCount(); i++) {
            scanControl.swapPages(i, 0);
        }
    }

    /**
     * True when any page's stored rotation is not a multiple of 360.
     */
    public boolean hasRotation() {
        if (scanControl == null) {
            return false;
        }
        for (int i = 0; i < scanControl.getPageCount(); i++) {
            if (scanControl.getPageRotation(i) % 360 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.dr_picture_preview_viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (scanControl != null) {
                    // Reports the direction to the host: code 5 when moving forward and code 4
                    // when moving back. Reselecting the same position returns early, before
                    // currentPos is updated.
                    if (position > currentPos) {
                        scanControl.setCropBounds(367,
                            5, currentPos, false);
                    } else if (position < currentPos) {
                        scanControl.setCropBounds(367,
                            4, currentPos, false);
                    } else {
                        return;
                    }
                    scanControl.showPage(position);
                    scanControl.setFlashEnabled(scanControl.isPageTrimmed(position));
                }

                if (viewPager.getAdapter() instanceof ImagePagerAdapter) {
                    // Clear residual rotation angle.
                    ImagePagerAdapter adapter = (ImagePagerAdapter) viewPager.getAdapter();
                    View view = adapter.getPrimaryView();
                    // A pager view reused from an earlier page may still carry a rotation, so it
                    // is reset to 0.
                    if (view != null && view.getRotation() != 0.0F) {
                        view.setRotation(0.0F);
                    }
                }
                currentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing to do
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing to do
            }
        });
    }

    /**
     * With pending rotations, the user is asked through a dialog before anything is lost. Without
     * them, the screen goes straight to deletePage(0) and reports code 0.
     */
    public void handleBack() {
        if (hasRotation()) {
            if (scanControl instanceof CameraActivity) {
                ((CameraActivity) scanControl).showSaveBackDialog();
            }
        } else {
            scanControl.deletePage(0);
            scanControl.setCropBounds(367, 0, currentPos, false);
        }
    }

    /**
     * Puts the rotated bitmaps back into the pages, e.g. after the screen has rotated.
     */
    public void rotateImagesOnScreenRotation() {
        if (scanControl == null) {
            return;
        }
        if (viewPager != null && viewPager.getAdapter() instanceof ImagePagerAdapter) {
            ImagePagerAdapter adapter = (ImagePagerAdapter) viewPager.getAdapter();
            int pageCount = scanControl.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                if (scanControl.getPageRotation(i) % 360 == 0) {
                    continue;
                }
                // A missing cache entry stops the whole loop, so later pages keep the bitmaps they
                // had.
                if (resizedBitmaps.get(i) == null) {
                    HwNotePadLog.error(TAG, "no resized bitmap for " + i);
                    return;
                }
                ImageView imageView = adapter.getImageView(i).orElse(null);
                if (!(imageView instanceof ScaleImageView)) {
                    continue;
                }
                ScaleImageView rotateView = (ScaleImageView) imageView;
                rotateView.resetScale();
                rotateView.setImageBitmap(resizedBitmaps.get(i));
            }
        }
        HwNotePadLog.info(TAG, "rotateImagesWhenScreenRotation end");
    }

    /**
     * Builds a new adapter over the host's current bitmap list each time, so removals and
     * replacements show up. It also clears the modifying flag and updates the rotation
     * announcement.
     */
    public void showPage(int index) {
        if (scanControl == null || viewPager == null) {
            return;
        }
        modifying = false;
        currentPos = index;
        ImagePagerAdapter adapter;
        pageCount = scanControl.getPageCount();
        adapter = new ImagePagerAdapter(scanControl, scanControl.getPageBitmaps(), null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPos);
        if (scanControl.getContext() != null && scanControl.getContext().getResources() != null) {
            int rotateTalKBackDegree = (-scanControl.getPageRotation(currentPos)) % 360;
            viewPager.setContentDescription(scanControl.getContext().getResources()
                .getQuantityString(R.plurals.talkback_prview_rotate, rotateTalKBackDegree, rotateTalKBackDegree));
        }
        scanControl.setFlashEnabled(scanControl.isPageTrimmed(currentPos));
    }

    /**
     * Ignores a null host. Applies cutout padding to the pager, which must already be inflated.
     */
    public void setContext(ScanHost scanHost) {
        if (scanHost == null) {
            return;
        }
        scanControl = scanHost;
        NotchUtils.applyCutoutPadding(viewPager, scanControl.getContext(), true, true);
    }
}
