/*
 * Runs the camera side of document scanning with camera2. It opens the first camera that is not
 * front-facing and has a usable preview size, then streams preview frames both to the TextureView
 * and to a YUV ImageReader whose frames go to the host's preview detector. It takes JPEG stills
 * through a focus-lock and precapture state machine driven by captureCallback, and hands the JPEG
 * bytes to the host's capture callback through ImageSaver on the background handler. It also snaps
 * sensor orientation to right angles, follows the system auto-rotate setting, and rebuilds the
 * toolbar for each display mode. Call setDocContext before the view is created. onResume starts
 * the background thread before any open, and onPause closes the camera and stops that thread.
 */
package com.huawei.android.notepad.scandocument;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioAttributes;
import android.media.Image;
import android.media.ImageReader;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.scandocument.control.OrientationController;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.state.HintState;
import com.huawei.android.notepad.scandocument.state.State;
import com.huawei.android.notepad.scandocument.ui.AutoFitTextureView;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;
import com.huawei.android.notepad.shadow.ShadowProcessor;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 相机界面
 */
public class CameraFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, OrientationController.OrientationListener {
    /**
     * 模式 - 初始
     */
    public static final int INITIAL_MODE = 0;

    /**
     * 模式 - 调整范围
     */
    private static final int ADJUST_MODE = 1;

    /**
     * 模式 - 重拍
     */
    private static final int REPHOTO_MODE = 2;

    /**
     * 模式 - 阴影处理
     */
    private static final int SHADOW_MODE = 3;

    /**
     * 模式 - 智能识别
     */
    private static final int OCR_MODE = 5;

    /**
     * tag
     */
    private static final String TAG = "CameraFragment";

    /**
     * 最大拍摄分辨率宽
     */
    private static final int CAPTURE_MAX_WIDTH = 4160;

    /**
     * 最大拍摄分辨率高
     */
    private static final int CAPTURE_MAX_HEIGHT = 3120;

    /**
     * Camera state: Showing camera preview
     */
    private static final int STATE_PREVIEW = 0;

    /**
     * Camera state: Waiting for the focus to be locked
     */
    private static final int STATE_WAITING_LOCK = 1;

    /**
     * Camera state: Waiting for the exposure to be precapture state
     */
    private static final int STATE_WAITING_PRECAPTURE = 2;

    /**
     * Camera state: Waiting for the exposure state to be something other than precapture
     */
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;

    /**
     * Camera state: Picture was taken
     */
    private static final int STATE_PICTURE_TAKEN = 4;

    /**
     * 设置观察者
     */
    private SettingsObserver settingsObserver;

    /**
     * 是否支持闪光灯
     */
    private boolean flashAvailable;

    /**
     * Sensor orientation of the opened camera.
     */
    private int sensorOrientation;

    /**
     * ID of the current {@link CameraDevice}.
     */
    private String cameraId;

    /**
     * camera预览view.
     */
    private AutoFitTextureView textureView;

    /**
     * 预览view
     */
    private ImageView backgroundImage;

    /**
     * 拍照提示音.
     */
    private Ringtone shutterSound;

    /**
     * camera预览分辨率.
     */
    private Size previewSize;

    /**
     * camera 设备回调.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        // Runs on backgroundHandler, because openCamera passes that handler to
        // CameraManager.openCamera. It marks the camera open, frees the open semaphore and only
        // then builds the preview session, since the session needs the cameraDevice field stored
        // first.
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            cameraClosed = false;
            // Releasing here pairs with the tryAcquire in openCamera; if it were missing, the next
            // openCamera would wait the full 2.5 seconds for the permit.
            cameraOpenLock.release(); // release lock
            CameraFragment.this.cameraDevice = cameraDevice;
            createCameraPreviewSession(CameraFragment.this);
        }

        // The device is gone, for example because another client took it. The semaphore is still
        // released so a later open can proceed, and the field is cleared so capture methods see no
        // device.
        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            cameraClosed = true;
            cameraOpenLock.release();
            cameraDevice.close();
            CameraFragment.this.cameraDevice = null;
        }

        // Frees the semaphore and closes the device first, so the camera is released even when the
        // fragment is no longer active and no message can be shown.
        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            cameraOpenLock.release();
            if (cameraDevice != null) {
                cameraDevice.close();
            }
            CameraFragment.this.cameraDevice = null;
            // The message lookup below needs the fragment's activity, so nothing more happens once
            // the fragment is no longer active.
            if (!NotesUtils.isFragmentActive(CameraFragment.this)) {
                return;
            }
            String errorMessage;
            Activity activity = getActivity();
            // Both the too-many-cameras case and the camera-in-use case map to the same string;
            // disabled has its own text and every other error code falls back to the generic
            // connect message.
            if (error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE) {
                errorMessage = activity.getString(R.string.Dialog_StartCamera_DialogContent);
            } else if (error == CameraDevice.StateCallback.ERROR_CAMERA_IN_USE) {
                errorMessage = activity.getString(R.string.Dialog_StartCamera_DialogContent);
            } else if (error == CameraDevice.StateCallback.ERROR_CAMERA_DISABLED) {
                errorMessage = activity.getString(R.string.camera_disabled);
            } else {
                errorMessage = activity.getString(R.string.cannot_connect_camera);
            }
            showErrorDialog(errorMessage);
            // After posting the message the host activity is finished on the UI thread, so an
            // unrecoverable camera error always ends the scan screen.
            activity.runOnUiThread(activity::finish);
        }
    };

    /**
     * Installed by onResume only when the TextureView had no surface yet, so the camera opens once
     * the surface exists instead of against a missing texture.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // openCamera returns 1 only when the open request was issued; any other value finishes
            // the activity, provided the fragment is still attached.
            int cameraOpenResult = openCamera(width, height);
            if (cameraOpenResult != 1 && getActivity() != null && isAdded()) {
                getActivity().finish(); // 相机设置失败，退出
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            // Reapplies the preview matrix for the new view size, using the previewSize chosen by
            // the last openCamera.
            configureTransform(width, height); // 设置相机变化
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true tells the TextureView that it may release the SurfaceTexture itself
            // once it is destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            // added for compliance with super class
        }
    };

    /**
     * The opened {@link CameraDevice}.
     */

    CameraDevice cameraDevice;

    /**
     * A reference to the opened {@link CameraCaptureSession} for camera preview.
     */
    CameraCaptureSession captureSession;

    /**
     * An {@link ImageReader} that handles still image capture.
     */
    ImageReader captureReader;

    /**
     * An {@link ImageReader} that handles preview frames.
     */
    ImageReader previewReader;

    /**
     * {@link CaptureRequest.Builder} for the camera preview
     */
    private CaptureRequest.Builder captureRequestBuilder;

