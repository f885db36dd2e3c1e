package com.huawei.hiai.vision.text;

import android.graphics.Bitmap;

import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.text.Text;

/**
 * Stand-in for the vision SDK's document-conversion callback: told each stage's result, or an error code.
 */
public interface SlideCallback {
    void onDocDetect(DocCoordinates coordinates);

    void onDocRefine(Bitmap bitmap);

    void onSuperResolution(Bitmap bitmap);

    void onTextRecognition(Text text);

    void onError(int errorCode);
}
