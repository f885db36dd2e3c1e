/*
 * Lets the user adjust the four crop corners of one scanned page over its shrunken thumbnail, then
 * trims and saves the page in the background. showImage picks the page and posts layoutImage,
 * which sizes the thumbnail to the free screen area and sets the offsets and the scale shared by
 * toViewBounds and trimAndSaveImage. A drag stores the view-space corners. confirm then sends
 * message 100, which starts trimAndSaveImage on a worker thread. That method sends message 101
 * when it succeeds, so exitRectify closes the screen on the handler's thread. The host must be set
 * with setContext before any of this runs.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;


import app.config.NotePadUtils;

import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.scandocument.CameraActivity;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.log.HwNotePadLog;
public class DrPictureAdjustView extends RelativeLayout {
    private static final String TAG = "DrPictureAdjustView";

    private ScanHost scanControl;

    private DragRectView rectView;

    private Button rectifyButton;

    private HwColumnLinearLayout rectifyButtonLayout;

    /**
     * Page index used for every host lookup and update; set by showImage.
     */
    private int imageIndex = 0;

    // Offset between image display area and the phone screen, after thumbnail is shown in ImageView
    private int offsetY = 0;

    private int offsetX = 0;

    // ImageView width
    private int viewWidth = 0;

    // ImageView height
    private int viewHeight = 0;

    // Display area width after the thumbnail is resized to the ImageView size
    private int fittedWidth = 0;

    // Display area height after the thumbnail is resized to the ImageView size
    private int fittedHeight = 0;

    // The zoom ratio between thumbnail corner points and ImageView corner points, for example, aspectRatio of point (x,
    // y) on the images of the thumbnail = point (x * aspectRatio, y * aspectRatio) on the ImageView
    private float scale;

    // Four corner points of the image
    private int[] detectedBounds;
    /**
     * True after a drag, or after switching to mode 1 in toggleRectify; confirm runs a trim only
     * when it is true, and showImage and a switch back to mode 2 clear it.
     */
    private boolean boundsEdited = false;

    /**
     * Mode 2 draws the stored or default corners; any other value passes null corners with the
     * flag true. toggleRectify only moves between 1 and 2, but setAdjustMode can set any value.
     */
    private int adjustMode = 2;

    /**
     * Screen rotation in degrees from the camera host; layoutImage takes extra height off at 90
     * and 270.
     */
    private int rotation = 0;

    /**
     * Message 100 starts a trim and message 101 leaves the screen; the worker thread posts both
     * back through this handler.
     */
    private final Handler handler = new RectifyHandler(this);

    public DrPictureAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bails out unless a drag has stored exactly eight coordinates (four x,y pairs), since the
     * trim reads detectedBounds; otherwise it shows the progress dialog first and then queues the
     * trim off the UI thread.
     */
    static void startRectifyImage(DrPictureAdjustView that) {
        HwNotePadLog.warn(TAG, "operateRectifyImageStart");
        if (that.detectedBounds == null || that.detectedBounds.length != 8) {
            HwNotePadLog.warn(TAG, "mDetectedBounds is null, or length !=BOUND_POINTXY_NUM  ");
            return;
        }
        if (that.scanControl instanceof CameraActivity) {
            ((CameraActivity) that.scanControl).showSaveProgressDialog();
        }
        ThreadPoolManager2.getInstance().execute(that::trimAndSaveImage);
    }

    /**
     * Runs after a successful trim: closes the dialog, goes back, and when the host's current page
     * is 2 also calls finishScan(2).
     */
    static void exitRectify(DrPictureAdjustView that) {
        if (that.scanControl instanceof CameraActivity) {
            CameraActivity cameraActivity = (CameraActivity) that.scanControl;
            cameraActivity.dismissSaveProgressDialog();
            cameraActivity.onBackPressed();
            if (that.scanControl.getCurrentPage() == 2) {
                cameraActivity.finishScan(2);
            }
        }
    }

    /**
     * Divides each thumbnail coordinate by scale, adds the centering offset, and clamps it into
     * the displayed image. With scale 3 and offsetY 83, the point (300, 400) becomes (100, 133 +
     * 83 = 216). The result always has eight entries, so the input must not be longer.
     */
    private int[] toViewBounds(int[] pageBounds) {
        int[] dst = new int [8];
        for (int i = 0; i < pageBounds.length; i++) {
            dst[i] = (int)(pageBounds[i] / scale);
            if (i % 2 != 0) {    // i % 2等于0，就确定是x坐标，否则是y坐标。
                dst[i] += offsetY;
                if (dst[i] < offsetY) {
                    dst[i] = offsetY;
                } else if (dst[i] > viewHeight - offsetY) {
                    dst[i] = viewHeight - offsetY;
                } else {
                    HwNotePadLog.debug(TAG, "normal brach, do nothing");
                }
            } else {
                dst[i] += offsetX;
                if (dst[i] < offsetX) {
                    dst[i] = offsetX;
                } else if (dst[i] > viewWidth - offsetX) {
                    dst[i] = viewWidth - offsetX;
                } else {
                    HwNotePadLog.debug(TAG, "normal brach, do nothing");
                }
            }
        }
        return dst;
    }

    /**
     * Mode 2 draws the host's stored corners when there are exactly eight of them, or else the
     * middle-third box; other modes pass null. The view is shown again only here, after showImage
     * hid it.
     */
    private void getAndDrawBounds() {
        if (adjustMode == 2) {
            int[] bounds = scanControl.getPageBounds(imageIndex);
            if (bounds != null && bounds.length == 8) {
                rectView.setCorners(toViewBounds(bounds), false);
            } else {
                rectView.setCorners(getDefaultBounds(), false);
            }
        } else {
            rectView.setCorners(null, true);
        }
        rectView.setVisibility(VISIBLE);
    }

    // The default corner point coordinates of the image are the central square，represent the detected &
    // confirmed bound coordinates.
    private int[] getDefaultBounds() {
        // Builds the middle third of the fitted image in the order top-left, top-right,
        // bottom-right, bottom-left. For a 900x1200 fit with offsetY 150, this gives x 300 to 600
        // and y 550 to 950.
        int[] bounds = new int[8];
        bounds[0] = offsetX + (fittedWidth / 3);
        bounds[1] = offsetY + (fittedHeight / 3);
        bounds[2] = bounds[0]
            + (fittedWidth / 3);
        bounds[3] = bounds[1];
        bounds[4] = bounds[2];
        bounds[5] = bounds[3]
            + (fittedHeight / 3);
        bounds[6] = bounds[0];
        bounds[7] = bounds[5];
        return bounds;
    }

    /**
     * Drops any queued trim start or exit, for example when the screen goes away while a message
     * is pending.
     */
    public void cancelMessages() {
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(101);
        }
    }

    /**
     * Unedited corners just go back with no trim. Edited corners go through the handler rather
     * than a direct call to startRectifyImage.
     */
    public void confirm() {
        if (scanControl == null) {
            return;
        }
        scanControl.setCropBounds(467, 1, imageIndex, false);
        if (boundsEdited) {
            NotePadUtils.reportOnceEventCount(scanControl.getContext(), 468);
            if (handler != null) {
                handler.sendEmptyMessage(100);
            }
        } else {
            if (scanControl instanceof CameraActivity) {
                ((CameraActivity) scanControl).onBackPressed();
            }
        }
    }

    /**
     * Going from mode 1 to 2 restores the stored or default corners and marks them unedited. Going
     * the other way passes null corners and counts as an edit, so a later confirm will trim.
     */
    public void toggleRectify(View view) {
        if (adjustMode == 1) {
            if (scanControl != null && rectView != null) {
                int[] bounds = scanControl.getPageBounds(imageIndex);
                if (bounds != null && bounds.length == 8) {
                    rectView.setCorners(toViewBounds(bounds), false);
                } else {
                    rectView.setCorners(getDefaultBounds(), false);
                }
                boundsEdited = false;
                scanControl.setCropBounds(467, 3, imageIndex, false);
            }

            rectifyButton.setText(R.string.notepad_ocr_detect_recover);
            adjustMode = 2;
        } else {
            if (rectView != null) {
                rectView.setCorners(null, true);
            }
            boundsEdited = true;
            if (scanControl != null) {
                scanControl.setCropBounds(467, 2, imageIndex, false);
            }

            rectifyButton.setText(R.string.notepad_ocr_detect_rectify);
            adjustMode = 1;
        }
    }

    /**
     * Runs on a worker thread. It converts a copy of the view-space corners back to thumbnail
     * space, so the dragged corners stay in view space.
     */
    public void trimAndSaveImage() {
        // Reverses toViewBounds on a copy: it takes off the offset, then multiplies by scale, so
        // view point (100, 216) with offsetY 83 and scale 3 goes back to (300, 399). Integer
        // truncation can move a point by a pixel.
        int[] pageBounds = detectedBounds.clone();
        for (int i = 0; i < pageBounds.length; i++) {     // detectedBounds converting
            pageBounds[i] = pageBounds[i] - ((i % 2 != 0) ? offsetY : offsetX);
            pageBounds[i] = (int)(pageBounds[i] * scale);
        }
        // Stays empty when there is no thumbnail or the stream fails, and is then passed to
        // trimImage as it is.
        byte[] originData = new byte[0]; // original thumbnail data
        Bitmap oldBmp = scanControl.getPageThumbnail(imageIndex);
        if (oldBmp != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                if (oldBmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                }
                originData = out.toByteArray();
            } catch (IOException e) {
                HwNotePadLog.error("DocUtil", "convert argb to jpg data compress io exception occur");
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    HwNotePadLog.error("DocUtil", "convert argb to jpg data close io exception occur");
                }
            }
        }
        // trim image
        byte[] newData = scanControl.getEngine().trimImage(originData,
            pageBounds, 100);
        // A null or empty trim result leaves the stored bounds, file and bitmap as they were.
        if (newData != null && newData.length != 0) {
            scanControl.setPageBounds(imageIndex, pageBounds);
            String oldPath = scanControl.getPageName(imageIndex);
            // The old file is deleted and the trimmed JPEG is written under the same name, so the
            // page keeps its path.
            DocUtil.deleteFile(oldPath);
            DocUtil.saveFileAndGetUri((Context) scanControl, newData, oldPath);
            // Decodes with limits based on the shorter preview side: 1080 gives 1080 and 1080 / 3
            // * 4 = 1440.
            final int sampleThreshold = 3;
            int length = Math.min(scanControl.getPreviewSize().getWidth(),
                scanControl.getPreviewSize().getHeight());
            Bitmap newBmp = DocUtil.decodeSampledBitmap(newData, length,
                length / sampleThreshold * 4);
            scanControl.setPageBitmap(imageIndex, newBmp); // set new image bitmap to scanContext

            // The page is renamed from the text found in the new bitmap only when the engine
            // supports detection.
            if (TextDetectEngine.getInstance().isTextDetectSupported() && newBmp != null) {
                String imageName = TextDetectEngine.getInstance().detectText(scanControl.getContext(), newBmp);
                scanControl.renamePage(imageIndex, imageName);
            }

            // The trim runs on a worker thread, so leaving the screen is posted back as message
            // 101.
            handler.sendEmptyMessage(101);
        } else {
            HwNotePadLog.warn(TAG, "trimResult or length is null.");
            // Only the dialog is closed on failure, and that is posted to the handler's thread;
            // the user stays on the adjust screen.
            handler.post(() -> {
                if (scanControl instanceof CameraActivity) {
                    ((CameraActivity) scanControl).dismissSaveProgressDialog();
                }
            });
        }
    }

    /**
     * Works out the free area, fits the thumbnail into it, and sets viewWidth, viewHeight,
     * offsetX, offsetY, fittedWidth, fittedHeight and scale, all of which toViewBounds,
     * getDefaultBounds and the trim depend on. It calls getAndDrawBounds at the end, even when
     * sizing was skipped.
     */
    public void layoutImage() {
        int marginLeft = NotepadUtils.getDimensionPixelSize(scanControl.getContext(),
            33620168);
        int marginRight = NotepadUtils.getDimensionPixelSize(scanControl.getContext()
            , 33620170);
        int width = DeviceUtil.getScreenWidth(scanControl.getContext(), 0);
        viewWidth = width - marginLeft - marginRight;
        // Screen height minus the status bar, the button row and a fixed dimension; this is why
        // the button row's height must be known when it runs.
        viewHeight = NotepadUtils.getScreenHeight(scanControl.getContext()) - NotepadUtils.getStatusBarHeight(
            scanControl.getContext()) - rectifyButtonLayout.getHeight() - scanControl.getContext().getResources()
            .getDimensionPixelOffset(R.dimen.dimen_16dp);

        if (viewWidth != 0 && viewHeight != 0) {
            // In landscape, the curved edge width of both sides is also taken off the usable height.
            if (rotation == 90 || rotation == 270) {
                viewHeight = viewHeight - ActivityStyleHelper.getCurvedWidth() * 2;
            }
            Bitmap bitmap = scanControl.getPageThumbnail(imageIndex);
            if (bitmap != null) {
                /*
                 * If the thumbnail is displayed at the original size, the thumbnail can be too large or too small.
                 * Compress the thumbnail based on the ImageView size to avoid being too large or too small and speed
                 * up loading.
                 */
                float aspectRatioW = (float)bitmap.getWidth() / viewWidth;
                float aspectRatioH = (float)bitmap.getHeight() / viewHeight;
                // The scale is truncated to a whole number, and a bitmap smaller than the view on
                // both axes keeps scale 1. For example, a 3000x4000 thumbnail in a 1000x1500 view
                // gives ratios 3.0 and 2.67, so the scale is 3.
                scale = Math.max(1, aspectRatioW > aspectRatioH ? (int)aspectRatioW : (int)aspectRatioH);
                float scaledownRatio = 1 / scale;
                Matrix matrix = new Matrix();
                matrix.preScale(scaledownRatio, scaledownRatio);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                rectView.setImageBitmap(bitmap); // show bitmap

                // The shrunken bitmap is fitted to the view along its tighter side, and the other
                // side is centered. A 1000x1333 bitmap in a 1000x1500 view fits the width, so
                // offsetY = (1500 - 1333) / 2 = 83 and scale stays 3 * 1.0.
                aspectRatioW = (float)bitmap.getWidth() / viewWidth;
                aspectRatioH = (float)bitmap.getHeight() / viewHeight;
                if (aspectRatioW >= aspectRatioH) {
                    fittedWidth = viewWidth;
                    fittedHeight = (int)(bitmap.getHeight() / aspectRatioW);
                    offsetX = 0;
                    offsetY = (viewHeight - fittedHeight) / 2;
                    scale *= aspectRatioW;
                } else {
                    fittedWidth = (int)(bitmap.getWidth() / aspectRatioH);
                    fittedHeight = viewHeight;
                    offsetX = (viewWidth - fittedWidth) / 2;
                    offsetY = 0;
                    scale *= aspectRatioH;
                }
                // Tells the corner view where the image lies, so drags can be kept inside it.
                rectView.setMargins(offsetX, offsetY, fittedHeight);
            }
        }
        getAndDrawBounds();
    }

    /**
     * Resets the edit flag and the button label for the new page. It returns early when the host
     * or the corner view is missing.
     */
    public void showImage(int index) {
        if (scanControl == null || rectView == null) {
            return;
        }
        imageIndex = index;
        boundsEdited = false;
        if (scanControl instanceof CameraActivity) {
            rotation = ((CameraActivity) scanControl).getRotationDegrees();
        }

        if (rectifyButton != null) {
            if (adjustMode == 2) {
                rectifyButton.setText(R.string.notepad_ocr_detect_recover);
            } else {
                rectifyButton.setText(R.string.notepad_ocr_detect_rectify);
            }
        }
        rectView.setVisibility(INVISIBLE); // Hide while drawing

        // Layout is posted so it runs after the pending layout pass, when the button row's height
        // is no longer 0.
        rectView.post(this::layoutImage);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The listener keeps the corner view's own array, so later changes to that array show up
        // in detectedBounds too.
        rectView = findViewById(R.id.dr_picture_adjust_rect_view);
        rectView.setLocationListener(new DragRectView.LocationListener() {
            @Override
            public void onLocationChanged(int[] cornerPoints) {
                // Keeps the listener's array itself; the trim converts a copy of it.
                detectedBounds = cornerPoints;
                boundsEdited = true;
            }
        });

        rectifyButton = findViewById(R.id.rectify_recover_button);
        rectifyButton.setOnClickListener(this::toggleRectify);

        rectifyButtonLayout = findViewById(R.id.rectify_recover_button_layout);
    }

    public void setAdjustMode(int mode) {
        adjustMode = mode;
    }

    /**
     * A null host is ignored. This must follow inflation, because rectifyButtonLayout is only
     * found in onFinishInflate.
     */
    public void setContext(ScanHost scanHost) {
        if (scanHost == null) {
            return;
        }
        scanControl = scanHost;
        NotchUtils.applyCutoutPadding(findViewById(R.id.dr_picture_adjust_layout),
            scanControl.getContext(), true, true);
        NotchUtils.applyCutoutPadding(rectifyButtonLayout,
            scanControl.getContext(), true, true);
    }

    /**
     * Holds the view weakly, so queued messages do not keep a detached view reachable.
     */
    private static class RectifyHandler extends Handler {
        private final WeakReference<DrPictureAdjustView> weakReference;

        RectifyHandler(DrPictureAdjustView drPictureAdjustView) {
            weakReference = new WeakReference<>(drPictureAdjustView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after the view is collected are dropped.
            DrPictureAdjustView that = weakReference.get();
            if (that == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    startRectifyImage(that);
                    break;
                case 101:
                    exitRectify(that);
                    break;
                default:
                    break;
            }
        }
    }
}
