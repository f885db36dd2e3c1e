package com.huawei.hiai.vision.visionkit.text.config;

import android.graphics.Rect;

/**
 * Stand-in for the vision SDK's TextConfiguration: settings its detector sends (as JSON) with each request.
 */
public class TextConfiguration {
    private int engineType;

    private int language;

    private int level;

    private int oriImageHeight;

    private int oriImageWidth;

    private Rect ROI;

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOriImageHeight() {
        return oriImageHeight;
    }

    public void setOriImageHeight(int oriImageHeight) {
        this.oriImageHeight = oriImageHeight;
    }

    public int getOriImageWidth() {
        return oriImageWidth;
    }

    public void setOriImageWidth(int oriImageWidth) {
        this.oriImageWidth = oriImageWidth;
    }

    public Rect getROI() {
        return ROI;
    }

    public void setROI(Rect ROI) {
        this.ROI = ROI;
    }
}