    /**
     * {@link CaptureRequest} generated by {@link #captureRequestBuilder}
     */
    private CaptureRequest previewRequest;

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private HandlerThread backgroundThread;

    /**
     * A {@link Handler} for running tasks in the background.
     */
    private Handler backgroundHandler;

    /**
     * Current state of camera device.
     */
    private int captureState = STATE_PREVIEW;

    /**
     * True until onOpened runs and true again after onDisconnected; switchCameraState, onPause and
     * onResume read it to decide whether to open or close the camera.
     */
    boolean cameraClosed = true;

    /**
     * A {@link Semaphore} to prevent the app from exiting before closing the camera.
     */
    Semaphore cameraOpenLock = new Semaphore(1);

    /**
     * Guards still picture capture.
     */
    Semaphore captureLock = new Semaphore(1);

    /**
     * Handles results while captureState is STATE_WAITING_LOCK. With no AF state reported, the
     * still is captured at once. Once AF is locked, focused or not, the AE state decides: if AE is
     * reported and not converged, a precapture metering trigger is sent; if it is null or
     * converged, the picture is taken. Any other AF state, such as still scanning, leaves the
     * state unchanged so the next result is checked again.
     */
    static void runPrecaptureSequence(CameraFragment cameraFragment, CaptureResult result) {
        Integer afFlag = result.get(CaptureResult.CONTROL_AF_STATE);
        if (afFlag == null) {
            cameraFragment.captureStillPicture();
        } else if (afFlag == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afFlag == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
            // CONTROL_AE_STATE can be null on some devices
            Integer afState = result.get(CaptureResult.CONTROL_AE_STATE);
            // This variable holds CONTROL_AE_STATE despite its name. A null value takes the else
            // branch and captures at once, so devices that report no AE state do not stall.
            if (afState != null && afState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                try {
                    // The builder and session exist only after onConfigured has run, so before
                    // that no precapture can be sent.
                    if (cameraFragment.captureRequestBuilder == null || cameraFragment.captureSession == null) {
                        return;
                    }
                    cameraFragment.captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                    // The state is switched before the request is sent, so the results of this
                    // precapture request are routed to updateAeState.
                    cameraFragment.captureState = STATE_WAITING_PRECAPTURE;
                    cameraFragment.captureSession.capture(cameraFragment.captureRequestBuilder.build(), cameraFragment.captureCallback, cameraFragment.backgroundHandler);
                } catch (CameraAccessException e) {
                    HwNotePadLog.error(TAG, "runPrecaptureSequence happend CameraAccessException");
                } catch (IllegalStateException e) {
                    HwNotePadLog.error(TAG, "runPrecaptureSequence happened IllegalStateException");
                }
            } else {
                // Set before capturing so that later preview results fall to the default case of
                // processResult and cannot start a second still capture.
                cameraFragment.captureState = STATE_PICTURE_TAKEN;
                cameraFragment.captureStillPicture();
            }
        } else {
            // The AF scan has not finished; captureState stays STATE_WAITING_LOCK and the next
            // result is examined again.
            HwNotePadLog.debug(TAG, "invalid branch");
        }
    }

    /**
     * This handles callbacks from the camera.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Drives the still capture sequence from captureState: lockFocus sets WAITING_LOCK,
        // runPrecaptureSequence may move to WAITING_PRECAPTURE, updateAeState moves to
        // WAITING_NON_PRECAPTURE, and this method moves to PICTURE_TAKEN and captures once AE has
        // left PRECAPTURE. unlockFocus then returns to PREVIEW. Every result from the repeating
        // preview also passes through here.
        private void processResult(CaptureResult result) {
            switch (captureState) {
                case STATE_PREVIEW: {
                    HwNotePadLog.debug(TAG, "break showing camera preview.");
                    break;
                }
                case STATE_WAITING_LOCK: {
                    CameraFragment.runPrecaptureSequence(CameraFragment.this, result);
                    break;
                }
                case STATE_WAITING_PRECAPTURE: {
                    updateAeState(CameraFragment.this, result);
                    break;
                }
                case STATE_WAITING_NON_PRECAPTURE: {
                    Integer aeStateResult = result.get(CaptureResult.CONTROL_AE_STATE);
                    // A null AE state also counts as finished, so a device that stops reporting AE
                    // still gets its picture taken.
                    if (aeStateResult == null || aeStateResult != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        // PICTURE_TAKEN is set before captureStillPicture so the results that
                        // follow hit the default case and cannot trigger a second capture.
                        captureState = STATE_PICTURE_TAKEN;
                        captureStillPicture();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Partial results are fed into the same state machine, so the sequence can advance as soon
        // as the AF or AE fields appear, without waiting for the full result.
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            processResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            processResult(result);
        }
    };

    /**
     * Index of the page shown in preview modes. setMode stores its photoId argument here, and
     * onCreateOptionsMenu passes it to isPageTrimmed to set the shadow item's checked state.
     */
    private int pageIndex = 0;

    /**
     * 当前显示模式
     */
    private int mode = INITIAL_MODE;

    /**
     * Set through setDocContext. Several paths use it without a null check, such as openCamera,
     * the first log line of onCreateOptionsMenu and the locked branch of updateAutoRotation, so it
     * must be set before onCreateView runs.
     */
    private ScanHost docContext;

    /**
     * Created in onCreateView. onResume and onPause return early while it is null, which also
     * skips creating or stopping the background thread.
     */
    private OrientationController orientationDetector;

    /**
     * Device orientation in degrees, always 0, 90, 180 or 270. onOrientationChanged or
     * updateAutoRotation sets it; captureStillPicture adds it to the sensor orientation to get the
     * JPEG orientation.
     */
    private int orientation;

    /**
     * Mirrors the system ACCELEROMETER_ROTATION setting: true for a nonzero value, false when it
     * is 0.
     */
    private boolean autoRotateEnabled;

    /**
     * Angle that animateRotation starts from; it is updated after each animated change, so the
     * next animation begins at the last shown angle.
     */
    private int previousOrientation;

    /**
     * Found in onCreateOptionsMenu, so it stays null until the options menu is built;
     * updateShadowMenu and the shadow menu branch check for that.
     */
    private MenuItem shadowMenuItem;

    private HwToolbar toolbar;

    /**
     * State of the host component recorded at each onResume; it decides whether the shutter button
     * is shown again.
     */
    private State previousState;

    /**
     * 获取当前方向
     *
     * @return 当前方向
     */
    public int getDisplayOrientation() {
        return this.orientation;
    }

