/*
 * Receiving side of the remote operations, run on the device the calls arrive at. Image calls
 * become local broadcasts, camera and photo calls start CameraActivity or NoteEditor directly, and
 * the WithAgree variants go first through RemoteAgreeActivity, which reads the same extra keys.
 * getAbility reports a bit mask of what this device supports, and getVersion a fixed number. Each
 * action method returns 0 once its broadcast or start has been issued, whatever happens
 * afterwards.
 */
package com.huawei.android.notepad.distribute;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.common.util2.CommonUtils;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.scandocument.CameraActivity;

import app.log.HwNotePadLog;
public class RemoteMethod implements IRemoteMethod {
    public static final String ACTION_OF_ADD_IMAGE = "com.huawei.notepad.addImage";
    public static final String ACTION_OF_CANCEL_ADD_IMAGE = "com.huawei.notepad.canceladdImage";
    private static final int CURRENT_VERSION = 3;
    public static final String KEY_OF_DEVICE_ID = "deviceID";
    public static final String KEY_OF_DEVICE_NAME = "deviceName";
    public static final String KEY_OF_IMAGE_PATH = "path";
    public static final String KEY_OF_IMAGE_SIZE = "size";
    public static final String KEY_OF_IS_FROM_OTHER_DEVICE = "otherDevice";
    public static final String KEY_OF_OPERATION = "operation";
    public static final String KEY_OF_TEXT_CONTENT = "text";
    public static final String KEY_OF_TOKEN = "token";
    private static final int RETURN_SUCCESS = 0;
    private static final String TAG = "RemoteMethod";
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    /**
     * Set at construction; IRemoteMethodProxy passes either "notepad" or its own service name
     * here.
     */
    private String mServiceName;

    public RemoteMethod(String serviceName) {
        this.mServiceName = serviceName;
    }

    private int buildScanCameraAbility(int i) {
        // Sets bit 2 when document recognition is supported and clears it otherwise, since (2 ^
        // -1) is ~2; from 0 this gives 2 or 0.
        return FeatureSupport.hasDocumentRecognition ? 2 | i : (2 ^ -1) & i;
    }

    public int addImage(String path, long size, String token) {
        HwNotePadLog.info(TAG, "addImage");
        Intent intent = new Intent();
        // The literal equals ACTION_OF_ADD_IMAGE.
        intent.setAction("com.huawei.notepad.addImage");
        intent.putExtra("path", path);
        intent.putExtra("size", size);
        intent.putExtra("token", token);
        // LocalBroadcastManager delivers only to receivers registered with it inside this process;
        // 0 is returned even if none is registered.
        LocalBroadcastManager.getInstance(RemoteDeviceHelper.getContext()).sendBroadcast(intent);
        return 0;
    }

    public int addImageWhitText(String path, long size, String token, String text) {
        HwNotePadLog.info(TAG, "addImageWhitText");
        Intent intent = new Intent();
        intent.setAction("com.huawei.notepad.addImage");
        intent.putExtra("path", path);
        intent.putExtra("size", size);
        intent.putExtra("token", token);
        intent.putExtra("text", text);
        // Same action and extras as addImage, plus the text extra.
        LocalBroadcastManager.getInstance(RemoteDeviceHelper.getContext()).sendBroadcast(intent);
        return 0;
    }

    public void cancelAddImage() {
        HwNotePadLog.info(TAG, "cancelAddImage remote method");
        Intent intent = new Intent();
        intent.setAction(ACTION_OF_CANCEL_ADD_IMAGE);
        LocalBroadcastManager.getInstance(RemoteDeviceHelper.getContext()).sendBroadcast(intent);
    }

