/*
 * Operations one device can ask of another: adding an image, cancelling that, querying ability and
 * version, and starting the photo or scan flow with or without the user's consent. RemoteMethod
 * implements them locally, and IRemoteMethodProxy forwards them by name.
 */
package com.huawei.android.notepad.distribute;

public interface IRemoteMethod {
    int addImage(String path, long size, String token);

    int addImageWhitText(String path, long size, String token, String text);

    void cancelAddImage();

    int getAbility();

    int getAbility(String packageName);

    int getVersion();

    int scanCamera(String deviceId, String token);

    int scanCameraWithAgree(String deviceId, String token, String deviceName);

    int takePicture(String deviceId, String token);

    int takePictureWithAgree(String deviceId, String token, String deviceName);
}
