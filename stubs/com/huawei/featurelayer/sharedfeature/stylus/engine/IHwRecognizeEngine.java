package com.huawei.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the stylus SDK's IHwRecognizeEngine: the handwriting recognition engine interface
 * that HwRecognizeEngine implements and delegates to.
 */
public interface IHwRecognizeEngine {
    void destory();

    List<RectF> getPixelRects(List<RectF> rects);

    String getRecognizeMode();

    List<String> getSupportLanguages();

    void init(Context context, String config);

    String recognize(float[] xs, float[] ys, int[] strokeEnds);

    int setEngineLanguage(String language);
}
