package com.huawei.android.notepad.mvp;

/**
 * Marker for the view side of a model-view-presenter pair; a presenter keeps its view under this
 * type and casts it to the screen it drives.
 */
public interface BaseView {
}
