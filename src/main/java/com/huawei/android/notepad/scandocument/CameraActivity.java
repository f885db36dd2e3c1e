/*
 * Hosts the camera document-scan screen. Once the camera permission is granted, it creates the
 * scan engine, preview detector, capture callback and camera fragment, and then acts as the
 * ScanHost that those components call back into. Captured pages live in mScanImages, and every
 * page accessor reads or writes that list by index, while two index-keyed maps hold per-page angle
 * and rotation values. mMode selects the visible screen (0 camera, then the picture preview, OCR
 * preview, OCR edit, OCR picture preview and adjust views for 1 to 5), and deletePage is the only
 * method that assigns it, inflating each sub-view once on first use. Saving goes through
 * finishScan(int), which hands the done pages back as this activity's result, to CardMergeActivity
 * for photo mode 2, or to a remote device from a worker thread.
 */
package com.huawei.android.notepad.scandocument;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import app.common.util.AppUtils;

import app.language.LanguageUtils;
import app.config.NotePadUtils;

import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.distribute.IRemoteMethod;
import com.huawei.android.notepad.distribute.IRemoteMethodProxy;
import com.huawei.android.notepad.distribute.RemoteDeviceHelper;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.android.notepad.scandocument.control.CaptureCallback;
import com.huawei.android.notepad.scandocument.control.DrEngine;
import com.huawei.android.notepad.scandocument.control.PreviewDetector;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.ui.AutoFitTextureView;
import com.huawei.android.notepad.scandocument.ui.DrBackground;
import com.huawei.android.notepad.scandocument.ui.DrComponent;
import com.huawei.android.notepad.scandocument.ui.DrHorizontalScrollView;
import com.huawei.android.notepad.scandocument.ui.DrOcrEditView;
import com.huawei.android.notepad.scandocument.ui.DrOcrPicturePreviewView;
import com.huawei.android.notepad.scandocument.ui.DrOcrPreviewView;
import com.huawei.android.notepad.scandocument.ui.DrPictureAdjustView;
import com.huawei.android.notepad.scandocument.ui.DrPicturePreviewView;
import com.huawei.android.notepad.scandocument.ui.DrResultView;
import com.huawei.android.notepad.scandocument.ui.ShutterButton;
import com.huawei.android.notepad.scandocument.ui.ThumbnailAdapter;
import com.huawei.android.notepad.scandocument.ui.base.LoadingControl;
import com.huawei.android.notepad.scandocument.ui.base.ProgressConfig;
import com.huawei.android.notepad.scandocument.ui.base.RotatingArcDrawable;
import com.huawei.android.notepad.scandocument.ui.base.ShutterIconDrawable;
import com.huawei.android.notepad.scandocument.ui.base.ShutterStateDrawable;
import com.huawei.android.notepad.scandocument.ui.base.TripleStateDrawable;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.shadow.ShadowProcessor;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.distributed.file.DistributedFileException;
import com.huawei.distributed.file.FileServiceClient;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * Implements ScanHost so the engine, detector, capture callback and Dr views all share one owner
 * for pages, mode and orientation, and registers itself as the shutter button's state listener.
 */
public class CameraActivity extends BaseCurvedScreenActivity implements ScanHost, ShutterButton.OnStateChangedListener {
    /**
     * Length of the AnimatorSet that turns the shadow, OCR, done and thumbnail icons together in
     * animateRotation.
     */
    private static final long SWITCH_ANIMATION_DURATION_MS = 350L;
    /**
     * When true, the next deletePage call does not switch screens: it clears the flag and ends the
     * scan with finishScan(2). On phone-sized devices, onConfigurationChanged posts that call.
     */
    public boolean mPendingSave = false;
    /**
     * Scanned pages in capture order. A page's list index is its identity for every accessor and
     * for the keys of mImageRotation and mImageAngle. Only pages whose done flag is set are
     * counted against the limits or saved.
     */
    List<DrEngine.DetectResult> mScanImages = new ArrayList<>();

    private LoadingControl mShutterDrawable;
    private ShutterButton mShutterButton;

    /**
     * Reset when finishScan() prepares the scan screen; onShutterButtonClick reports the
     * milliseconds from here to each shutter press.
     */
    private long mStartTime;

    /**
     * Created while the activity is constructed on the main thread, so its work runs there.
     * Besides the message-1 failure toast, it posts UI work from the background shadow check and
     * after configuration changes, and onDestroy removes everything still queued on it.
     */
    private final Handler mImageFailHandler = new ImageFailHandler();

    /**
     * Set from the otherDevice intent extra. In this mode results go to mRemoteDeviceId with
     * mRemoteToken instead of back to the caller, and photo mode, image count and word count keep
     * their defaults of 0.
     */
    private boolean mRemoteMode = false;
    private String mRemoteDeviceId;
    private String mRemoteToken;
    /**
     * Current screen: 0 is the live camera scan and 1 to 5 each show one inflated sub-view;
     * onBackPressed walks back through these values.
     */
    private int mMode = 0;

    /**
     * Images and characters already in the target note, read from the intent. The done pages are
     * added on top and checked against 50 images and 16000 characters.
     */
    private int mImageCount = 0;
    private int mWordCount = 0;

    private int mCurrentIndex = 0;
    /**
     * -1 means the next capture is appended; any other value is the page that addDrDetectResult
     * overwrites with the next capture.
     */
    private int mRePhotoIndex = -1;
    private final static String TAG = "CameraActivity";
    /**
     * Photo mode from the intent. Modes 0 and 2 get a DrEngine and PreviewDetector. Mode 2 also
     * routes saving through CardMergeActivity, keeps the OCR and shadow buttons hidden and shows
     * the tips box.
     */
    private int mPhotoMode = 0;
    /**
     * Fixed in onCreate from the device class: phone-sized and foldable devices are locked to
     * portrait, others to landscape. getRotationDegrees falls back to it.
     */
    private boolean mIsPortrait = true;
    /**
     * Snapshot of the configuration at creation. onDestroy hands density and font scale back to
     * DisplayUtil, and onConfigurationChanged compares the orientation to detect real rotations.
     */
    private float mFontScale = 0.0f;
    private int mDensityDpi = 0;
    private int mCurrentOrientation = 0;

    private ProgressDialog mSaveProgressDialog;

    private RelativeLayout mFragmentMainLayout;

    private AlertDialog mOcrTipsDialog;
    private AlertDialog mExitDialog;
    private AlertDialog mSaveChoiceDialog;
    private AlertDialog mUpperLimitDialog;

    AlertDialog mQuitDialog;
    private AlertDialog mSaveBackDialog;
    private TextView mDoneTextView;
    private LinearLayout mDoneButtonLayout;
    private LinearLayout mOcrButtonLayout;
    private RelativeLayout mShutterContainer;
    private DrHorizontalScrollView mGalleryScrollView;
    private ThumbnailAdapter mThumbnailAdapter;
    private LinearLayout mTipsBox;
    private TextView mTipsBoxText;
    private LinearLayout mShadowRemoveContainer;
    private ImageView mAutoShadowRemoveView;

    private DrComponent mComponent;
    private DrBackground mBackground;
    private DrResultView mResultView;
    private DrPicturePreviewView mPicturePreviewView;
    private DrPictureAdjustView mPictureAdjustView;
    private DrOcrPreviewView mOcrPreviewView;
    private DrOcrEditView mOcrEditView;
    private DrOcrPicturePreviewView mOcrPicturePreviewView;

