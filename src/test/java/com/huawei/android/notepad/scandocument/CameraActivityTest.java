package com.huawei.android.notepad.scandocument;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.example.android.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job J1: on a device with no camera the scan screen says the camera cannot be opened. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void noCameraShowsCameraError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraFragment fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.container);

        assertEquals(0, fragment.openCamera(1080, 1440));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.camera_error_title), ShadowToast.getTextOfLatestToast());
    }
}