    /**
     * 获取预览大小
     *
     * @return 预览大小
     */
    public Size getTextureViewSize() {
        // Reads the view's laid-out size, so it needs onViewCreated to have found textureView and
        // gives 0 by 0 before the first layout.
        return new Size(textureView.getWidth(), textureView.getHeight());
    }

    /**
     * 获取预览分辨率
     *
     * @return 预览分辨率
     */
    public Size getPreviewSize() {
        // Null until openCamera has found a camera; configureTransform returns early while it is
        // null.
        return previewSize;
    }

    /**
     * 是否自动旋转
     *
     * @return 是否自动旋转
     */
    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }

    /**
     * 相机是否关闭
     *
     * @return 是否关闭
     */
    public boolean isCameraClosed() {
        return cameraClosed;
    }

    /**
     * 显示模糊预览图
     */
    public void showBlurredPreview() {
        // Called on a ThreadPoolManager2 worker by setPreviewShown(true). It grabs the current
        // preview frame from the TextureView and blurs it there, off the UI thread. Only the view
        // swap is posted to the UI thread, where the TextureView is hidden and the blurred image
        // shown in its place.
        if (textureView != null) {
            Bitmap bitmap = textureView.getBitmap();
            if (bitmap != null) {
                // 对预览图进行模糊处理
                Bitmap newBitmap = AnimationUtils.fastBlur(bitmap.copy(Bitmap.Config.ARGB_8888, true), 10, 8);
                if (getActivity() != null) {
                    // The views can be dropped while the blur runs, so both are checked again
                    // inside the UI runnable before they are touched.
                    getActivity().runOnUiThread(() -> {
                        if (textureView != null) {
                            textureView.setVisibility(View.INVISIBLE);
                        }
                        if (newBitmap != null && backgroundImage != null) {
                            backgroundImage.setImageBitmap(newBitmap);
                            backgroundImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * 打开照相机
     *
     * @param width 设置宽度
     * @param height 设置高度
     * @return 打开结果，1表示成功
     */
    public int openCamera(int width, int height) {
        // Works in two phases. First it picks a camera and builds both ImageReaders and the
        // preview size. Then it configures the preview matrix and asks CameraManager to open the
        // camera. A result of 1 means only that the open request was sent; the device arrives
        // later in cameraStateCallback on backgroundHandler. An inactive fragment or a missing
        // CAMERA permission returns 0 without a message, while service and open failures show the
        // camera error text.
        HwNotePadLog.info(TAG, "open camera width = " + width + " height = " + height);
        if (!NotesUtils.isFragmentActive(this)) {
            return 0;
        }
        final Activity activity = getActivity();
        // No permission request is made here; the caller treats 0 as failure, and both the texture
        // listener and onResume then finish the activity.
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 没有相机权限
            return 0;
        }
        if (NotesUtils.isFragmentActive(CameraFragment.this)) {
            Object cameraServiceObj = getActivity().getSystemService(Context.CAMERA_SERVICE);
            if (!(cameraServiceObj instanceof CameraManager)) {
                HwNotePadLog.error(TAG, "Get camera service from activity did't return CameraManager object");
            } else {
                CameraManager manager = (CameraManager) cameraServiceObj;
                try {
                    // Ids are tried in the order CameraManager lists them. Back, external and
                    // unknown-facing cameras are all accepted, and the loop stops at the first one
                    // that has a configuration map and a non-null preview size, whose id becomes
                    // cameraId.
                    for (String thisCameraId : manager.getCameraIdList()) {
                        // 跳过前置摄像头
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(thisCameraId);
                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (facing != null && facing.equals(CameraCharacteristics.LENS_FACING_FRONT)) {
                            continue;
                        }
                        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (map != null) {
                            // For still image captures, we use the largest available size.
                            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());

                            int max_width = CAPTURE_MAX_WIDTH;
                            int max_height = CAPTURE_MAX_HEIGHT;
                            // The width and height limits are repeated as two pairs in the array
                            // passed to DocUtil.chooseOptimalSize, with 4160 by 3120 also given as
                            // its default size.
                            int[] sizeLimits = {max_width, max_height, max_width, max_height};
                            Size defaultSize = new Size(max_width, max_height);
                            Size[] candidateSizes = map.getOutputSizes(ImageFormat.JPEG);
                            Size searchedSize = DocUtil.chooseOptimalSize(candidateSizes, sizeLimits, defaultSize);
                            if (searchedSize != null) {
                                largest = searchedSize;
                            }
                            // At most two JPEG images can be held at once; ImageSaver closes each
                            // one after copying, which frees the slot for the next still.
                            captureReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, /* maxImages */2);
                            captureReader.setOnImageAvailableListener(jpegImageListener, backgroundHandler);
                            // 创建接收预览帧的imageReader
                            previewSize = DocUtil.getPreviewSize(activity, characteristics, width, height, defaultSize);
                            if (previewSize != null) {
                                // YUV preview frames get three buffers and are delivered on
                                // ThreadUtil's background looper, not on backgroundHandler, so
                                // frame analysis does not queue behind camera callbacks.
                                previewReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 3);
                                previewReader.setOnImageAvailableListener(previewImageListener, new Handler(ThreadUtil.getBackgroundLooper()));
                                // The aspect ratio is given in preview order when isCameraReady is
                                // false and with width and height swapped when it is true.
                                if (!docContext.isCameraReady()) {
                                    textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                                } else {
                                    // We fit the aspect ratio of TextureView to the rotated size
                                    textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                                }
                                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                                // A missing FLASH_INFO_AVAILABLE counts as no flash, and
                                // setAutoFlash then leaves the AE mode of each request unchanged.
                                flashAvailable = available == null ? false : available;
                                cameraId = thisCameraId;
                                Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                                // A missing sensor orientation counts as 0 and is later added to
                                // the device orientation for JPEG rotation.
                                sensorOrientation = sensor == null ? 0 : sensor;
                                break;
                            }
                        }
                    }
                } catch (CameraAccessException e) {
                    HwNotePadLog.error(TAG, "getCameraCharacteristics happened CameraAccessException");
                }
            }
        }
        // Configure the transformation of the preview.
        configureTransform(width, height);
        // The camera service is looked up again here because the selection phase above may have
        // been skipped.
        try {
            Object cameraServiceObj = activity.getSystemService(Context.CAMERA_SERVICE);
            if (!(cameraServiceObj instanceof CameraManager)) {
                HwNotePadLog.error(TAG, "Get camera service from activity did't return CameraManager object");
                // make sure user know exception happened
                showErrorDialog(activity.getString(R.string.camera_error_title));
                return 0;
            }
            CameraManager manager = (CameraManager) cameraServiceObj;

            // Wait up to 2.5 seconds for the camera lock
            if (!cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                HwNotePadLog.error(TAG, "Time out waiting to lock camera opening");
                // make sure user know exception happened
                showErrorDialog(activity.getString(R.string.camera_error_title));
            }
            // Callbacks are delivered on backgroundHandler, so onResume must have created it
            // before this point; the device itself is stored later by onOpened.
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            HwNotePadLog.error(TAG, "openCamera happend CameraAccessException");
            // make sure user know exception happened
            showErrorDialog(activity.getString(R.string.camera_error_title));
            // This catch and the two that follow log, post the camera error text and report
            // failure, so the caller finishes the activity.
            return 0;
        } catch (InterruptedException e) {
            HwNotePadLog.error(TAG, "Interrupted while trying to lock camera opening");
            // make sure user know exception happened
            showErrorDialog(activity.getString(R.string.camera_error_title));
            return 0;
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "openCamera happend IllegalArgumentException");
            // make sure user know exception happened
            showErrorDialog(activity.getString(R.string.camera_error_title));
            return 0;
        }
        return 1;
    }

    /**
     * Opens or closes a preview of the current camera scene on top of the live camera preview.
     *
     * @param show A flag to show/hide the scene.
     */
    public void setPreviewShown(boolean show) {
        // Showing does the blur on a pool thread through showBlurredPreview. Hiding switches the
        // views back at once, so the false branch must be called on the UI thread.
        if (show) {
            ThreadPoolManager2.getInstance().execute(this::showBlurredPreview);
        } else {
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.GONE);
            }
            if (textureView != null) {
                textureView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lock the focus as the first step for a still image capture.
     */
    public void lockFocus() {
        // The shutter sound plays even when no session exists yet; stop followed by play restarts
        // it if a previous click is still playing.
        if (shutterSound != null) {
            shutterSound.stop();
            shutterSound.play();
        }
        try {
            // Without a configured session there is nothing to focus, so the press is ignored and
            // captureState stays as it was.
            if (captureRequestBuilder == null || captureSession == null) {
                return;
            }
            // This is how to tell the camera to lock focus.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // Tell #captureCallback to wait for the lock.
            captureState = STATE_WAITING_LOCK;
            // The AF trigger is set on the shared builder, but the repeating previewRequest was
            // built before, so only this one request carries the trigger until unlockFocus
            // replaces it with CANCEL.
            captureSession.capture(captureRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            HwNotePadLog.error(TAG, "lockFocus happened CameraAccessException");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "lockFocus happened IllegalStateException");
        }
    }

    /**
     * Brings the camera in line with the display mode: in INITIAL_MODE with the camera closed it
     * hides the blurred image and reopens the camera; in any other mode with the camera open it
     * shows the blurred frame and closes the camera on a pool thread through CameraCloseTask. The
     * other two combinations need nothing and are only logged.
     */
    public void switchCameraState() {
        if (mode == INITIAL_MODE && cameraClosed) {// 初始状态相机关闭
            HwNotePadLog.info(TAG, "mode is shutter and camera is closed.");
            // 开启相机预览状态
            setPreviewShown(false);
            if (textureView == null) {
                return;
            }
            // The open is queued on the view's message queue and reads the view's width and height
            // when it runs; its result is ignored here, unlike in onResume.
            textureView.post(() -> {
                if (textureView != null) {
                    openCamera(textureView.getWidth(), textureView.getHeight());
                }
                // When auto-rotate is on, the host activity animates from previousOrientation to
                // the current orientation after the camera comes back.
                if (getActivity() instanceof CameraActivity && autoRotateEnabled) {
                    ((CameraActivity) getActivity()).animateRotation(previousOrientation, orientation);
                }
            });
        } else if (mode != INITIAL_MODE && !cameraClosed) {// 非初始状态相机开启
            HwNotePadLog.info(TAG, "mode is not shutter and camera is opened.");
            setPreviewShown(true);
            // 关闭相机
            ThreadPoolManager2.getInstance().execute(new CameraCloseTask(this));
        } else {
            HwNotePadLog.info(TAG, "mode is " + mode + " and camera is closed:" + cameraClosed);
        }
    }

    /**
     * Snaps the raw angle to the nearest right angle within 10 degrees: 355 and 8 give 0, 85 gives
     * 90, 263 gives 270, while 45 matches no band and keeps the previous orientation. The new
     * value is stored even with auto-rotate off, so captured JPEGs still use it, but the rotation
     * animation runs only with auto-rotate on and a real change.
     */
    @Override
    public void onOrientationChanged(int orientationChangeEvent) {
        if (orientationChangeEvent >= 350 || orientationChangeEvent <= 10) {
            orientation = 0;
        } else if (Math.abs(90 - orientationChangeEvent) <= 10) {
            orientation = 90;
        } else if (Math.abs(180 - orientationChangeEvent) <= 10) {
            orientation = 180;
        } else if (Math.abs(270 - orientationChangeEvent) <= 10) {
            orientation = 270;
        } else {
            HwNotePadLog.debug(TAG, "normal brach, do nothing");
        }
        if (!autoRotateEnabled) {
            return;
        }
        if (previousOrientation == orientation) {
            return;
        }

        updateActivityOrientation();
        // Updated only after updateActivityOrientation, so the animation runs from the old angle
        // to the new one.
        previousOrientation = orientation;
    }

    /**
     * Watches the system ACCELEROMETER_ROTATION setting and rereads it on any change. resolver
     * stays null when no context was given, and onCreateView then skips registration.
     */
    private class SettingsObserver extends ContentObserver {
        ContentResolver resolver;

        public SettingsObserver(Context context, Handler handler) {
            super(handler);
            if (context != null) {
                resolver = context.getContentResolver();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Rereads the setting instead of using selfChange, so auto-rotate state always comes
            // from the current system value.
            updateAutoRotation();
        }
    }

    /**
     * Sets the checked state and tints the shadow icon: colorAccent when checked, colorPrimary
     * when not. It does nothing until onCreateOptionsMenu has found the item.
     */
    public void updateShadowMenu(boolean show) {
        if (shadowMenuItem == null) {
            HwNotePadLog.info(TAG, "update shadow menu status menu is null.");
            return;
        }
        shadowMenuItem.setChecked(show);
        Drawable icon = getActivity().getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
        int attr = android.R.attr.colorPrimary;

        if (show) {
            attr = android.R.attr.colorAccent;
        }
        DrawableCompat.setTint(icon, NotepadUtils.getThemeColor(getActivity(), attr));
        shadowMenuItem.setIcon(icon);
    }

    /**
     * Stores mode and pageIndex and rebuilds the toolbar for that mode. If the activity is missing
     * or finishing, has no action bar, or the toolbar is not found yet, nothing is stored and the
     * old mode stays in force.
     */
    public void setMode(int mode, int photoId) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.getActionBar() == null || toolbar == null) {
            return;
        }
        this.mode = mode;
        this.pageIndex = photoId;
        // The header color is set first for every mode; the final else branch changes it back to
        // black for INITIAL_MODE and unknown values.
        if (activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(activity.getColor(R.color.dr_scan_header_color));
        }
        if (mode == ADJUST_MODE) { // 切割范围
            Drawable drawable = activity.getDrawable(R.drawable.ic_back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
            toolbar.setNavigationOnClickListener(new ActivityBackListener(activity));
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, false, null, null);
            // The confirm end icon, wired to CameraFragmentClickListener, appears only when
            // docContext.getCurrentPage() returns 2; for every other page the end icon is hidden.
            if (docContext.getCurrentPage() == 2) {
                Drawable endDrawable = activity.getDrawable(R.drawable.ic_comfirm);
                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, endDrawable, new CameraFragmentClickListener(this));
            } else {
                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
            }
            activity.getActionBar().setTitle(R.string.notepad_ocr_preview);
            activity.getActionBar().show();
            // ADJUST_MODE is the only mode that keeps the options menu, so onCreateOptionsMenu is
            // reached only from here.
            setHasOptionsMenu(true);
        } else if (mode == OCR_MODE) {
            Drawable drawable = activity.getDrawable(R.drawable.ic_back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
            toolbar.setNavigationOnClickListener(new ActivityBackClickListener(activity));
            Drawable endDrawable = activity.getDrawable(R.drawable.ic_comfirm);
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, false, null, null);
            // Confirm calls confirm on the host's adjust view, and the null checks make the tap do
            // nothing if that view is gone.
            ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, endDrawable, comfirmOCR -> {
                if (docContext != null && docContext.getAdjustView() != null) {
                    docContext.getAdjustView().confirm();
                }
            });
            activity.getActionBar().setTitle(R.string.notepad_ocr_adjusted);
            activity.getActionBar().show();
            setHasOptionsMenu(false);
        } else if (mode == REPHOTO_MODE || mode == SHADOW_MODE) {
            if (mode == REPHOTO_MODE) {
                Drawable drawable = activity.getDrawable(R.drawable.ic_back);
                toolbar.setNavigationIcon(drawable);
                toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
                toolbar.setNavigationOnClickListener(new BackClickListener(activity));
                ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, false, null, null);
                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
                activity.getActionBar().setTitle(R.string.notepad_OCR_1);
                activity.getActionBar().show();
                setHasOptionsMenu(false);
            } else {
                Drawable cancelIcon = activity.getDrawable(R.drawable.ic_close);
                Drawable okIcon = activity.getDrawable(R.drawable.ic_comfirm);
                toolbar.setNavigationIcon(null);
                ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, cancelIcon, new ActivityBackClickListener2(activity));
                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, okIcon, view -> {
                    if (docContext != null && docContext.getOcrEditView() != null) {
                        docContext.getOcrEditView().commitText();
                    }
                });
                activity.getActionBar().setTitle("");
                activity.getActionBar().show();
                setHasOptionsMenu(false);
            }
        } else {
            // INITIAL_MODE and any unknown mode hide the action bar entirely and switch to a black
            // navigation bar.
            if (activity.getWindow() != null) {
                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.colorBlack));
            }
            activity.getActionBar().hide();
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Inflates the scan menu. The adjust item stays visible only for pages 0 and 2, or when there
     * is no docContext. The shadow item is visible only when ShadowProcessor supports it and the
     * page is not 2, and its checked state then comes from isPageTrimmed for pageIndex.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        HwNotePadLog.info(TAG, "onCreateOptionsMenu - mContext.getPhoteType() = " + docContext.getCurrentPage());
        getActivity().getMenuInflater().inflate(R.menu.dr_scan_menu, menu);
        final MenuItem itemAdjust = menu.findItem(R.id.menu_dr_adjust);
        if (docContext != null && docContext.getCurrentPage() != 0 && docContext.getCurrentPage() != 2) {
            itemAdjust.setVisible(false);
        }
        shadowMenuItem = menu.findItem(R.id.menu_dr_shadow);
        if (ShadowProcessor.getInstance().isSupported() && docContext.getCurrentPage() != 2) {
            shadowMenuItem.setVisible(true);
            updateShadowMenu(docContext.isPageTrimmed(pageIndex));
        } else {
            shadowMenuItem.setVisible(false);
        }
    }

    /**
     * Runs on the UI thread, so the observer's Handler runs onChange on the main looper. The
     * OrientationController starts from the current display rotation, and the auto-rotate state is
     * read once right away so the fields are set before the first orientation event.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 开始监听摄像头方向
        if (NotesUtils.isFragmentActive(this)) {
            int defaultDisplayRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            orientationDetector = new OrientationController(getActivity(), defaultDisplayRotation);
            orientationDetector.addOrientationLisenter(this);
            settingsObserver = new SettingsObserver(getActivity(), new Handler());
            if (settingsObserver.resolver != null) {
                settingsObserver.resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, settingsObserver);
            }
            updateAutoRotation();
        }
        // The layout is inflated even when the fragment is not active, but then no orientation or
        // settings listening is set up.
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    /**
     * Undoes what onCreateView registered and also clears the preview detector's callbacks, so
     * frames that arrive later are not delivered to a dead view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (orientationDetector != null) {
            orientationDetector.removeOrientationLisenter(this);
            orientationDetector.release();
        }
        if (settingsObserver != null && settingsObserver.resolver != null) {
            settingsObserver.resolver.unregisterContentObserver(settingsObserver);
        }

        if (shutterSound != null) {
            shutterSound.stop();
        }
        if (docContext != null && docContext.getPreviewDetector() != null) {
            HwNotePadLog.warn(TAG, "clearCallbacks");
            docContext.getPreviewDetector().clearCallbacks();
        }
    }

    /**
     * Each item forwards to the host's preview view. The shadow item saves the current page only
     * while it is unchecked, and the super result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单项回调函数
        if (docContext != null) {
            switch (item.getItemId()) {
                case R.id.menu_dr_adjust:
                    docContext.getPreviewView().startAdjust();
                    break;
                case R.id.menu_dr_delete:
                    docContext.getPreviewView().showPrevious();
                    break;
                case R.id.menu_dr_rephoto:
                    docContext.getPreviewView().discardCurrent();
                    break;
                case R.id.menu_dr_rotate:
                    docContext.getPreviewView().rotateCurrentImage();
                    break;
                case R.id.menu_dr_shadow:
                    if (shadowMenuItem != null && !shadowMenuItem.isChecked()) {
                        docContext.getPreviewView().saveCurrentPage();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops orientation events and frame detection, closes the camera on a pool thread if it is
     * open, then stops the background thread. join blocks the UI thread until that thread's looper
     * has ended.
     */
    @Override
    public void onPause() {
        super.onPause();
        HwNotePadLog.info(TAG, "onPause");
        if (orientationDetector == null || docContext == null) {
            return;
        }
        orientationDetector.disable();
        if (docContext.getPreviewDetector() != null) {
            docContext.getPreviewDetector().pause();
        }
        if (!cameraClosed) {
            ThreadPoolManager2.getInstance().execute(new CameraCloseTask(this));
        }

        // quitSafely lets messages already queued run first, such as an ImageSaver posted by
        // jpegImageListener, and drops any posted later.
        backgroundThread.quitSafely();

        try {
            backgroundThread.join();
            backgroundThread = null;
            if (backgroundHandler != null) {
                // Clears anything still attached to the handler, and the fields are set to null so
                // jpegImageListener skips saving until onResume makes a new handler.
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundHandler = null;
                HwNotePadLog.warn(TAG, "removeCallbacksAndMessages");
            }
        } catch (InterruptedException e) {
            HwNotePadLog.error(TAG, "BackgroundThread InterruptedException");
        }
    }

    /**
     * Creates a fresh background thread on every resume, paired with the quit in onPause, before
     * any camera open that passes backgroundHandler. Opening happens only in INITIAL_MODE with the
     * camera closed; other modes keep showing their still content.
     */
    @Override
    public void onResume() {
        super.onResume();
        HwNotePadLog.info(TAG, "onResume");
        if (orientationDetector == null || docContext == null) {
            return;
        }
        orientationDetector.enable();
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        if (docContext.getComponent() != null) {
            previousState = docContext.getComponent().getCurrentState();
        }
        if (mode == INITIAL_MODE && cameraClosed) {
            // With a surface already in place, the open is posted and a failure finishes the
            // activity; otherwise the listener opens the camera once the surface appears.
            if (textureView.isAvailable()) {
                textureView.post(() -> {
                    int openCameraResult = 0;
                    if (textureView != null) {
                        openCameraResult = openCamera(textureView.getWidth(), textureView.getHeight());
                    }
                    if (openCameraResult != 1 && getActivity() != null && isAdded()) {
                        getActivity().finish();
                    }
                });
            } else {
                textureView.setSurfaceTextureListener(surfaceTextureListener);
            }
        }
        if (docContext.getPreviewDetector() != null) {
            docContext.getPreviewDetector().resume();
        }
        // After resuming in any recorded state other than HintState, docContext.showShutterButton is
        // called.
        if (previousState != null && !(previousState instanceof HintState)) {
            docContext.showShutterButton();
        }
        if (getActivity() != null) {
            Activity activity = getActivity();
            DocUtil.enableNotchScreen(activity);
            // SHADOW_MODE clears the fullscreen flag that enableNotchScreen just applied.
            if (mode == SHADOW_MODE) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Finds the views, installs the scan toolbar as the action bar and starts in INITIAL_MODE.
     * setMode needs toolbar to be found first, which is why the lookup comes before it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id.texture);
        if (docContext != null) {
            // finishScan is called on the host each time the view is created, before the toolbar
            // is set up.
            docContext.finishScan();
        }
        final Activity activity = getActivity();

        toolbar = view.findViewById(R.id.dr_scan_hwtoolbar);
        if (toolbar != null && activity != null) {
            activity.setActionBar(toolbar);
            setMode(INITIAL_MODE, pageIndex);
            ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(activity.getColor(R.color.dr_scan_header_color)));
            toolbar.setStartContentDescription(getString(R.string.cancel));
            toolbar.setEndContentDescription(getString(R.string.notepad_notes_done));
        }
        backgroundImage = view.findViewById(R.id.image_bg);
        Uri uri = Uri.parse("file:///system/media/audio/ui/camera_click.ogg");
        // getRingtone can return null, and lockFocus and onDestroyView check for that before
        // touching the sound.
        shutterSound = RingtoneManager.getRingtone(getContext(), uri); // 获取拍照提示音
        if (shutterSound != null) {
            // Sonification content and usage attributes mark the click as a UI sound rather than
            // media playback.
            AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
            shutterSound.setAudioAttributes(builder.build());
        }
    }

    /**
     * Copies the bytes of a still JPEG to the host's capture callback on backgroundHandler. The
     * image is closed in every case, because captureReader holds only two images and would
     * otherwise stop delivering stills.
     */
    private static class ImageSaver implements Runnable {
        private final Image image;

        private ScanHost host;

        /**
         * 图片保存类
         *
         * @param host 上下文参数
         * @param image 图片
         */
        ImageSaver(ScanHost host, Image image) {
            this.host = host;
            this.image = image;
        }

        @Override
        public void run() {
            if (image == null || host == null) {
                return;
            }
            ByteBuffer buffer;
            byte[] bytes;
            try {
                // A JPEG image carries a single plane, so plane 0 holds the whole encoded file;
                // remaining gives its length.
                if (image.getPlanes().length > 0) {
                    buffer = image.getPlanes()[0].getBuffer();
                    bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    if (host.getCaptureCallback() != null) {
                        host.getCaptureCallback().onPictureTaken(bytes);
                    }
                }
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, "buffer get bytes IllegalStateException");
                // The return still runs the finally block, so a failed read closes the image too.
                return;
            } finally {
                image.close(); // 图片数量缓存最大为2个
            }
        }
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {
        /**
         * Orders sizes by pixel count, with the products taken as long so large sizes cannot
         * overflow int. For example 4000 by 3000 (12,000,000) against 4160 by 3120 (12,979,200)
         * gives -1. If either side is null the result is 1.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return lhs == null || rhs == null ? 1 : Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Receives preview frames.
     */
    private final ImageReader.OnImageAvailableListener previewImageListener = (ImageReader reader) -> {
        // Runs on ThreadUtil's background looper. The frame is closed as soon as onImageAvailable
        // returns, so the preview detector has to finish with the image inside that call. Closing
        // it also frees one of the three buffers.
        if (reader == null) {
            return;
        }
        Image image = reader.acquireNextImage();
        if (docContext != null && docContext.getPreviewDetector() != null) {
            docContext.getPreviewDetector().onImageAvailable(image);
        }
        // acquireNextImage can return null when no frame is pending, hence the guard before close.
        if (image != null) {
            image.close();
        }
    };

    /**
     * Runs on backgroundHandler, the reader's listener handler, and posts saving as a separate
     * message. While the handler is null, for example after onPause, no image is acquired.
     */
    private final ImageReader.OnImageAvailableListener jpegImageListener = (ImageReader reader) -> {
        if (backgroundHandler != null) {
            backgroundHandler.post(new ImageSaver(docContext, reader.acquireNextImage()));
        }
    };

    /**
     * Configures the {@link Matrix} transformation of the preview view.
     *
     * @param viewWidth The width of the preview view.
     * @param viewHeight The height of the preview view.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        // Builds the TextureView matrix from the display rotation. Tablets that are not foldable
        // are always treated as ROTATION_90. For 90 and 270 the view rect is mapped onto the
        // preview rect with width and height swapped and centered, then scaled by the larger of
        // the two ratios so the preview fills the view, then rotated. ROTATION_180 only turns the
        // image by 180, and ROTATION_0 applies the identity matrix.
        if (null == textureView || null == previewSize) {
            return;
        }
        if (!NotesUtils.isFragmentActive(this)) {
            return;
        }
        Activity activity = getActivity();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        boolean isTablet = DeviceUtil.isTablet(activity) && !DeviceUtil.isFoldableDevice();
        if (isTablet) {
            rotation = Surface.ROTATION_90;
        }
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            int height = previewSize.getHeight();
            int width = previewSize.getWidth();
            if (height != 0 && width != 0) {
                // Example: a 1080 by 1920 view with a 1920 by 1080 preview gives scaleHeight
                // 1920/1080 = 1.78 and scaleWidth 1080/1920 = 0.56, so 1.78 is used and the
                // preview covers the view with its edges cropped.
                float scaleHeight = 1.0f * viewHeight / height;
                float scaleWidth = 1.0f * viewWidth / width;
                float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
                // Scale to make SurfaceView to shown fully
                matrix.postScale(scale, scale, centerX, centerY);
            }
            // Phone-sized devices get no rotation. Elsewhere 90 times (rotation - 2) gives -90 for
            // ROTATION_90 (value 1) and 90 for ROTATION_270 (value 3).
            if (DeviceUtil.isPhoneSized(activity)) {
                matrix.postRotate(0, centerX, centerY);
            } else {
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
            }
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, centerX, centerY);
        } else {
            HwNotePadLog.debug(TAG, "invalid branch");
        }
        textureView.setTransform(matrix);
    }

    /**
     * Creates a new {@link CameraCaptureSession} for camera preview.
     *
     * @param surface a surface of camera preview
     * @throws CameraAccessException if the camera cannot be accessed.
     */
    private void createCaptureSession(Surface surface) throws CameraAccessException {
        // The session includes three outputs: the texture surface, the YUV preview reader and the
        // JPEG capture reader. captureStillPicture targets the JPEG reader, so that reader must be
        // part of the session. With a null handler the callbacks use the calling thread's looper,
        // which is the background thread that delivered onOpened.
        if (cameraDevice == null) {
            HwNotePadLog.error(TAG, "mCameraDevice or surface is null in createCaptureRequest");
            return;
        }
        // Here, we create a CameraCaptureSession for camera preview.
        cameraDevice.createCaptureSession(Arrays.asList(surface, previewReader.getSurface(), captureReader.getSurface()), new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                // The camera is already closed
                if (cameraDevice == null || cameraCaptureSession == null) {
                    return;
                }
                // When the session is ready, we start displaying the preview.
                captureSession = cameraCaptureSession;
                try {
                    // Auto focus should be continuous for camera preview.
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    // Flash is automatically enabled when necessary.
                    setAutoFlash(captureRequestBuilder);
                    // Finally, we start displaying the camera preview.
                    previewRequest = captureRequestBuilder.build();
                    if (captureSession == null) {
                        HwNotePadLog.error(TAG, "mCaptureSession is null in createCaptureSession");
                        return;
                    }
                    captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                } catch (CameraAccessException e) {
                    HwNotePadLog.error(TAG, "setRepeatingRequest happend CameraAccessException");
                } catch (IllegalStateException e) {
                    HwNotePadLog.error(TAG, "setRepeatingRequest happend IllegalStateException");
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.error(TAG, "setRepeatingRequest happend IllegalArgumentException");
                }
            }

            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                // Posts the camera error text; no retry is made and the preview stays black.
                showErrorDialog(getActivity().getString(R.string.camera_error_title));
            }
        }, null);
    }

    /**
     * Handles STATE_WAITING_PRECAPTURE. Once AE reports PRECAPTURE, FLASH_REQUIRED or SEARCHING,
     * or reports nothing, the metering has started, and the state moves on so processResult waits
     * for AE to leave PRECAPTURE. Any other AE value keeps the state unchanged.
     */
    static void updateAeState(CameraFragment cameraFragment, CaptureResult result) {
        Integer aeStateResult = result.get(CaptureResult.CONTROL_AE_STATE);
        List aeStateList = Arrays.asList(CaptureResult.CONTROL_AE_STATE_PRECAPTURE, CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        if (aeStateResult == null || aeStateList.contains(aeStateResult)) {
            cameraFragment.captureState = STATE_WAITING_NON_PRECAPTURE;
        }
    }

    /**
     * Capture a still picture.
     */
    private void captureStillPicture() {
        // captureLock allows only one still request to be built at a time and is released in
        // finally, including on the early returns. The request targets only captureReader and uses
        // the same continuous AF and auto-flash settings as the preview.
        try {
            captureLock.acquire();
            // This is the CaptureRequest.Builder that we use to take a picture.
            if (cameraDevice == null || captureSession == null) {
                return;
            }
            if (!NotesUtils.isFragmentActive(this)) { // visual monitor
                return;
            }
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(captureReader.getSurface());
            // Use the same AE and AF modes as the preview.
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            setAutoFlash(captureBuilder);
            // Adds the sensor orientation of the opened camera to the device orientation after
            // DocUtil.normalizeRotation. The sum is wrapped into 0..359: 90 + 270 = 360 gives 0,
            // and 90 + 360 would give 90.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, (sensorOrientation + DocUtil.normalizeRotation(orientation)) % 360);
            // This CaptureCallback is to get notified when the capture is complete.
            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    // After this, the camera will go back to the normal state of preview.
                    unlockFocus(CameraFragment.this);
                }
            };
            // The repeating preview and any queued captures are cancelled so the still request
            // runs next. The preview comes back only when this capture completes and unlockFocus
            // restarts it.
            captureSession.stopRepeating();
            captureSession.abortCaptures();
            // A null handler delivers the completion on the calling thread's looper, which is the
            // camera background thread when processResult started the capture.
            captureSession.capture(captureBuilder.build(), captureCallback, null);
        } catch (CameraAccessException e) {
            HwNotePadLog.error(TAG, "captureStillPicture happend CameraAccessException");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "captureStillPicture happend IllegalStateException");
        } catch (InterruptedException e) {
            HwNotePadLog.error(TAG, "captureStillPicture happend InterruptedException");
        } catch (NullPointerException e) {
            HwNotePadLog.error(TAG, "captureStillPicture happend NullPointerException");
        } finally {
            captureLock.release();
        }
    }

    /**
     * Retrieves the sensor orientation of the specified camera.
     *
     * @param cameraId 摄像头序号
     * @return The sensor orientation
     */
    private int getCameraOrientation(int cameraId) {
        // cameraId here is a position in getCameraIdList, not a camera id string. A position past
        // the end, a missing service or a missing SENSOR_ORIENTATION all give 0.
        try {
            if (!NotesUtils.isFragmentActive(this)) {
                return 0;
            }
            Object serviceObj = getActivity().getSystemService(Context.CAMERA_SERVICE);
            if (!(serviceObj instanceof CameraManager)) {
                HwNotePadLog.error(TAG, "Get camera service from activity did't return CameraManager object");
                return 0;
            }
            CameraManager manager = (CameraManager) serviceObj;
            String[] ids = manager.getCameraIdList();
            if (cameraId >= ids.length) {
                HwNotePadLog.error(TAG, "cameraId out of bounds");
                return 0;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(ids[cameraId]);
            if (characteristics != null && characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) != null) {
                return characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }
        } catch (CameraAccessException e) {
            HwNotePadLog.error(TAG, "getOrientation happened CameraAccessException");
        }
        return 0;
    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is finished.
     *
     * @param cameraFragment 相机类
     */
    static void unlockFocus(CameraFragment cameraFragment) {
        // Sends one request with AF_TRIGGER_CANCEL so the focus lock from lockFocus is released.
        // It then sets captureState to PREVIEW before restarting the stored repeating
        // previewRequest, so new results are not treated as part of a capture. It does nothing
        // before the session exists.
        try {
            if (cameraFragment.captureRequestBuilder == null || cameraFragment.captureSession == null) {
                return;
            }
            // Reset the auto-focus trigger
            cameraFragment.captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            cameraFragment.setAutoFlash(cameraFragment.captureRequestBuilder);
            cameraFragment.captureSession.capture(cameraFragment.captureRequestBuilder.build(), cameraFragment.captureCallback, cameraFragment.backgroundHandler);
            // After this, the camera will go back to the normal state of preview.
            cameraFragment.captureState = STATE_PREVIEW;
            cameraFragment.captureSession.setRepeatingRequest(cameraFragment.previewRequest, cameraFragment.captureCallback, cameraFragment.backgroundHandler);
        } catch (CameraAccessException e) {
            HwNotePadLog.error(TAG, "unlockFocus happend CameraAccessException");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "unlockFocus happened IllegalStateException");
        }
    }

    /**
     * Creates a new {@link CameraCaptureSession} for camera preview.
     *
     * @param cameraFragment 相机类
     */
    static void createCameraPreviewSession(CameraFragment cameraFragment) {
        // Runs from onOpened with the device already stored. The texture buffer is sized to
        // previewSize, so openCamera must have chosen one. The preview builder targets the texture
        // surface and the YUV reader but not the JPEG reader, so regular frames never fill
        // captureReader.
        try {
            SurfaceTexture texture = cameraFragment.textureView.getSurfaceTexture();
            if (texture == null) {
                HwNotePadLog.error(TAG, "texture is null in createCaptureRequest");
                return;
            }
            texture.setDefaultBufferSize(cameraFragment.previewSize.getWidth(), cameraFragment.previewSize.getHeight());
            // This is the output Surface we need to start preview.
            Surface surface = new Surface(texture);
            // We set up a CaptureRequest.Builder with the output Surface.
            cameraFragment.captureRequestBuilder = cameraFragment.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            if (cameraFragment.captureRequestBuilder == null || cameraFragment.previewReader == null) {
                return;
            }
            cameraFragment.captureRequestBuilder.addTarget(surface);
            cameraFragment.captureRequestBuilder.addTarget(cameraFragment.previewReader.getSurface());
            // Here, we create a CameraCaptureSession for camera preview.
            cameraFragment.createCaptureSession(surface);
        } catch (CameraAccessException e) {
            HwNotePadLog.error(TAG, "createCaptureRequest happend CameraAccessException");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "createCaptureRequest happend IllegalStateException");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "createCaptureRequest happend IllegalArgumentException");
        }
    }

    /**
     * Only with a flash present is AE switched to auto-flash; otherwise the template's AE mode
     * stays in the request.
     */
    private void setAutoFlash(CaptureRequest.Builder requestBuilder) {
        if (flashAvailable) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    /**
     * With system auto-rotate off (value 0), the screen is locked and orientation is forced:
     * portrait with 0 when isCameraReady is true, landscape with 270 otherwise. The change is
     * animated from the previous angle. With auto-rotate on, only the flag is set and
     * onOrientationChanged drives rotation. If the setting cannot be read, all fields keep their
     * values.
     */
    private void updateAutoRotation() {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            int systemRotation = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (systemRotation == 0) {
                previousOrientation = orientation;
                if (docContext.isCameraReady()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientation = 0;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    orientation = 270;
                }
                autoRotateEnabled = false;
                updateActivityOrientation();
            } else {
                autoRotateEnabled = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            HwNotePadLog.error(TAG, "get accelerometer rotation setting error.");
        }
    }

    /**
     * Posts a ToastRunnable with the message to the UI thread, so it can be called from camera
     * background callbacks; it does nothing once the activity is finishing or the fragment is
     * detached.
     */
    private void showErrorDialog(final String errorMessage) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new ToastRunnable(activity, errorMessage));
    }

    /**
     * Acts only when the host is a CameraActivity. INITIAL_MODE always animates the rotation.
     * Other modes animate only with auto-rotate off, show the current page again in ADJUST_MODE,
     * and call deletePage with the mode unless the activity has mPendingSave set.
     */
    private void updateActivityOrientation() {
        if (getActivity() instanceof CameraActivity) {
            CameraActivity activity = (CameraActivity) getActivity();
            if (mode == INITIAL_MODE) {
                activity.animateRotation(previousOrientation, orientation);
            } else {
                if (!autoRotateEnabled) {
                    activity.animateRotation(previousOrientation, orientation);
                }
                if (mode == ADJUST_MODE && docContext != null) {
                    docContext.showPage(docContext.getPreviewView().getImageCurrPos());
                }
                if (!activity.mPendingSave) {
                    activity.deletePage(mode);
                }
            }
        }
    }

    /**
     * 设置扫描上下文
     *
     * @param context 扫描上下文
     */
    public void setDocContext(ScanHost context) {
        // Must be called before the view is created, since onCreateView, onResume and openCamera
        // read this host.
        this.docContext = context;
    }
}
