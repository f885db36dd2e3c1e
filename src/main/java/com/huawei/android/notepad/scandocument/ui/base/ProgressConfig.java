/*
 * Animation config whose duration defaults to 1500 ms instead of 125 ms.
 */
package com.huawei.android.notepad.scandocument.ui.base;

public class ProgressConfig extends AnimationConfig {
    public ProgressConfig() {
        setDuration(DrawableDurationEnum.DURATION_1500.getValue());
    }
}
