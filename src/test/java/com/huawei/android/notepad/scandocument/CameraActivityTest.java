package com.huawei.android.notepad.scandocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.notepad.R;
import com.example.android.notepad.Screenshots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Jobs J1 and J3: on a device with no camera the scan screen says the camera cannot be opened; in
 * card mode the screen opens and the pages taken go on to the card-merge screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cardModeOpensAndItsPagesReachCardMerge() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addBackCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
            .putExtra("photo_mode", 2);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips_box).getVisibility());

        // The preview surface comes up (Robolectric gives the TextureView none) and the camera hands
        // over a shot, as its JPEG reader does once the shutter has fired.
        CameraFragment fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, fragment.openCamera(1080, 1440));
        activity.getCaptureCallback().onPictureTaken(jpeg());
        long end = System.currentTimeMillis() + 60_000L;
        while (activity.getPageCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.getPageCount());
        Screenshots.save(activity, "camera_card_mode");
        // A finger comes later than the double-tap guard's interval after the start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        tap(activity, activity.findViewById(R.id.notepad_scan_done));
        Intent merge = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CardMergeActivity.class.getName(), merge.getComponent().getClassName());
        ArrayList<String> uris = merge.getStringArrayListExtra("Uri");
        assertNotNull(uris);
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).endsWith("_card.jpg"));
        CardMergeActivity cardMerge = Robolectric.buildActivity(CardMergeActivity.class, merge).setup().get();
        assertFalse("the card-merge screen got no page", cardMerge.isFinishing());
        Screenshots.save(cardMerge, "camera_card_merge");
    }

    private static void addBackCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            // HAL formats: 0x21 the JPEG blob, 0x22 the preview surfaces.
            .addOutputSize(0x21, new Size(1440, 1080))
            .addOutputSize(0x22, new Size(1440, 1080))
            .build());
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", characteristics);
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 90, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void tap(CameraActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("0 px: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