    private DrEngine mEngine;
    private PreviewDetector mDetector;
    private CaptureCallback mCapture;
    private CameraFragment mCameraFragment;
    /**
     * Per-page rotation and angle values keyed by page index; removePage renumbers the keys so
     * they stay aligned with mScanImages after a page is removed.
     */
    private Map<Integer, Integer> mImageRotation = new ArrayMap<>();
    private Map<Integer, Integer> mImageAngle = new ArrayMap<>();
    /**
     * Last text read from the OCR edit view in deletePage, written back by mUpdateViewRunnable
     * after an orientation change.
     */
    private String mOcrText = "";

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Posted at most once per orientation change. After the new configuration is applied, it
     * re-rotates preview images in mode 1 and restores the cached OCR text in mode 3.
     */
    private final Runnable mUpdateViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMode == 1 && mPicturePreviewView != null
                && mPicturePreviewView.hasRotation()) {
                mPicturePreviewView.rotateImagesOnScreenRotation();
            }
            if (mMode == 3 && mOcrEditView != null) {
                mOcrEditView.setText(mOcrText);
            }
        }
    };

    /**
     * Places the thumbnail strip, shutter row and tips box around a preview whose height is a
     * third of the screen width times four. On a 1080x2340 screen the preview is 1440 high and 900
     * px remain below it. If that is at least the bottom container height, the strip goes below
     * the texture with a margin of 450 minus the 96dp gap; otherwise it aligns with the texture's
     * bottom and uses half of 900 minus that gap.
     */
    private void updatePortraitCardScanLayout() {
        int width = DeviceUtil.getScreenWidth(this, 0);
        int cameraWidth = width / 3;
        int verticalScreenHeight = NotepadUtils.getScreenHeight(this);
        int cameraHeight = cameraWidth * 4;
        int bottomMargin = 0;
        if (mGalleryScrollView != null
            && mGalleryScrollView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams galleryLayoutParams =
                (RelativeLayout.LayoutParams) mGalleryScrollView.getLayoutParams();
            int bottomContainerHeight =
                (int) getResources().getDimension(R.dimen.bottom_container_height);
            int marginBottom = verticalScreenHeight - cameraHeight;
            int bottomContainerMarginTop = (int) getResources().getDimension(R.dimen.dimen_96dp);
            if (marginBottom >= bottomContainerHeight) {
                galleryLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                galleryLayoutParams.addRule(RelativeLayout.BELOW, R.id.texture);
                bottomMargin = (marginBottom / 2) - bottomContainerMarginTop;
            } else {
                galleryLayoutParams.removeRule(RelativeLayout.BELOW);
                galleryLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.texture);
                bottomMargin = (marginBottom - bottomContainerMarginTop) / 2;
            }
            mGalleryScrollView.setLayoutParams(galleryLayoutParams);
        }
        if (mShutterContainer != null
            && mShutterContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams shutterLayoutParams =
                (RelativeLayout.LayoutParams) mShutterContainer.getLayoutParams();
            // On an expanded foldable the shutter gets a fixed 96dp margin. Otherwise it reuses
            // the bottomMargin from the gallery step, which stays 0 when the gallery is absent.
            if (DeviceUtil.isFoldableDevice() && DeviceUtil.isFoldScreenExpanded()) {
                shutterLayoutParams.bottomMargin =
                    (int) getResources().getDimension(R.dimen.dimen_96dp);
            } else {
                float bottomMarginTmp = bottomMargin;
                float navigationBarHeight =
                    NotepadUtils.getDimensionPixelSize(this, 33620173);
                // Keeps the shutter row clear of the navigation area: with navigationBarHeight at
                // 130, a computed 162 stays 162 while 40 becomes 130.
                if (bottomMarginTmp < navigationBarHeight) {
                    bottomMargin = (int) navigationBarHeight;
                }
                shutterLayoutParams.bottomMargin = bottomMargin;
            }
            mShutterContainer.setLayoutParams(shutterLayoutParams);
        }
        HwNotePadLog.info(TAG, "updatePortraitCardScanView start");
        // Expanded foldables lift the tips box above a band twice the shutter height plus 28dp and
        // widen its side margins, and the text's end margin depends on three-key versus gesture
        // navigation. The early returns only skip the remaining tips adjustments, because the
        // gallery and shutter are already laid out.
        if (DeviceUtil.isFoldableDevice() && DeviceUtil.isFoldScreenExpanded()) {
            if (mTipsBox == null) {
                HwNotePadLog.warn(TAG, "updatePortraitCardScanView - mScanTipsBox is null");
                return;
            }
            RelativeLayout.LayoutParams boxLayoutParams =
                (RelativeLayout.LayoutParams) mTipsBox.getLayoutParams();
            if (mShutterContainer != null) {
                // getHeight is 0 until the shutter row has been measured, which is why
                // finishScan() reaches this layout through a posted layoutForOrientation.
                boxLayoutParams.bottomMargin = mShutterContainer.getHeight() * 2
                    + getResources().getDimensionPixelOffset(R.dimen.dimen_28dp);
            }
            boxLayoutParams.topMargin =
                getResources().getDimensionPixelOffset(R.dimen.dimen_30dp);
            boxLayoutParams.setMarginStart(
                getResources().getDimensionPixelOffset(R.dimen.dimen_126dp));
            boxLayoutParams.setMarginEnd(
                getResources().getDimensionPixelOffset(R.dimen.dimen_126dp));
            mTipsBox.setLayoutParams(boxLayoutParams);
            if (mTipsBoxText == null) {
                HwNotePadLog.warn(TAG, "updatePortraitCardScanView - mScanTipsBoxText is null");
                return;
            }
            RelativeLayout.LayoutParams textLayoutParams =
                (RelativeLayout.LayoutParams) mTipsBoxText.getLayoutParams();
            if (NotepadUtils.isThreeKeyNavigation(this)) {
                HwNotePadLog.info(TAG, "updatePortraitCardScanView - three navigation");
                textLayoutParams.setMarginEnd(
                    getResources().getDimensionPixelOffset(R.dimen.tips_margin_three));
            } else {
                textLayoutParams.setMarginEnd(
                    getResources().getDimensionPixelOffset(R.dimen.tips_margin_gesture));
            }
            mTipsBoxText.setLayoutParams(textLayoutParams);
        } else {
            if (mTipsBox != null) {
                RelativeLayout.LayoutParams boxLayoutParams =
                    (RelativeLayout.LayoutParams) mTipsBox.getLayoutParams();
                boxLayoutParams.bottomMargin =
                    getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
                boxLayoutParams.topMargin =
                    getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
                boxLayoutParams.setMarginStart(
                    getResources().getDimensionPixelOffset(R.dimen.dimen_64dp));
                boxLayoutParams.setMarginEnd(
                    getResources().getDimensionPixelOffset(R.dimen.dimen_64dp));
                mTipsBox.setLayoutParams(boxLayoutParams);
            }
            if (mTipsBoxText != null) {
                RelativeLayout.LayoutParams textLayoutParams =
                    (RelativeLayout.LayoutParams) mTipsBoxText.getLayoutParams();
                textLayoutParams.setMarginEnd(
                    getResources().getDimensionPixelOffset(R.dimen.dimen_32dp));
                mTipsBoxText.setLayoutParams(textLayoutParams);
            }
        }
    }

    /**
     * Gives the shadow-remove container the button accessibility role and a spoken description
     * that matches the switch state passed in. It does nothing if the container has not been found
     * yet.
     */
    private void updateTalkBackDescription(boolean isEnabled) {
        if (mShadowRemoveContainer == null || getResources() == null) {
            HwNotePadLog.info(TAG, "updateTalkBackDescription mShadowViewContainer or getResources() is null");
            return;
        }
        NotepadUtils.setAccessibilityClassName(mShadowRemoveContainer, Button.class.getName());
        if (isEnabled) {
            mShadowRemoveContainer.setContentDescription(
                getResources().getString(R.string.notepad_shadow_remove_enable_tip));
        } else {
            mShadowRemoveContainer.setContentDescription(
                getResources().getString(R.string.notepad_shadow_remove_disable_tip));
        }
    }

    /**
     * Static, so it holds no reference to the activity; the toast uses a themed context obtained
     * from RemoteDeviceHelper instead of the activity.
     */
    private static class ImageFailHandler extends Handler {
        ImageFailHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // sendToRemoteDevice sends what 1 when the distributed directory is missing or any
            // item fails, and only that value produces the failure toast; every message still
            // reaches the default handling afterwards.
            if (msg.what == 1) {
                Context developContext = NotepadUtils.getThemedContext(RemoteDeviceHelper.getContext());
                Toast.makeText(developContext, developContext.getString(R.string.send_image_fail), Toast.LENGTH_SHORT)
                    .show();
                HwNotePadLog.error(TAG, "send image fail");
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The field is cleared after dismissal, so onDestroy does not dismiss the same dialog a second
     * time.
     */
    private void dismissSaveChoiceDialog() {
        if (this.mSaveChoiceDialog != null) {
            this.mSaveChoiceDialog.dismiss();
            this.mSaveChoiceDialog = null;
        }
    }

    // Start the camera preview scanning
    private void startCameraScan() {
        // Only photo modes 0 and 2 get an engine and preview detector; in other modes getEngine
        // and getPreviewDetector return null, and deletePage skips the detector.
        if (this.mPhotoMode == 0 || this.mPhotoMode == 2) {
            // Engine for scanning document
            this.mEngine = new DrEngine(this);

            this.mDetector = new PreviewDetector(this);
        }

        // The capture callback is created for every photo mode and receives the mode so it can
        // vary its capture handling.
        this.mCapture = new CaptureCallback(this, mPhotoMode);

        // Instantiation of camera preview
        if (this.mCameraFragment == null) {
            this.mCameraFragment = new CameraFragment();
        }
        this.mCameraFragment.setDocContext(this);

        // replace, not add, leaves this fragment as the only one in the container. The
        // shadow-removal support check then runs in the background, and initShadowRemoveView is
        // posted to the main-thread handler because it touches views.
        getFragmentManager().beginTransaction().replace(R.id.container, this.mCameraFragment).commit();
        BackgroundExecutor.getInstance().execute(() -> {
            ShadowProcessor.getInstance().checkSupport();
            if (mImageFailHandler != null) {
                mImageFailHandler.post(this::initShadowRemoveView);
            }
        });
    }

    /**
     * Counts done pages and adds the note's existing images: 45 in the note plus 6 done pages
     * gives 51, which exceeds 50, shows the limit dialog and returns true. The dialog is the only
     * feedback, so callers must stop on true.
     */
    private boolean isImageLimitReached() {
        int scanCount = 0;
        int mScanImagesSize = this.mScanImages.size();
        for (int i = 0; i < mScanImagesSize; i++) {
            if (this.mScanImages.get(i).isDone()) {
                scanCount++;
            }
        }
        if (this.mImageCount + scanCount > 50) {
            showOcrUpperLimitDialog();
            return true;
        }
        return false;
    }

    /**
     * Sums the length of each done page's name, which is the recognized text that finishScan sends
     * as ocr_content; empty names count 0. With 15990 characters in the note and 20 recognized,
     * the total of 16010 exceeds 16000 and the limit dialog appears.
     */
    private boolean isWordLimitReached() {
        int charSum = 0;
        int mScanImagesSize = this.mScanImages.size();
        for (int i = 0; i < mScanImagesSize; i++) {
            if (this.mScanImages.get(i).isDone()) {
                String name = this.mScanImages.get(i).getName();
                charSum += TextUtils.isEmpty(name) ? 0 : name.length();
            }
        }
        if (this.mWordCount + charSum > 16000) {
            showOcrUpperLimitDialog();
            return true;
        }
        return false;
    }

    /**
     * Static and run by the global layout listener on every layout pass: a local, non-remote scan
     * closes itself once it lands in a multi-window mode that NotepadUtils does not allow.
     */
    public static void finishIfInMultiWindow(CameraActivity cameraActivity) {
        if (!cameraActivity.mRemoteMode && cameraActivity.isInMultiWindowMode()
            && !NotepadUtils.isMultiWindowAllowed(cameraActivity)) {
            cameraActivity.finish();
        }
    }

    /**
     * Resizes the header view above the camera to the given height, clamping negatives to 0, so
     * content starts below the status bar or notch. Missing views or layout params are logged and
     * ignored.
     */
    private void setNotchTopHeight(int notchTopHeight) {
        int headerHeight = Math.max(notchTopHeight, 0);
        View mainLayoutHeader = findViewById(R.id.camera_layout_header);
        if (mainLayoutHeader == null) {
            HwNotePadLog.error(TAG, "fitNotchScreenTop -> mainLayoutHeader is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mainLayoutHeader.getLayoutParams();
        if (layoutParams == null) {
            HwNotePadLog.error(TAG, "fitNotchScreenTop -> layoutParams is null");
            return;
        }
        layoutParams.height = headerHeight;
        mainLayoutHeader.setLayoutParams(layoutParams);
        mainLayoutHeader.requestLayout();
    }

    /**
     * DisplayUtil is switched with false while this dialog is up and back with true in the dismiss
     * listener. That listener runs for the confirm button and for any other dismissal.
     */
    private void showOcrUpperLimitDialog() {
        if (getResources() == null) {
            return;
        }
        DisplayUtil.applyDisplayConfig(getResources(), false);
        mUpperLimitDialog = new AlertDialog.Builder(
            new ContextThemeWrapper(this, 33947656)).setMessage(
                getResources().getString(R.string.notepad_ocr_upper_limit))
            .setPositiveButton(R.string.cs_confirm,
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    if (mUpperLimitDialog != null) {
                        mUpperLimitDialog.dismiss();
                        mUpperLimitDialog = null;
                    }
                }).create();
        mUpperLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisplayUtil.applyDisplayConfig(getResources(), true);
            }
        });
        if (!isFinishing()) {
            mUpperLimitDialog.show();
        }
    }

    /**
     * Shows a short toast turned to match how the device is held, and ignores a null context or an
     * empty message. In landscape the angle is first mirrored as 270 minus rotation, so the
     * landscape default of 270 becomes 0 and 0 becomes 270.
     */
    private void showRotatedToast(Context context, String message, int rotation, boolean isSystem) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (!mIsPortrait) {
            rotation = 270 - rotation;
        }
        Toast toast;
        if (isSystem) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast = new Toast(context);
        }
        // Besides gravity, this switch fixes the angle the toast view is turned by. 270 becomes 90
        // in portrait and -90 in landscape, 0 and 180 are kept, and any other value, such as 90,
        // becomes -90.
        switch (rotation) {
            case 0:
            case 180:
                int startY = 0;
                int gravity = Gravity.TOP;
                if (!isSystem) {
                    if (!mIsPortrait && rotation == 180) {
                        gravity = Gravity.BOTTOM;
                    }
                    int endX = 0;
                    if (mIsPortrait) {
                        endX = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                    }
                    toast.setGravity(gravity, startY, endX);
                } else if (rotation == 180) {
                    toast.setGravity(Gravity.TOP, startY, startY);
                } else {
                    int endX = mIsPortrait
                        ? getResources().getDimensionPixelSize(R.dimen.dimen_126dp) : 0;
                    toast.setGravity(Gravity.BOTTOM, startY, endX);
                }
                break;
            case 270:
                if (mIsPortrait) {
                    toast.setGravity(Gravity.END,
                        -getResources().getDimensionPixelSize(R.dimen.dimen_16dp), 0);
                    rotation = 90;
                    break;
                }
                int endX = 0;
                if (mIsPortrait) {
                    endX = -getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                }
                toast.setGravity(Gravity.START, endX, 0);
                rotation = -90;
                break;
            default:
                endX = 0;
                if (mIsPortrait) {
                    endX = -getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
                }
                toast.setGravity(Gravity.START, endX, 0);
                rotation = -90;
                break;
        }
        // A system toast only turns its own view when it has one. A custom toast inflates
        // toast_view_dr_scan, turns that layout and carries the message itself. Both get 32dp of
        // elevation.
        if (isSystem) {
            if (toast.getView() != null) {
                toast.getView().setRotation(rotation);
                toast.getView().setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_32dp));
            }
        } else {
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_view_dr_scan, null);
            layout.setRotation(rotation);
            layout.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_32dp));
            TextView tvContent = layout.findViewById(R.id.tv_message_toast);
            tvContent.setText(message);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Real metrics include the system bars. This last setGravity decides where the toast
        // shows. An angle of 90 centers it, raised by a sixth of the height (390 px on a 2340 px
        // screen). 180 puts it at the top, shifted by a sixth of the width. 0 and -90 center it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        switch (rotation) {
            case 90:
            case 270:
                toast.setGravity(Gravity.CENTER, 0, screenHeight / -6);
                break;
            case 180:
            case 360:
                toast.setGravity(Gravity.TOP, screenWidth / 6, 0);
                break;
            default:
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
        }
        toast.show();
    }

    /**
     * Called with each new capture. A pending re-photo index overwrites that page with the result
     * as delivered; otherwise the result is marked done and appended. The gallery receives the
     * re-photo index before the index is reset to -1, and the gallery is shown and refreshed only
     * when at least one page has a bitmap.
     */
    @Override
    public void addDrDetectResult(DrEngine.DetectResult result) {
        if (result == null) {
            return;
        }
        if (this.mRePhotoIndex != -1) {
            this.mScanImages.set(this.mRePhotoIndex, result);
        } else {
            result.setDone(true);
            this.mScanImages.add(result);
        }
        if (this.mGalleryScrollView != null && this.mThumbnailAdapter != null) {
            this.mGalleryScrollView.setRePhotoIndex(this.mRePhotoIndex);
            this.mRePhotoIndex = -1;
            List<Bitmap> bitmaps = getPageBitmaps();
            if (bitmaps.size() > 0) {
                this.mThumbnailAdapter.setBitmaps(bitmaps);
                this.mGalleryScrollView.setVisibility(View.VISIBLE);
                this.mGalleryScrollView.refresh();
            }
        }
    }

    /**
     * Null bitmaps and indexes outside 0 to size-1 are ignored, as in the other per-page setters
     * below.
     */
    @Override
    public void setPageBitmap(int index, Bitmap bitmap) {
        if (bitmap == null || this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            this.mScanImages.get(index).setBitmap(bitmap);
        }
    }

    @Override
    public void showPage(int index) {
        // Only records the current page; deletePage and the save-back dialog read it later.
        this.mCurrentIndex = index;
    }

    /**
     * Any earlier progress dialog is dismissed first, so at most one is referenced. The dialog
     * cannot be cancelled by touch or back, so dismissSaveProgressDialog and onDestroy are its
     * only exits.
     */
    public void showSaveProgressDialog() {
        dismissSaveProgressDialog();
        this.mSaveProgressDialog = new ProgressDialog(new ContextThemeWrapper(this, 33947656));
        this.mSaveProgressDialog.setCanceledOnTouchOutside(false);
        this.mSaveProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mSaveProgressDialog.setMessage(getResources().getString(R.string.Dialog_EditNote_SaveNote));
        this.mSaveProgressDialog.setCancelable(false);
        if (!isFinishing()) {
            this.mSaveProgressDialog.show();
        }
    }

    /**
     * Returns null for an empty list or an index outside 0 to size-1.
     */
    @Override
    public Bitmap getPageBitmap(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return null;
        }
        if (index < 0 || index >= this.mScanImages.size()) {
            return null;
        }
        return this.mScanImages.get(index).getBitmap();
    }

    /**
     * Collects bitmaps in page order but skips pages without one, so a position in the returned
     * list equals the page index only while every page has a bitmap.
     */
    @Override
    public List<Bitmap> getPageBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (this.mScanImages != null && this.mScanImages.size() != 0) {
            int scanImagesSize = this.mScanImages.size();
            for (int i = 0; i < scanImagesSize; i++) {
                Bitmap bitmap = this.mScanImages.get(i).getBitmap();
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        return bitmaps;
    }

    @Override
    public int getPageCount() {
        if (this.mScanImages == null) {
            return 0;
        }
        return this.mScanImages.size();
    }

    /**
     * Marks which page the next capture overwrites and, when auto processing is on, passes the
     * same index to the result view.
     */
    @Override
    public void showPageAt(int index) {
        this.mRePhotoIndex = index;
        if (PreferenceUtil.isAutoProcessEnabled(this) && this.mResultView != null) {
            this.mResultView.setRePhotoImgIndex(index);
        }
    }

    @Override
    public DrOcrEditView getOcrEditView() {
        return this.mOcrEditView;
    }

    /**
     * Only a showing dialog is cancelled and released; a created but unshown dialog stays
     * referenced until onDestroy dismisses it.
     */
    public void dismissSaveProgressDialog() {
        if (this.mSaveProgressDialog != null && this.mSaveProgressDialog.isShowing()) {
            this.mSaveProgressDialog.cancel();
            this.mSaveProgressDialog = null;
        }
    }

    /**
     * Prepares the scan screen's controls. On larger or foldable devices the header height follows
     * window insets; on other phones it is set once to the status bar height. It builds the
     * shutter drawable from outer and inner icons plus a rotating progress arc, binds the
     * component, background and result views to this host, and creates the hidden thumbnail
     * gallery over the current page bitmaps. It then wires the OCR and done buttons, and in photo
     * mode 2 swaps the done text for the card-confirm description and shows the tips box.
     */
    @Override
    public void finishScan() {
        this.mStartTime = System.currentTimeMillis();
        if (!DeviceUtil.isPhoneSized(this) || DeviceUtil.isFoldableDevice()) {
            View container = findViewById(R.id.container);
            if (container != null) {
                container.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
            }
        } else {
            setNotchTopHeight(AppUtils.getStatusBarHeight(this));
        }
        ShutterIconDrawable autoStateDrawable = new ShutterIconDrawable();
        ShutterIconDrawable[] shutterIcons = new ShutterIconDrawable[3];
        shutterIcons[0] = new ShutterIconDrawable(this, R.drawable.ic_camera_shutterbutton_photo_out);
        shutterIcons[1] = new ShutterIconDrawable(this, R.drawable.ic_camera_shutterbutton_photo_inner);
        shutterIcons[2] = autoStateDrawable;
        autoStateDrawable = new ShutterIconDrawable(this, R.drawable.ic_camera_shutterbutton_photo_inner);

        TripleStateDrawable iconDrawable = new TripleStateDrawable(this, shutterIcons);
        ProgressConfig progressConfig = new ProgressConfig();
        RotatingArcDrawable progressDrawable = new RotatingArcDrawable(this, progressConfig);
        this.mShutterDrawable = new ShutterStateDrawable(iconDrawable, progressDrawable);
        this.mShutterButton = findViewById(R.id.shutter_button);
        this.mShutterButton.setOnStateChangedListener(this);
        this.mShutterButton.setDrawable(this.mShutterDrawable);
        this.mComponent = findViewById(R.id.dr_component_layout);
        if (this.mComponent != null) {
            this.mComponent.setContext(this);
        }
        this.mBackground = findViewById(R.id.dr_background_layout);
        if (this.mBackground != null) {
            this.mBackground.setContext(this);
        }
        this.mResultView = findViewById(R.id.dr_result_layout);
        if (this.mResultView != null) {
            this.mResultView.setContext(this);
        }
        this.mShutterContainer = findViewById(R.id.notepad_scan_shutter_container);
        this.mGalleryScrollView = findViewById(R.id.dr_scan_horizontalScrollView);
        this.mGalleryScrollView.setContext(this);
        this.mGalleryScrollView.setVisibility(View.GONE);
        List<Bitmap> bitmaps = getPageBitmaps();
        this.mThumbnailAdapter = new ThumbnailAdapter(this, bitmaps);
        this.mGalleryScrollView.setOnItemClickListener(new CameraScrollListener(this));
        this.mGalleryScrollView.initDatas(this.mThumbnailAdapter);
        // Posted so that layoutForOrientation runs after the first layout pass, when the shutter
        // container has a measured height for the tips box margins.
        this.mGalleryScrollView.post(this::layoutForOrientation);
        if (this.mOcrButtonLayout == null) {
            this.mOcrButtonLayout = findViewById(R.id.notepad_scan_ocr);
        }
        NotepadUtils.setAccessibilityClassName(this.mOcrButtonLayout, Button.class.getName());
        this.mOcrButtonLayout.setClickable(true);
        this.mOcrButtonLayout.setOnClickListener(this::onOcrClicked);
        if (this.mDoneButtonLayout == null) {
            this.mDoneButtonLayout = findViewById(R.id.notepad_scan_done);
        }
        this.mDoneButtonLayout.setClickable(true);
        NotepadUtils.setAccessibilityClassName(this.mDoneButtonLayout, Button.class.getName());
        this.mDoneButtonLayout.setOnClickListener(this::onDoneClicked);
        this.mFragmentMainLayout = findViewById(R.id.dr_scan_fragment_main);
        if (this.mPhotoMode != 2) {
            this.mDoneButtonLayout.setContentDescription(
                getString(R.string.dialog_notedetail_savechange));
        } else {
            if (this.mDoneTextView == null) {
                this.mDoneTextView = findViewById(R.id.scan_done_text);
            }
            this.mDoneTextView.setVisibility(View.GONE);
            this.mDoneButtonLayout.setContentDescription(getString(R.string.notepad_card_confirm));
            if (this.mTipsBox == null) {
                this.mTipsBox = findViewById(R.id.tips_box);
            }
            this.mTipsBox.setVisibility(View.VISIBLE);
            if (this.mTipsBoxText == null) {
                this.mTipsBoxText = findViewById(R.id.tips_box_text);
            }
            this.mTipsBoxText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait delegates to updatePortraitCardScanLayout. In landscape the texture sits at the
     * start, and the gallery and shutter rows are built as horizontal strips as long as the screen
     * height, then turned 270 degrees into vertical columns and slid along x by dl and du.
     */
    public void layoutForOrientation() {
        if (this.mIsPortrait) {
            updatePortraitCardScanLayout();
            return;
        }
        AutoFitTextureView autoFitTextureView = findViewById(R.id.texture);
        if (autoFitTextureView != null) {
            RelativeLayout.LayoutParams textureLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            textureLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            autoFitTextureView.setLayoutParams(textureLayoutParams);
        }
        int screenWidth = DeviceUtil.getScreenWidth(this, 0);
        int screenHeight = NotepadUtils.getScreenHeight(this);
        int galleryHeight = (int) getResources().getDimension(R.dimen.dimen_96dp);
        int cameraHeight = 4 * screenHeight / 3;
        int dr = 0;
        int cameraRightMargin = screenHeight;
        int galleryMarginStart = (cameraHeight - (galleryHeight / 2)) - (cameraRightMargin / 2);
        // Example for 2560x1600 with a 192 px gallery height: cameraHeight is 2133,
        // galleryMarginStart is 2133-96-800=1237 and dd is 2560-213-800=1547. Then dl is
        // 1237+1600-2560=277 and du is 1547+1600-2560=587. Both strips start at 960, so after
        // sliding their centers sit at x=2037 for the gallery and x=2347 for the shutter.
        int dd = screenWidth - ((screenWidth - cameraHeight) / 2);
        dd = dd - (cameraRightMargin / 2);
        int dl = galleryMarginStart + cameraRightMargin - screenWidth;
        int du = dd + cameraRightMargin - screenWidth;
        if (this.mGalleryScrollView != null) {
            // A negative gallery offset is clamped to 0, and a non-positive shutter offset falls
            // back to the gallery's; in right-to-left layouts both slides are mirrored.
            if (dl <= 0) {
                dl = 0;
            }
            RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(
                cameraRightMargin, galleryHeight);
            galleryLayoutParams.topMargin = (screenHeight - galleryHeight) / 2;
            galleryLayoutParams.setMarginStart(galleryMarginStart - dl);
            this.mGalleryScrollView.setLayoutParams(galleryLayoutParams);
            this.mGalleryScrollView.setRotation(270.0F);
            this.mGalleryScrollView.setTranslationX(NotepadUtils.isRtl() ? -dl : dl);
        } else {
            dl = 0;
        }
        if (this.mShutterContainer != null) {
            if (du <= 0) {
                du = dl;
            }
            RelativeLayout.LayoutParams shutterLayoutParams = new RelativeLayout.LayoutParams(
                cameraRightMargin, galleryHeight);
            shutterLayoutParams.topMargin = (screenHeight - galleryHeight) / 2;
            shutterLayoutParams.setMarginStart(dd - du);
            this.mShutterContainer.setLayoutParams(shutterLayoutParams);
            this.mShutterContainer.setRotation(270.0F);
            RelativeLayout relativeLayout = this.mShutterContainer;
            if (NotepadUtils.isRtl()) {
                dr = -du;
            } else {
                dr = du;
            }
            relativeLayout.setTranslationX(dr);
        }
        if (this.mTipsBox != null) {
            RelativeLayout.LayoutParams boxLayoutParams =
                (RelativeLayout.LayoutParams) this.mTipsBox.getLayoutParams();
            if (this.mShutterContainer != null) {
                boxLayoutParams.setMarginEnd(
                    this.mShutterContainer.getHeight() + getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_40dp));
            }
            boxLayoutParams.setMarginStart(
                getResources().getDimensionPixelOffset(R.dimen.dimen_40dp));
            boxLayoutParams.bottomMargin =
                getResources().getDimensionPixelOffset(R.dimen.dimen_80dp);
            boxLayoutParams.topMargin =
                getResources().getDimensionPixelOffset(R.dimen.dimen_80dp);
            this.mTipsBox.setLayoutParams(boxLayoutParams);
        }
        // Landscape hides the regular tips text and shows the pad variant instead, aligned to both
        // edges of the tips box and 20dp below its top.
        if (this.mTipsBoxText != null) {
            this.mTipsBoxText.setVisibility(View.GONE);
            TextView padScanTipsBoxText = findViewById(R.id.tips_box_text_pad);
            padScanTipsBoxText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams textLayoutParams =
                (RelativeLayout.LayoutParams) padScanTipsBoxText.getLayoutParams();
            textLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.tips_box);
            textLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.tips_box);
            textLayoutParams.topMargin =
                getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
            padScanTipsBoxText.setLayoutParams(textLayoutParams);
        }
        // The icons start upright and turn to the current angle, so after the layout change they
        // face the way the device is held.
        animateRotation(0, getRotationDegrees());
    }

    /**
     * The argument selects what is taken from done pages: 0 keeps URIs, file paths and recognized
     * text, 1 keeps text only, and 2 keeps URIs and paths only. Photo mode 2 opens
     * CardMergeActivity with request code 7 and waits for onActivityResult. Local scans otherwise
     * return the URIs and texts as an OK result and finish.
     */
    public void finishScan(int error) {
        HwNotePadLog.info(TAG, "scanOk mode = " + error);
        ArrayList<String> uri = new ArrayList<>();
        ArrayList<String> text = new ArrayList<>();
        ArrayList<String> filePathList = new ArrayList<>();
        int scandImageCount = this.mScanImages.size();
        for (int index = 0; index < scandImageCount; index++) {
            DrEngine.DetectResult doneImage = this.mScanImages.get(index);
            if (doneImage.isDone()) {
                if (error == 0 || error == 2) {
                    uri.add(doneImage.getUri().toString());
                    filePathList.add(doneImage.getFilePath());
                }
                if (error == 0 || error == 1) {
                    text.add(doneImage.getName());
                }
            }
        }
        // In remote mode the file paths, not the URIs, are passed as the uri argument, because
        // sendToRemoteDevice opens each entry as a File; the upload then runs on the thread pool.
        if (this.mRemoteMode) {
            HwNotePadLog.info(TAG, "handleFromRemoteScanFinish");
            final ArrayList<String> doneFilePathList = new ArrayList<>(filePathList);
            final ArrayList<String> doneTextList = new ArrayList<>(text);
            ThreadPoolManager2.getInstance()
                .execute(() -> sendToRemoteDevice(error, doneFilePathList, doneTextList));
        } else if (this.mPhotoMode == 2) {
            DisplayUtil.applyDisplayConfig(getResources(), false);
            Intent cardMergeIntent = new Intent(this, CardMergeActivity.class);
            cardMergeIntent.putStringArrayListExtra("Uri", uri);
            cardMergeIntent.putStringArrayListExtra("ocr_content", text);
            cardMergeIntent.putExtra("photo_mode", this.mPhotoMode);
            NotepadUtils.startActivityForResultSafely(this, cardMergeIntent, 7);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra("Uri", uri);
            data.putStringArrayListExtra("ocr_content", text);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs on a pool thread. It resolves this package's distributed directory, and an empty result
     * aborts at once with the failure message and finishes. Otherwise a null entry, a missing file
     * or a -1 from the remote call turns isSucess false without stopping the remaining items. Any
     * failure sends message 1 for the toast, and the activity always finishes on the UI thread.
     */
    public void sendToRemoteDevice(int error, ArrayList<String> uri, ArrayList<String> text) {
        FileServiceClient fileServiceClient = new FileServiceClient();
        String serApkPath = null;
        boolean isSucess = true;
        try {
            serApkPath = fileServiceClient.getPackagePath(getPackageName());
        } catch (DistributedFileException e) {
            HwNotePadLog.error(TAG, "getAppDistributedDir fail");
        }
        if (TextUtils.isEmpty(serApkPath)) {
            HwNotePadLog.error(TAG, "getAppDistributedDir is  empty");
            Message msg = Message.obtain();
            msg.what = 1;
            this.mImageFailHandler.sendMessage(msg);
            runOnUiThread(this::finish);
            return;
        }

        // Mode 0 copies each file into the directory, sets its permission and sends it with the
        // text at the same position. The positions line up because finishScan filled both lists
        // from the same done pages, and a missing text is sent as an empty string.
        if (error == 0) {
            if (text == null || uri == null) {
                isSucess = false;
            } else {
                int textSize = uri.size();
                for (int index = 0; index < textSize; index++) {
                    if (uri.get(index) == null) {
                        isSucess = false;
                    } else {
                        File file = new File(uri.get(index));
                        if (!file.exists()) {
                            isSucess = false;
                        } else {
                            String destinationFile = serApkPath + File.separator + file.getName();
                            File destinationFileObj = new File(destinationFile);
                            FileUtils.copyFile(file, destinationFileObj);
                            FileUtils.setFilePermission(destinationFile, this);
                            String deviceId = RemoteDeviceHelper.getLocalDeviceId();
                            IRemoteMethod remoteMethodUtil = new IRemoteMethodProxy(this, this.mRemoteDeviceId,
                                deviceId);
                            String contentText = "";
                            if (index >= 0 && index < text.size()) {
                                contentText = text.get(index);
                            }
                            boolean result = remoteMethodUtil.addImageWhitText(destinationFile, file.length(),
                                this.mRemoteToken, contentText) != -1;
                            isSucess = isSucess && result;
                        }
                    }
                }
            }
        }

        // Mode 2 sends images only, one copy and one addImage call per file.
        if (error == 2) {
            if (uri == null) {
                isSucess = false;
            } else {
                int uriSize = uri.size();
                for (int index = 0; index < uriSize; index++) {
                    if (uri.get(index) == null) {
                        isSucess = false;
                    } else {
                        File uriFile = new File(uri.get(index));
                        if (!uriFile.exists()) {
                            isSucess = false;
                        } else {
                            String destinationFile = serApkPath + File.separator + uriFile.getName();
                            File destinationFileObj = new File(destinationFile);
                            FileUtils.copyFile(uriFile, destinationFileObj);
                            FileUtils.setFilePermission(destinationFile, this);
                            String deviceId = RemoteDeviceHelper.getLocalDeviceId();
                            IRemoteMethod remoteMethodUtil = new IRemoteMethodProxy(this, this.mRemoteDeviceId,
                                deviceId);
                            boolean result = remoteMethodUtil.addImage(destinationFile, uriFile.length(), this.mRemoteToken)
                                != -1;
                            isSucess = isSucess && result;
                        }
                    }
                }
            }
        }
        // Mode 1 sends no file: the texts are joined into one block and sent with an empty path
        // and length 0, so pages a, b and c arrive as three lines.
        if (error == 1) {
            if (text == null) {
                isSucess = false;
            } else {
                int textSize = text.size();
                StringBuffer textMerge = new StringBuffer();
                for (int index = 0; index < textSize; index++) {
                    textMerge.append(text.get(index));
                    if (index < textSize - 1) {
                        textMerge.append(System.lineSeparator()); //换行符分隔
                    }
                }
                String deviceId = RemoteDeviceHelper.getLocalDeviceId();
                IRemoteMethod remoteMethodUtil = new IRemoteMethodProxy(this, this.mRemoteDeviceId, deviceId);
                boolean result = remoteMethodUtil.addImageWhitText("", 0L, this.mRemoteToken, textMerge.toString())
                    != -1;
                isSucess = isSucess && result;
            }
        }

        if (!isSucess) {
            HwNotePadLog.error(TAG, "call addImage time out");
            Message msg = Message.obtain();
            msg.what = 1;
            this.mImageFailHandler.sendMessage(msg);
        }
        runOnUiThread(this::finish);
    }

    /**
     * Builds the save-choice dialog offered after OCR. Saving both needs the image limit and then
     * the word limit to pass, so at most one limit dialog appears, and then the fast-click guard.
     * Saving text only needs just the word limit. Every choice, including cancel, reports one
     * event with type 0, 1 or 2 and the page total.
     */
    @Override
    public void startPreview() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
            new ContextThemeWrapper(this, 33947656));
        View view = getLayoutInflater().inflate(R.layout.camera_ocr_result_save_case, null);
        builder.setView(view);
        HwTextView webTextViewTwo = view.findViewById(R.id.tv_both);
        // save the pictures together with the recognized text
        webTextViewTwo.setText(R.string.notepad_ocr_save_1);
        webTextViewTwo.setOnClickListener(v -> {
            if (!isImageLimitReached() && !isWordLimitReached()) {
                if (!NotepadUtils.isNotFastClick()) {
                    return;
                }
                dismissSaveChoiceDialog();
                finishScan(0);
                if (this.mScanImages != null) {
                    setCropBounds(472, 0, this.mScanImages.size(), true);
                }
            }
        });
        HwTextView webTextView = view.findViewById(R.id.tv_text);
        // save only the recognized text
        webTextView.setText(R.string.notepad_ocr_save_2);
        webTextView.setOnClickListener(v -> {
            if (!isWordLimitReached() && NotepadUtils.isNotFastClick()) {
                dismissSaveChoiceDialog();
                finishScan(1);
                if (this.mScanImages != null) {
                    setCropBounds(472, 1, this.mScanImages.size(), true);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dismissSaveChoiceDialog();
            if (this.mScanImages != null) {
                setCropBounds(472, 2, this.mScanImages.size(), true);
            }
        });
        mSaveChoiceDialog = builder.create();
        if (!isFinishing()) {
            mSaveChoiceDialog.show();
        }
    }

    @Override
    public void stopPreview() {
        HwNotePadLog.debug(TAG, "hideScanningStateTextView");
    }

    /**
     * Back first walks out of sub-screens: OCR edit and OCR picture preview return to OCR preview,
     * adjust returns to picture preview, and OCR preview returns to the camera. On the camera with
     * pages, photo mode 2 closes at once and other modes ask whether to save or discard. With no
     * pages, a remote scan cancels the remote add before the default back handling.
     */
    @Override
    public void onBackPressed() {
        HwNotePadLog.info(TAG, "onBackPressed mode = " + this.mMode);
        if (this.mMode > 0) {
            if (this.mMode == 3) {
                deletePage(2);
                setCropBounds(473, 0, this.mOcrPreviewView.getCurrImagePos(), false);
            } else if (this.mMode == 4) {
                deletePage(2);
            } else if (this.mMode == 5) {
                // The adjusted image's position becomes mCurrentIndex first, so deletePage(1)
                // reopens picture preview on that page.
                this.mCurrentIndex = this.mPicturePreviewView.getImageCurrPos();
                deletePage(1);
                setCropBounds(467, 0, this.mPicturePreviewView.getImageCurrPos(), false);
            } else if (this.mMode == 1) {
                // Mode 1 leaves the decision to the preview view's handleBack, and in photo mode 2
                // the shadow button is hidden again.
                this.mPicturePreviewView.handleBack();
                if (this.mPhotoMode == 2) {
                    this.mShadowRemoveContainer.setVisibility(View.GONE);
                }
            } else {
                deletePage(0);
                setCropBounds(469, 0, this.mOcrPreviewView.getCurrImagePos(), false);
            }
        } else if (this.mScanImages.size() > 0) {
            if (this.mPhotoMode == 2) {
                finish();
            } else {
                HwNotePadLog.info(TAG, "show quit dialog.");
                DisplayUtil.applyDisplayConfig(getResources(), false);
                mQuitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, 33947656))
                    .setMessage(getString(R.string.notepad_ocr_back_dialog_save))
                    .setPositiveButton(R.string.dialog_notedetail_savechange, this::saveAndFinish)
                    .setNegativeButton(R.string.btn_dialog_quickrecord_back, this::discardAndFinish)
                    .create();
                mQuitDialog.setOnKeyListener(new CameraKeyListener(this));
                mQuitDialog.setOnDismissListener(new CameraDismissListener(this));

                if (!isFinishing()) {
                    mQuitDialog.show();
                }
            }
        } else {
            if (this.mRemoteMode) {
                String deviceId = RemoteDeviceHelper.getLocalDeviceId();
                IRemoteMethod remoteMethodUtil = new IRemoteMethodProxy(this, this.mRemoteDeviceId, deviceId);
                remoteMethodUtil.cancelAddImage();
            }
            super.onBackPressed();
        }
    }

    /**
     * Save option of the quit dialog: only the image limit applies because no text is saved here,
     * and then the done images are saved with mode 2.
     */
    public void saveAndFinish(DialogInterface dialog, int which) {
        if (isImageLimitReached()) {
            return;
        }
        if (this.mScanImages != null) {
            setCropBounds(466, 2, this.mScanImages.size(), true);
        }
        finishScan(2);
    }

    /**
     * Discard option: reports the event, cancels a pending remote add, and closes without setting
     * a result.
     */
    public void discardAndFinish(DialogInterface dialog, int which) {
        if (this.mScanImages != null) {
            setCropBounds(466, 1, this.mScanImages.size(), true);
        }
        if (this.mRemoteMode) {
            String deviceId = RemoteDeviceHelper.getLocalDeviceId();
            IRemoteMethod remoteMethodUtil = new IRemoteMethodProxy(this, this.mRemoteDeviceId, deviceId);
            remoteMethodUtil.cancelAddImage();
        }
        finish();
    }

    /**
     * Flips the stored auto-process switch, reports the new value as 1 or 0, and tints the icon
     * with the accent color when on or the primary color when off. With TalkBack on, the change is
     * announced through the container's description; otherwise a rotated custom toast shows the
     * matching tip at the current angle.
     */
    public void onShadowRemoveClicked(View view) {
        boolean isEnabled = !PreferenceUtil.isAutoProcessEnabled(this);
        getSharedPreferences("shadow_remove", Context.MODE_PRIVATE)
            .edit().putBoolean("auto_process", isEnabled).apply();
        NotePadUtils.reportOnceEventWithIntValue(this, 546, "value", isEnabled ? 1 : 0);

        // set color to auto shadow remove view
        if (this.mAutoShadowRemoveView != null) {
            Drawable shadowRemoveDrawable = getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
            DrawableCompat.setTint(shadowRemoveDrawable, NotepadUtils.getThemeColor(this,
                isEnabled ? android.R.attr.colorAccent : android.R.attr.colorPrimary));
            this.mAutoShadowRemoveView.setImageDrawable(shadowRemoveDrawable);
        }
        if (NotepadUtils.isTalkBackEnabled(this)) {
            updateTalkBackDescription(isEnabled);
        } else {
            Context developContext = NotepadUtils.getThemedContext(this);
            showRotatedToast(developContext, isEnabled ? developContext.getString(R.string.notepad_shadow_remove_enable_tip)
                : developContext.getString(R.string.notepad_shadow_remove_disable_tip), getRotationDegrees(), false);
        }
    }

    /**
     * Runs on the main thread after the background support check. The button is hidden in photo
     * mode 2 and when shadow processing is unsupported, and only the supported case gets a tint, a
     * description and a click listener. When the icon view is missing, the container keeps its
     * inflated visibility.
     */
    public void initShadowRemoveView() {
        this.mShadowRemoveContainer = findViewById(R.id.dr_scan_shadow_remove);
        this.mAutoShadowRemoveView = findViewById(R.id.iamge_shadow_remove);
        if (this.mShadowRemoveContainer == null) {
            HwNotePadLog.error(TAG, "mShadowViewContainer is null");
            return;
        }
        if (this.mAutoShadowRemoveView == null) {
            HwNotePadLog.error(TAG, "mAutoShadowRemoveView is null");
        } else if (this.mPhotoMode == 2) {
            HwNotePadLog.info(TAG, "mPhotoType is " + this.mPhotoMode);
            this.mShadowRemoveContainer.setVisibility(View.GONE);
        } else if (ShadowProcessor.getInstance().isSupported()) {
            this.mShadowRemoveContainer.setVisibility(View.VISIBLE);
            // set color according to the status of shadow remove switch
            boolean autoProcess = PreferenceUtil.isAutoProcessEnabled(this);
            Drawable shadowRemoveDrawable = getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
            DrawableCompat.setTint(shadowRemoveDrawable, NotepadUtils.getThemeColor(this,
                autoProcess ? android.R.attr.colorAccent : android.R.attr.colorPrimary));
            this.mAutoShadowRemoveView.setImageDrawable(shadowRemoveDrawable);
            updateTalkBackDescription(autoProcess);
            this.mShadowRemoveContainer.setOnClickListener(this::onShadowRemoveClicked);
        } else {
            this.mShadowRemoveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the orientation fixed in onCreate (0 portrait, 270 landscape) unless the
     * camera screen follows the device angle (auto-rotate on).
     */
    public int getRotationDegrees() {
        if (this.mCameraFragment == null || !this.mCameraFragment.isAutoRotateEnabled()) {
            return this.mIsPortrait ? 0 : 270;
        }
        return this.mCameraFragment.getDisplayOrientation();
    }

    /**
     * Turns the shadow, OCR, done and thumbnail icons together. Angles are first mapped so that 90
     * becomes -90 and 270 becomes 90, leaving values among -90, 0, 90 and 180.
     */
    public void animateRotation(int startRotation, int endRotation) {
        if (startRotation == 90) {
            startRotation = -90;
        } else if (startRotation == 270) {
            startRotation = 90;
        }
        if (endRotation == 90) {
            endRotation = -90;
        } else if (endRotation == 270) {
            endRotation = 90;
        }
        int abs = Math.abs(endRotation - startRotation);
        // A 270-degree gap means one end is 180, which is flipped to -180 so that the turn is 90
        // degrees the other way: -90 to 180 becomes -90 to -180.
        if (abs == 270) {
            if (Math.abs(endRotation) == 180) {
                endRotation *= -1;
            }
            if (Math.abs(startRotation) == 180) {
                startRotation *= -1;
            }
        }

        List<Animator> animList = new LinkedList<>();

        // auto shadow remove button
        if (this.mAutoShadowRemoveView != null) {
            Animator shadowRemoveAnim = ObjectAnimator.ofFloat(this.mAutoShadowRemoveView, "rotation", startRotation, endRotation);
            animList.add(shadowRemoveAnim);
        }

        // recognize button
        if (this.mOcrButtonLayout != null) {
            Animator recognizeAnim = ObjectAnimator.ofFloat(this.mOcrButtonLayout, "rotation", startRotation, endRotation);
            animList.add(recognizeAnim);
        }

        // Confirm button
        if (this.mDoneButtonLayout != null) {
            Animator doneAnim = ObjectAnimator.ofFloat(this.mDoneButtonLayout, "rotation", startRotation, endRotation);
            animList.add(doneAnim);
        }

        // scrollview with thumbnail
        if (this.mGalleryScrollView != null) {
            // The gallery receives the final angle directly; the loop below animates the icon
            // inside each thumbnail item.
            this.mGalleryScrollView.setOrientation(endRotation);
        }
        LinearLayout scanGallery = findViewById(R.id.dr_scan_gallery);
        if (scanGallery != null) {
            int childCount = scanGallery.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (scanGallery.getChildAt(i) != null) {
                    Animator galleryAnim = ObjectAnimator.ofFloat(
                        scanGallery.getChildAt(i).findViewById(R.id.iv_icon), "rotation",
                        startRotation, endRotation);
                    animList.add(galleryAnim);
                }
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.setDuration(SWITCH_ANIMATION_DURATION_MS);
        animatorSet.start();
    }

    @Override
    public void showEditPage() {
        HwNotePadLog.debug(TAG, "showScanningStateTextView");
    }

    public void hideOcrButton() {
        if (this.mOcrButtonLayout == null) {
            this.mOcrButtonLayout = findViewById(R.id.notepad_scan_ocr);
        }
        this.mOcrButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if (this.mOcrButtonLayout == null) {
            this.mOcrButtonLayout = findViewById(R.id.notepad_scan_ocr);
        }
        if (this.mOcrButtonLayout.getVisibility() != View.VISIBLE && this.mPhotoMode != 2) {
            this.mOcrButtonLayout.setVisibility(View.VISIBLE);
            Animation displayAnimation = AnimationUtils.loadAnimation(this, R.anim.dr_scan_add_image);
            this.mOcrButtonLayout.startAnimation(displayAnimation);
        }
    }

    @Override
    public void clearPages() {
        if (this.mDoneButtonLayout == null) {
            this.mDoneButtonLayout = findViewById(R.id.notepad_scan_done);
        }
        if (this.mDoneButtonLayout.getVisibility() != View.VISIBLE) {
            this.mDoneButtonLayout.setVisibility(View.VISIBLE);
            Animation displayAnimation = AnimationUtils.loadAnimation(this, R.anim.dr_scan_add_image);
            this.mDoneButtonLayout.startAnimation(displayAnimation);
        }
    }

    /**
     * Asks whether to keep changes made in picture preview. Saving applies pending rotations;
     * cancelling resets them and returns to the camera; back dismisses the dialog and stays in
     * preview. Each path reports the current page with type 2, 1 or 0.
     */
    public void showSaveBackDialog() {
        HwNotePadLog.info(TAG, "show save back dialog.");
        mSaveBackDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, 33947656))
            .setMessage(getString(R.string.dialog_notedetail_quit_confirm_message))
            .setPositiveButton(R.string.dialog_notedetail_savechange, (dialog, which) -> {
                if (this.mPicturePreviewView != null) {
                    this.mPicturePreviewView.applyRotations();
                }
                setCropBounds(547, 2, this.mCurrentIndex, false);
            })
            .setNegativeButton(R.string.btn_dialog_quickrecord_back, (dialog, which) -> {
                if (this.mPicturePreviewView != null) {
                    this.mPicturePreviewView.resetRotations();
                }
                deletePage(0);
                setCropBounds(547, 1, this.mCurrentIndex, false);
            })
            .create();
        mSaveBackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
                if (which == KeyEvent.KEYCODE_BACK) {
                    if (mSaveBackDialog != null) {
                        mSaveBackDialog.dismiss();
                        mSaveBackDialog = null;
                        setCropBounds(547, 0, mCurrentIndex, false);
                    }
                    return true;
                }
                return false;
            }
        });

        if (!isFinishing()) {
            mSaveBackDialog.show();
        }
    }

    @Override
    public void setCropBounds(int eventId, int flag, int index, boolean isNum) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", flag);
        if (isNum) {
            map.put("total", index);
        } else {
            map.put("index", index);
        }
        NotePadUtils.reportOnceEventWithMap(this, eventId, map);
    }

    @Override
    public Size getScreenSize() {
        return this.mCameraFragment.getTextureViewSize();
    }

    @Override
    public Size getPreviewSize() {
        return this.mCameraFragment.getPreviewSize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        if (requestCode == 114) {
            boolean checkPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (checkPermission) {
                startCameraScan();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            HwNotePadLog.info(TAG, "activity on create and bundle is not null, finish activity");
            finish();
            return;
        }
        if (DeviceUtil.isPhoneSized(this) || DeviceUtil.isFoldableDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.mIsPortrait = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.mIsPortrait = false;
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (AppUtils.getSafeBooleanExtra(intent, "otherDevice",
                false)) {
                mRemoteMode = true;
                mRemoteDeviceId = AppUtils.getSafeStringExtra(intent, "deviceID");
                mRemoteToken = AppUtils.getSafeStringExtra(intent, "token");
                // A remote scan is refused in multi-window mode or on a secondary display. A
                // non-cancelable dialog finishes the activity on confirm, and the rest of onCreate
                // still runs meanwhile.
                if (isInMultiWindowMode() || DeviceUtil.isOnSecondaryDisplay(this)) {
                    HwNotePadLog.warn(TAG, "Scan activity is in multiWindow or PC mode. exit");
                    mExitDialog =
                        new AlertDialog.Builder(new ContextThemeWrapper(this, 33947656))
                            .setCancelable(false)
                            .setTitle(getString(R.string.hw_grantpermission_dlg_title))
                            .setMessage(getString(R.string.message_can_not_can))
                            .setPositiveButton(R.string.cs_confirm,
                                (dialog, which) -> {
                                    if (this.mExitDialog != null) {
                                        this.mExitDialog.dismiss();
                                        this.mExitDialog = null;
                                    }
                                    finish();
                                    HwNotePadLog.warn(TAG, "exit notepad.");
                                }).create();
                    if (!isFinishing()) {
                        mExitDialog.show();
                    }
                }
                // Only a hash of the remote device id is written to the log.
                HwNotePadLog.info(TAG,
                    "request from remote device, mRemoteDeviceID = "
                        + RemoteDeviceHelper.hashDeviceId(this.mRemoteDeviceId));
            } else {
                this.mImageCount = AppUtils.getSafeIntExtra(intent, "note_image_count", 0);
                this.mWordCount = AppUtils.getSafeIntExtra(intent, "note_word_count", 0);
                this.mPhotoMode = AppUtils.getSafeIntExtra(intent, "photo_mode", 0);
            }
        }

        if (getResources() != null && getResources().getConfiguration() != null) {
            Configuration configuration = getResources().getConfiguration();
            mFontScale = configuration.fontScale;
            mDensityDpi = configuration.densityDpi;
            mCurrentOrientation = configuration.orientation;
        }

        // The display config for scan mode is applied before the layout is inflated, and
        // deletePage switches it as screens change.
        DisplayUtil.applyDisplayConfig(getResources(), true);
        setContentView(R.layout.activity_camera);
        if (PermissionUtils.checkOrRequestPermission(this, Manifest.permission.CAMERA, 114)) {
            startCameraScan();
        }
        // Runs finishIfInMultiWindow on every global layout; onDestroy removes this same listener
        // instance.
        mGlobalLayoutListener = () -> finishIfInMultiWindow(this);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        // Empties the scan document directory on each fresh start, so files from an earlier
        // session are not mixed with new pages.
        FileUtils.clearDirectory(new File(DocUtil.getScanDocumentDir(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final Resources resources = getResources();
        DisplayUtil.setDisplayConfig(resources, mDensityDpi, mFontScale);
        if (mOcrTipsDialog != null) {
            mOcrTipsDialog.dismiss();
            mOcrTipsDialog = null;
        }
        if (this.mExitDialog != null) {
            this.mExitDialog.dismiss();
            this.mExitDialog = null;
        }
        if (this.mSaveChoiceDialog != null) {
            this.mSaveChoiceDialog.dismiss();
            this.mSaveChoiceDialog = null;
        }
        if (this.mUpperLimitDialog != null) {
            this.mUpperLimitDialog.dismiss();
            this.mUpperLimitDialog = null;
        }
        if (this.mSaveProgressDialog != null) {
            this.mSaveProgressDialog.dismiss();
            this.mSaveProgressDialog = null;
        }
        if (this.mQuitDialog != null) {
            this.mQuitDialog.dismiss();
            this.mQuitDialog = null;
        }
        if (this.mSaveBackDialog != null) {
            this.mSaveBackDialog.dismiss();
            this.mSaveBackDialog = null;
        }

        if (this.mResultView != null) {
            this.mResultView.destroy();
        }
        if (this.mPictureAdjustView != null) {
            this.mPictureAdjustView.cancelMessages();
        }
        if (this.mPicturePreviewView != null) {
            this.mPicturePreviewView.cancelPendingSave();
        }
        if (this.mImageFailHandler != null) {
            this.mImageFailHandler.removeCallbacksAndMessages(null);
        }
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        this.mScanImages.clear();
        this.mImageRotation.clear();
        this.mImageAngle.clear();
        TextDetectEngine.getInstance().destroyEngine();
        DisplayUtil.resetDisplayConfig(resources);
        ShadowProcessor.getInstance().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            HwNotePadLog.error(TAG, "onActivityResult null data");
            return;
        }
        //from card merge activity
        if (requestCode == 7) {
            if (data.getBooleanExtra("note_return_from_card_merge", false)) {
                return;
            }
            Intent intent = new Intent();
            try {
                intent.putStringArrayListExtra("Uri",
                    data.getStringArrayListExtra("Uri"));
                intent.putStringArrayListExtra("ocr_content",
                    data.getStringArrayListExtra("ocr_content"));
            } catch (ArrayIndexOutOfBoundsException e) {
                HwNotePadLog.error(TAG,
                    "onActivityResult getStringArrayListExtra throw ArrayIndexOutOfBounds exception");
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
        if (this.mImageFailHandler == null) {
            return;
        }
        if (DeviceUtil.isPhoneSized(this) && mPendingSave) {
            this.mImageFailHandler.post(() -> deletePage(mMode));
        }
        if (this.mCurrentOrientation == newConfig.orientation) {
            return;
        }
        this.mCurrentOrientation = newConfig.orientation;
        if (this.mImageFailHandler.hasCallbacks(mUpdateViewRunnable)) {
            this.mImageFailHandler.removeCallbacks(mUpdateViewRunnable);
        }
        this.mImageFailHandler.post(mUpdateViewRunnable);
    }

    @Override
    protected void fitCurvedScreen(int leftExpand, int rightExpand) {
        if (this.mOcrEditView != null) {
            this.mOcrEditView.requestEditFocus();
        }
        if (this.mOcrPreviewView != null) {
            this.mOcrPreviewView.disableClipping();
        }
    }

    @Override
    public CaptureCallback getCaptureCallback() {
        return this.mCapture;
    }

    @Override
    public void deletePage(int destmode) {
        if (this.mPendingSave) {
            this.mPendingSave = false;
            finishScan(2);
            return;
        }
        this.mMode = destmode;
        boolean isScanMode = this.mMode == 0;
        if (this.mDetector != null) {
            this.mDetector.setDisabled(!isScanMode);
        }
        if (this.mCameraFragment != null) {
            // In camera mode, or with auto-rotate off, the fixed orientation chosen in
            // onCreate is restored; otherwise the sub-view is locked to the angle the device is
            // held at.
            if (this.mMode == 0 || !this.mCameraFragment.isAutoRotateEnabled()) {
                if (this.mIsPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                // Any display angle other than 0, 90, 180 and 270 leaves the requested orientation
                // unchanged.
                int orientation = this.mCameraFragment.getDisplayOrientation();
                switch (orientation) {
                    case 0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case 90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case 270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }
        }
        DisplayUtil.applyDisplayConfig(getResources(), isScanMode);
        // Returning to the camera on a foldable recomputes the portrait layout for the current
        // fold state.
        if (isScanMode && DeviceUtil.isFoldableDevice()) {
            updatePortraitCardScanLayout();
        }

        // The shadow button shows only in scan mode, when processing is supported and outside
        // photo mode 2, and its tint is refreshed from the stored switch on every switch.
        if (this.mShadowRemoveContainer != null) {
            this.mShadowRemoveContainer.setVisibility(
                (isScanMode && ShadowProcessor.getInstance().isSupported()
                    && this.mPhotoMode != 2) ?
                    View.VISIBLE : View.GONE);
            if (this.mAutoShadowRemoveView != null) {
                boolean autoProcess = PreferenceUtil.isAutoProcessEnabled(this);
                Drawable shadowRemoveDrawable = getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
                DrawableCompat.setTint(shadowRemoveDrawable,
                    NotepadUtils.getThemeColor(this, autoProcess ? android.R.attr.colorAccent : android.R.attr.colorPrimary));
                this.mAutoShadowRemoveView.setImageDrawable(shadowRemoveDrawable);
            }
        }

        // In scan mode with pages, the done button is shown, and the OCR button appears only if
        // some page has recognized text: names empty and abc show it, while all-empty names hide
        // it. With no pages both buttons are hidden.
        if (this.mShutterContainer != null) {
            this.mShutterContainer.setVisibility(isScanMode ? View.VISIBLE : View.GONE);
            if (this.mShutterContainer.getVisibility() == View.VISIBLE) {
                int size = this.mScanImages == null ? 0 : this.mScanImages.size();
                if (size != 0) {
                    clearPages();
                    boolean isPicSizeValid = false;
                    for (int index = 0; index < size; index++) {
                        String name = getPageName(index);
                        if (!TextUtils.isEmpty(name)) {
                            isPicSizeValid = true;
                            break;
                        }
                    }
                    if (isPicSizeValid) {
                        hideLoading();
                    } else {
                        hideOcrButton();
                    }
                } else {
                    hideOcrButton();
                    if (this.mDoneButtonLayout == null) {
                        this.mDoneButtonLayout = findViewById(R.id.notepad_scan_done);
                    }
                    this.mDoneButtonLayout.setVisibility(View.GONE);
                }
            }
        }

        // The gallery is visible only in scan mode with at least one page bitmap, and only then
        // receives the current bitmaps and refreshes.
        if (this.mGalleryScrollView != null) {
            List<Bitmap> listBitmap = getPageBitmaps();
            this.mGalleryScrollView.setVisibility(
                (isScanMode && listBitmap.size() > 0) ? View.VISIBLE : View.GONE);
            if (this.mGalleryScrollView.getVisibility() == View.VISIBLE) {
                this.mThumbnailAdapter.setBitmaps(listBitmap);
                this.mGalleryScrollView.refresh();
            }
        }

        RelativeLayout viewToAdd = null;
        LayoutInflater factory = LayoutInflater.from(this);
        // Each sub-view is inflated once and kept. viewToAdd is set only on that first inflation,
        // so each sub-view is added to the main layout once, below the toolbar.
        switch (this.mMode) {
            case 1:
                if (this.mPicturePreviewView == null) {
                    View previewView = factory.inflate(R.layout.dr_mode_picture_preview_layout, null);
                    this.mPicturePreviewView = previewView.findViewById(R.id.dr_picture_preview_layout);
                    this.mPicturePreviewView.setContext(this);
                    viewToAdd = this.mPicturePreviewView;
                }
                break;

            case 5:
                if (this.mPictureAdjustView == null) {
                    View adjustView = factory.inflate(R.layout.dr_mode_picture_adjust_layout, null);
                    this.mPictureAdjustView = adjustView.findViewById(R.id.dr_picture_adjust_layout);
                    this.mPictureAdjustView.setContext(this);
                    viewToAdd = this.mPictureAdjustView;
                }
                break;

            case 2:
                if (this.mOcrPreviewView == null) {
                    View ocrPreviewView = factory.inflate(R.layout.dr_mode_ocr_preview_layout, null);
                    this.mOcrPreviewView = ocrPreviewView.findViewById(R.id.dr_ocr_preview_layout);
                    this.mOcrPreviewView.setContext(this);
                    viewToAdd = this.mOcrPreviewView;
                }
                break;

            case 3:
                if (this.mOcrEditView == null) {
                    View ocrEditView = factory.inflate(R.layout.dr_mode_ocr_edit_layout, null);
                    this.mOcrEditView = ocrEditView.findViewById(R.id.dr_ocr_edit_layout);
                    this.mOcrEditView.setContext(this);
                    viewToAdd = this.mOcrEditView;
                }
                break;

            case 4:
                if (this.mOcrPicturePreviewView == null) {
                    View ocrPicPreviewView = factory.inflate(R.layout.dr_mode_ocr_picture_preview_layout, null);
                    this.mOcrPicturePreviewView = ocrPicPreviewView.findViewById(R.id.dr_ocr_picture_preview_layout);
                    this.mOcrPicturePreviewView.setContext(this);
                    viewToAdd = this.mOcrPicturePreviewView;
                }
                break;

            default:
                break;
        }
        if (viewToAdd != null && this.mFragmentMainLayout != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.dr_scan_hwtoolbar);
            this.mFragmentMainLayout.addView(viewToAdd, layoutParams);
        }

        // Each inflated sub-view is shown only when it matches destmode and is then loaded with
        // the page it needs; views never inflated are skipped.
        if (this.mPicturePreviewView != null) {
            this.mPicturePreviewView.setVisibility(destmode == 1 ? View.VISIBLE : View.GONE);
            if (this.mPicturePreviewView.getVisibility() == View.VISIBLE) {
                this.mPicturePreviewView.showPage(this.mCurrentIndex);
            }
        }
        // The adjust view takes its image position from picture preview, so it is handled only
        // when that view exists.
        if (this.mPictureAdjustView != null && this.mPicturePreviewView != null) {
            this.mPictureAdjustView.setVisibility(destmode == 5 ? View.VISIBLE : View.GONE);
            if (this.mPictureAdjustView.getVisibility() == View.VISIBLE) {
                this.mPictureAdjustView.showImage(this.mPicturePreviewView.getImageCurrPos());
            }
        }
        if (this.mOcrPreviewView != null) {
            this.mOcrPreviewView.setVisibility(destmode == 2 ? View.VISIBLE : View.GONE);
            if (this.mOcrPreviewView.getVisibility() == View.VISIBLE) {
                this.mOcrPreviewView.refreshImages();
                // The first-use OCR tips dialog appears once: the flag is stored right after the
                // show call, even when a finishing activity skips showing it.
                if (!NotesUtils.isOcrFirstTipsShown(this)) {
                    HwNotePadLog.info(TAG, "ocr show tips dialog.");
                    String ocrMessage = String.format(Locale.ROOT,
                        getResources().getString(R.string.notepad_OCR_first_message),
                        getResources().getString(R.string.notepad_OCR_first_message_language));
                    this.mOcrTipsDialog =
                        new AlertDialog.Builder(new ContextThemeWrapper(this, 33947656))
                            .setMessage(ocrMessage)
                            .setPositiveButton(R.string.cs_confirm,
                                (DialogInterface.OnClickListener) (dialog, which) -> {
                                    if (this.mOcrTipsDialog != null) {
                                        this.mOcrTipsDialog.dismiss();
                                        this.mOcrTipsDialog = null;
                                    }
                                }).create();
                    if (!isFinishing()) {
                        this.mOcrTipsDialog.show();
                    }
                    NotesUtils.setOcrFirstTipsFlag(this, true);
                }
            }
        }
        // OCR edit and OCR picture preview both use the OCR preview's current image, and the edit
        // text is cached in mOcrText for orientation changes.
        if (this.mOcrEditView != null && this.mOcrPreviewView != null) {
            this.mOcrEditView.setVisibility(destmode == 3 ? View.VISIBLE : View.GONE);
            if (this.mOcrEditView.getVisibility() == View.VISIBLE) {
                this.mOcrEditView.showOcrText(this.mOcrPreviewView.getCurrImagePos());
                this.mOcrText = this.mOcrEditView.getText();
            }
        }
        if (this.mOcrPicturePreviewView != null && this.mOcrPreviewView != null) {
            this.mOcrPicturePreviewView.setVisibility(destmode == 4 ? View.VISIBLE : View.GONE);
            if (this.mOcrPicturePreviewView.getVisibility() == View.VISIBLE) {
                this.mOcrPicturePreviewView.showPicture(this.mOcrPreviewView.getCurrImagePos());
            }
        }
        // The fragment learns the mode last, after all views are updated, and then switches its
        // camera state for it.
        if (this.mCameraFragment != null) {
            this.mCameraFragment.setMode(destmode, this.mCurrentIndex);
            this.mCameraFragment.switchCameraState();
        }
        DocUtil.enableNotchScreen(this);
    }

    @Override
    public void showShutterButton() {
        if (mShutterButton == null) {
            mShutterButton = findViewById(R.id.shutter_button);
        }
        mShutterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opening a thumbnail clears any pending re-photo, shows picture preview at that page and
     * reports its index.
     */
    public void onThumbnailClicked(View view, int index) {
        this.mCurrentIndex = index;
        this.mRePhotoIndex = -1;
        deletePage(1);
        NotePadUtils.reportOnceEventWithIntValue(this, 465, "index", this.mCurrentIndex);
    }

    /**
     * Window-insets callback on larger or foldable devices: an expanded fold gets no header, and
     * otherwise the header matches the status bar height.
     */
    public WindowInsets onContainerInsetsApplied(View view, WindowInsets insets) {
        if (DeviceUtil.isFoldScreenExpanded()) {
            setNotchTopHeight(0);
        } else {
            setNotchTopHeight(AppUtils.getStatusBarHeight(this));
        }
        return insets;
    }

    /**
     * Opens OCR preview on the first image and clears any pending re-photo.
     */
    public void onOcrClicked(View view) {
        this.mRePhotoIndex = -1;
        if (this.mOcrPreviewView != null) {
            this.mOcrPreviewView.setCurrImagePos(0);
        }
        deletePage(2);
        NotePadUtils.reportOnceEventCount(this, 389);
    }

    /**
     * Saves the done images after the image limit and fast-click checks. In photo mode 2
     * finishScan starts CardMergeActivity for a result instead of finishing, so the shutter
     * drawable is reset here; other modes report the page total.
     */
    public void onDoneClicked(View view) {
        if (isImageLimitReached()) {
            return;
        }
        if (!NotepadUtils.isNotFastClick()) {
            // Continuous click
            return;
        }
        finishScan(2);
        if (this.mPhotoMode == 2) {
            NotePadUtils.reportHiEvent(this, 569, "");
            if (this.mShutterDrawable != null) {
                this.mShutterDrawable.reset();
            }
        } else if (this.mScanImages != null) {
            NotePadUtils.reportOnceEventWithIntValue(this, 368, "total", this.mScanImages.size());
        }
    }

    /**
     * At 9 or more pages, a new capture is refused with a rotated system toast and a reset
     * shutter, while re-photographing an existing page is still allowed. With the camera open, or
     * with no drawable, the press is reported with the time since the scan screen was prepared,
     * and the fragment locks focus to capture. With the camera closed, the fragment is resumed and
     * the drawable reset instead.
     */
    public void onShutterButtonClick() {
        int imageSize = this.mScanImages == null ? 0 : this.mScanImages.size();
        if (this.mRePhotoIndex == -1 && imageSize >= 9) {
            String photoMaximumMessage = String.format(Locale.getDefault(), getResources().getString(
                R.string.notepad_ocr_maximum), 9);
            showRotatedToast(NotepadUtils.getThemedContext(this), photoMaximumMessage, getRotationDegrees(), true);
            if (this.mShutterDrawable != null) {
                this.mShutterDrawable.reset();
            }
            return;
        }
        if (this.mCameraFragment != null) {
            if (!this.mCameraFragment.isCameraClosed() || this.mShutterDrawable == null) {
                long takePhotoInterval = System.currentTimeMillis() - this.mStartTime;
                if (this.mPhotoMode == 2) {
                    NotePadUtils.reportHiEvent(this, 568, "");
                } else {
                    NotePadUtils.reportHiEvent(this, 366,
                        "{CAMERA_SCAN_SEE:" + takePhotoInterval + "}");
                }
                this.mCameraFragment.lockFocus();
            } else {
                this.mCameraFragment.onResume();
                this.mShutterDrawable.reset();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DrResultView getResultView() {
        return this.mResultView;
    }

    @Override
    public DrComponent getComponent() {
        return this.mComponent;
    }

    @Override
    public DrBackground getBackground() {
        return this.mBackground;
    }

    @Override
    public DrPicturePreviewView getPreviewView() {
        return this.mPicturePreviewView;
    }

    @Override
    public DrOcrPreviewView getOcrPreviewView() {
        return this.mOcrPreviewView;
    }

    @Override
    public PreviewDetector getPreviewDetector() {
        return this.mDetector;
    }

    @Override
    public DrEngine getEngine() {
        return this.mEngine;
    }

    @Override
    public void setFlashEnabled(boolean isEnabled) {
        CameraFragment cameraFragment = this.mCameraFragment;
        if (cameraFragment != null) {
            cameraFragment.updateShadowMenu(isEnabled);
        }
    }

    @Override
    public void setPageBounds(int index, int[] bounds) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            this.mScanImages.get(index).setBounds(bounds);
        }
    }

    /**
     * Returns an empty array rather than null for a missing page, so callers can read the length
     * directly.
     */
    @Override
    public int[] getPageBounds(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return new int[0];
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            return this.mScanImages.get(index).getBounds();
        }
        return new int[0];
    }

    @Override
    public void setPageChecked(int index, boolean value) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            this.mScanImages.get(index).setDone(value);
        }
    }

    /**
     * Clears the result view's re-photo index before setting the page's card flag, even when the
     * index is out of range.
     */
    @Override
    public void setPageFlag(int index, boolean value) {
        if (this.mResultView != null) {
            this.mResultView.setRePhotoImgIndex(-1);
        }
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            this.mScanImages.get(index).setCard(value);
        }
    }

    /**
     * A single page is forced to done when queried, so a one-page scan counts as selected; with
     * more pages the stored flag is returned.
     */
    @Override
    public boolean isPageSelected(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return false;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            if (this.mScanImages.size() == 1) {
                this.mScanImages.get(index).setDone(true);
            }
            return this.mScanImages.get(index).isDone();
        }
        return false;
    }

    /**
     * Values go into mImageAngle under the page index and are read back by getPageState, which
     * returns 0 for unknown pages; negative indexes are ignored.
     */
    @Override
    public void setZoom(int index, int value) {
        if (index < 0) {
            return;
        }
        this.mImageAngle.put(index, Integer.valueOf(value));
    }

    @Override
    public int getSelectedCount() {
        return this.mMode;
    }

    @Override
    public int getPageState(int index) {
        if (this.mImageAngle.size() == 0 || index < 0) {
            return 0;
        }
        return this.mImageAngle.containsKey(Integer.valueOf(index)) ? this.mImageAngle.get(index).intValue() : 0;
    }

    @Override
    public int getRePhotoIndex() {
        return this.mRePhotoIndex;
    }

    @Override
    public String getPageFilePath(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return "";
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            return this.mScanImages.get(index).getFilePath();
        }
        return "";
    }

    @Override
    public String getPageName(int index) {
        return this.mScanImages == null
            || this.mScanImages.size() == 0
            || index < 0
            || index >= this.mScanImages.size()
            ? ""
            : this.mScanImages.get(index).getName();
    }

    @Override
    public int getCurrentPage() {
        return this.mPhotoMode;
    }

    /**
     * The page name holds the text counted by isWordLimitReached and saved as ocr_content.
     */
    @Override
    public void renamePage(int index, String name) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            this.mScanImages.get(index).setName(name);
        }
    }

    /**
     * Replaces the page's thumbnail, not its main bitmap, so getPageBitmaps and the gallery are
     * unaffected.
     */
    @Override
    public void replacePageBitmap(int index, Bitmap bitmap) {
        if (bitmap == null || this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index >= 0 && index < this.mScanImages.size()) {
            this.mScanImages.get(index).setThumbnail(bitmap);
        }
    }

    @Override
    public Bitmap getPageThumbnail(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return null;
        }
        return (index < 0 || index >= this.mScanImages.size()) ? null : this.mScanImages.get(index).getThumbnail();
    }

    @Override
    public void removePage(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return;
        }
        if (index < 0 || index >= this.mScanImages.size()) {
            return;
        }
        // Removing the page shifts the list, so the angle and rotation entries for later pages
        // are moved down by one as well.
        this.mScanImages.remove(index);
        // After the list shrinks, both maps drop the removed key and renumber later keys, and the
        // gallery is told one pending item is gone.
        if (this.mImageRotation != null) {
            this.mImageRotation.remove(index);
            shiftKeysAfter(this.mImageRotation, index);
        }
        this.mImageAngle.remove(index);
        shiftKeysAfter(this.mImageAngle, index);
        if (this.mGalleryScrollView != null) {
            this.mGalleryScrollView.decrementPending();
        }
    }

    /**
     * Renumbers keys after a removed page: keys below index stay, keys above move down by one, and
     * a key equal to index is dropped. For {0:a, 2:b, 3:c} and index 2 the result is {0:a, 2:c}.
     * The new entries are built in a separate map and copied back, so the iteration never sees its
     * own updates.
     */
    private static void shiftKeysAfter(Map<Integer, Integer> map, int index) {
        Map<Integer, Integer> shifted = new ArrayMap<>();
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int key = entry.getKey();
            if (key < index) {
                shifted.put(key, entry.getValue());
            } else if (key > index) {
                shifted.put(key - 1, entry.getValue());
            }
        }
        map.clear();
        map.putAll(shifted);
    }

    @Override
    public void swapPages(int index1, int index2) {
        if (this.mImageRotation != null && index1 >= 0) {
            this.mImageRotation.put(index1, index2);
        }
    }

    @Override
    public int getPageRotation(int index) {
        if (this.mImageRotation == null || this.mImageRotation.size() == 0 || index < 0) {
            return 0;
        }
        return this.mImageRotation.containsKey(index) ? this.mImageRotation.get(index).intValue() : 0;
    }

    @Override
    public boolean isPageTrimmed(int index) {
        if (this.mScanImages == null || this.mScanImages.size() == 0) {
            return false;
        }
        return (index >= 0 && index < this.mScanImages.size()) && this.mScanImages.get(index).isCard();
    }

    @Override
    public DrPictureAdjustView getAdjustView() {
        return this.mPictureAdjustView;
    }

    @Override
    public boolean isCameraReady() {
        return this.mIsPortrait;
    }

    @Override
    public LoadingControl getBaseView() {
        return this.mShutterDrawable;
    }

    public DrPicturePreviewView getPicturePreviewView() {
        return this.mPicturePreviewView;
    }
}
