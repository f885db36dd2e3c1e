package com.huawei.android.notepad.scandocument.ui.base;

/**
 * Lifecycle contract for a loading indicator: show and hide control visibility, and start and stop
 * control the animation.
 */
public interface LoadingControl {
    /**
     * show loading
     */
    void show();

    /**
     * start loading animation
     */
    void start();

    /**
     * hide loading
     */
    void hide();

    /**
     * stop loading animation
     */
    void stop();

    /**
     * cancel animation
     */
    void onCancel();

    /**
     * reset loading
     */
    void reset();

    /**
     * loading is active or not
     *
     * @return loading active or not
     */
    boolean isActive();
}
