package com.huawei.android.notepad.mvp;

/**
 * Marker for the presenter side of a model-view-presenter pair.
 */
public interface BasePresenter {
}