    @Override // com.huawei.android.notepad.distribute.IRemoteMethod
    public int getAbility() {
        // Bit 1 for taking pictures is always set, so the result is 1 without document recognition
        // and 3 with it.
        int buildTakePictureAbility = buildTakePictureAbility(buildScanCameraAbility(0));
        HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("getAbility : ", buildTakePictureAbility));
        return buildTakePictureAbility;
    }

    public int scanCamera(String deviceId, String token) {
        // Only the value from hashDeviceId is logged, not the device id itself.
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("scanCamera").append(RemoteDeviceHelper.hashDeviceId(deviceId)).toString());
        // Starts the camera at once; scanCameraWithAgree routes through the consent dialog
        // instead.
        Intent intent = new Intent(RemoteDeviceHelper.getContext(), CameraActivity.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE, true);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceId);
        intent.putExtra("token", token);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotepadUtils.startActivitySafely(RemoteDeviceHelper.getContext(), intent);
        return 0;
    }

    public int scanCameraWithAgree(String deviceId, String token, String deviceName) {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("scanCameraWithAgree").append(RemoteDeviceHelper.hashDeviceId(deviceId)).toString());
        Intent intent = new Intent(RemoteDeviceHelper.getContext(), RemoteAgreeActivity.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE, true);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceId);
        intent.putExtra("token", token);
        intent.putExtra(KEY_OF_DEVICE_NAME, deviceName);
        // RemoteAgreeActivity treats any operation other than "takePicture" as a scan, and on
        // consent starts CameraActivity with the same extras scanCamera sets.
        intent.putExtra(KEY_OF_OPERATION, "scanCamera");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotepadUtils.startActivitySafely(RemoteDeviceHelper.getContext(), intent);
        return 0;
    }

    public int takePicture(String deviceId, String token) {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("takePicture from ").append(RemoteDeviceHelper.hashDeviceId(deviceId)).toString());
        Intent intent = new Intent();
        intent.setClass(RemoteDeviceHelper.getContext(), NoteEditor.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE, true);
        intent.putExtra("token", token);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotepadUtils.startActivitySafely(RemoteDeviceHelper.getContext(), intent);
        return 0;
    }

    public int takePictureWithAgree(String deviceId, String token, String deviceName) {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("takePictureWithAgree from ").append(RemoteDeviceHelper.hashDeviceId(deviceId)).toString());
        Intent intent = new Intent();
        intent.setClass(RemoteDeviceHelper.getContext(), RemoteAgreeActivity.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE, true);
        intent.putExtra("token", token);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceId);
        intent.putExtra(KEY_OF_DEVICE_NAME, deviceName);
        // On consent RemoteAgreeActivity opens NoteEditor with the same extras takePicture sets.
        intent.putExtra(KEY_OF_OPERATION, "takePicture");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotepadUtils.startActivitySafely(RemoteDeviceHelper.getContext(), intent);
        return 0;
    }

    /**
     * Answers only callers that pass this app's own package name; a null context, an empty name or
     * a different name gives 0, meaning no abilities.
     */
    public int getAbility(String callerPackageName) {
        if (RemoteDeviceHelper.getContext() == null) {
            HwNotePadLog.error(TAG, "getAbility : get null context");
            return 0;
        } else if (TextUtils.isEmpty(callerPackageName)) {
            HwNotePadLog.error(TAG, "getAbility : get empty packageName");
            return 0;
        } else {
            String packageName = RemoteDeviceHelper.getContext().getPackageName();
            if (!callerPackageName.equals(packageName)) {
                HwNotePadLog.error(TAG, CommonUtils.concatFourStrings("getAbility : unmatched packageName:", callerPackageName, ", myPackageName:", packageName));
                return 0;
            }
            int buildTakePictureAbility = buildTakePictureAbility(buildScanCameraAbility(0));
            HwNotePadLog.warn(TAG, "getAbility : " + buildTakePictureAbility + ", packageName:" + callerPackageName);
            return buildTakePictureAbility;
        }
    }

    private int buildTakePictureAbility(int i) {
        // Bit 1 marks the take-picture ability and is never cleared.
        return i | 1;
    }

    public int getVersion() {
        // Always 3, the value of CURRENT_VERSION and VERSION_3.
        return 3;
    }
}
