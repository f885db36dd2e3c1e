/*
 * Declares the recognition calls on a loadable pen feature.
 */
package com.huawei.stylus.penengine.feature.recg;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.stylus.penengine.feature.IFeature;

import java.util.List;

/**
 * Stand-in for the pen engine's handwriting recognition feature interface.
 */
public interface IRecgFeature extends IFeature {
    void destory();

    List<RectF> getPixelRects(List<RectF> rects);

    String getRecognizeMode();

    List<String> getSupportLanguages();

    void init(Context context, String config);

    String recognize(float[] xs, float[] ys, int[] strokeEnds);

    int setEngineLanguage(String language);
}
