/*
 * Named animation lengths in milliseconds, read through getValue when configuring animators.
 */
package com.huawei.android.notepad.scandocument.ui.base;

public enum DrawableDurationEnum {
    DURATION_100(100L),
    DURATION_125(125L),
    DURATION_150(150L),
    DURATION_175(175L),

    DURATION_1500(1500L);

    /**
     * Length in milliseconds, passed on to setDuration.
     */
    private long mvalue;

    DrawableDurationEnum(long value) {
        this.mvalue = value;
    }

    public long getValue() {
        return this.mvalue;
    }
}
